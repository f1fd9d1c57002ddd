/*
 * Wraps one fixed cue list shown at every time, with a single event at time 0, -1 as the next
 * event index, and the same list from getCues for any timeUs.
 */
package app.subtitle;

import text.Cue;
import text.Subtitle;

import java.util.List;

final class PgsSubtitle implements Subtitle {

    private final List<Cue> cues;

    public PgsSubtitle(List<Cue> cues) {
        this.cues = cues;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        return -1;
    }

    @Override
    public int getEventCount() {
        return 1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return cues;
    }

    @Override
    public long getEventTime(int index) {
        return 0;
    }
}
