/*
 * Built from an event's start and end times and serialized with Gson for the note editor.
 */
package notepad;

/**
 * @Description event事件时间
 */
public final class NoteEventTime {

    public void setBegin(long j) {
    }

    public void setEnd(long j) {
    }
}
