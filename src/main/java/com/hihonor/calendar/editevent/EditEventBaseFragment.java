package com.hihonor.calendar.editevent;

import android.app.Fragment;

/**
 * Base class of the fragments shown in the event editor tabs
 */
public abstract class EditEventBaseFragment extends Fragment {

    /**
     * Title
     */
    protected String title;

    /**
     * Listener
     */
    protected SaveStateChangeListener listener;

    /**
     * For notifying save state changed
     */
    public interface SaveStateChangeListener {

    }

    /**
     * Description:set listener of save state changed
     */
    public void setOnSaveStateChangeListener(SaveStateChangeListener listener) {
        // Only one listener is kept; setting a new one replaces the previous one, and null clears
        // it.
        this.listener = listener;
    }

    /**
     * get title
     *
     * @return title
     */
    public abstract String getTitle();

    /**
     * save
     */
    public abstract void save();

    /**
     * select page
     *
     * @param index index
     */
    public abstract void selectPage(int index);
}
