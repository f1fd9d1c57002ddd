package click;

import android.view.View;

import com.android.calendar.EventInfoFragment;

/**
 * Click on a row of the event details; kind 1, the one the details post, is the "add notes" row,
 * which opens the note editor for the event.
 */
public final class EventClickListener implements View.OnClickListener {
    private final EventInfoFragment fragment;

    public EventClickListener(EventInfoFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openNoteEditor();
    }
}
