/*
 * Base fragment for ringtone lists that moves playback off the main thread: onCreate starts a
 * HandlerThread named by getThreadName, and its RingHandler calls playRing and stopRing.
 * changeRing and stopAnyPlayingRingtone debounce by dropping a pending message of the same kind
 * before posting a delayed one. messageHandler, bound to the thread that constructs the fragment,
 * stores added uris and calls onUriAdded, or opens the storage permission dialog. Subclasses
 * override the empty hooks, and loader results reach onLocalRingtonesLoaded.
 */
package com.hihonor.calendar.clock.ring;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.clock.ring.local.LocalMusicFragment;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for music fragment.
 */
public class RingtoneFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    /**
     * Starts true and is cleared whenever message 1 brings a Uri; this class never sets it back to
     * true.
     */
    public boolean ringtoneValid = true;

    /**
     * Receives added uris unless this is a LocalMusicFragment; 10 is only the initial capacity.
     */
    public ArrayList ringtones = new ArrayList(10);

    public ArrayList localRingtones = new ArrayList(10);

    public Uri ringtoneUri;

    private static final String TAG = "RingtoneFragment";

    private static final int HANDLE_MUSIC_PAY = 100;

    private static final int HANDLE_MUSIC_STOP = 101;

    /**
     * Stop delay in milliseconds; play uses half of it, 100 ms.
     */
    private static final int DELAY_TIME = 200;

    private HandlerThread handlerThread;

    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no intent no worker handler exists, so changeRing and stopAnyPlayingRingtone post
        // nothing.
        if (getActivity().getIntent() == null) {
            return;
        }
        if (handler == null) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread(getThreadName());
                handlerThread.start();
            }
            // getLooper waits until the started thread has prepared its looper and returns null
            // only if the thread is not alive.
            Looper looper = handlerThread.getLooper();
            if (looper != null) {
                handler = new RingHandler(looper);
            }
        }
    }

    @Override
    public Loader<List<RingInfo>> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // data must be a List or the cast throws; its elements are taken as RingInfo unchecked.
        onLocalRingtonesLoaded((List<RingInfo>) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onDestroy() {
        if (getActivity() == null) {
            return;
        }
        // stopRing runs here, queued play and stop messages are dropped, and stopRing runs again
        // on the worker thread after any play in progress, before the thread quits.
        stopRing();
        if (handler != null) {
            handler.removeMessages(HANDLE_MUSIC_PAY);
            handler.removeMessages(HANDLE_MUSIC_STOP);
            handler.sendEmptyMessage(HANDLE_MUSIC_STOP);
        }
        if (handlerThread != null) {
            CalendarLog.logInfoDetail(TAG, "mHandlerThread hava quit");
            // quitSafely still delivers the stop already due, but handler keeps the quit looper,
            // so later posts to it are dropped.
            handlerThread.quitSafely();
            handlerThread = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        // The stop is posted with the 200 ms delay and runs later on the worker thread, not here.
        stopAnyPlayingRingtone();
        super.onStop();
    }

    /**
     * Messages run one at a time in due-time order on the worker looper.
     */
    final class RingHandler extends Handler {
        RingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MUSIC_PAY:
                    CalendarLog.logInfoDetail(TAG, "send payRing");
                    playRing();
                    break;
                case HANDLE_MUSIC_STOP:
                    CalendarLog.logInfoDetail(TAG, "send stopRing");
                    stopRing();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     *  Main-thread handler for added ringtone uris and the storage permission dialog.
     */
    @SuppressWarnings("deprecation")
    protected Handler messageHandler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 carries a uri in obj: audio focus is abandoned when an activity is
                // attached, and for a Uri the flag is cleared, the uri goes to localRingtones for
                // a LocalMusicFragment or ringtones otherwise, and onUriAdded runs.
                if (msg.what == 1) {
                    if (getActivity() != null && (!getActivity().isFinishing()
                            || !getActivity().isDestroyed())) {
                        AudioManager audioManager = getActivity()
                                .getSystemService(AudioManager.class);
                        audioManager.abandonAudioFocus(null);
                    }
                    if (msg.obj instanceof Uri) {
                        Uri uri = (Uri) msg.obj;
                        ringtoneValid = false;
                        CalendarLog.logInfoDetail(TAG,
                                "handleMessage isVailedRingtone = " + ringtoneValid);
                        if (uri == null) {
                            CalendarLog.logInfoDetail(TAG, "uri is null");
                        } else {
                            if (RingtoneFragment.this instanceof LocalMusicFragment) {
                                localRingtones.add(uri);
                            } else {
                                ringtones.add(uri);
                            }
                            onUriAdded();
                        }
                    } else {
                        CalendarLog.logInfoDetail(TAG, "handleMessage NOT_SUPPORT_RINGTONE uri is null.");
                    }
                }
                if (msg.what == 4) {
                    PermissionUtils.showStoragePermissionDialog(getFragmentManager(), messageHandler);
                }
            }
        };

    /**
     * Schedules stopping the ringtone on the worker thread.
     *
     */
    public final void stopAnyPlayingRingtone() {
        if (handler != null) {
            CalendarLog.logInfoDetail(TAG, "stopAnyPlayingRingtone");
            // Repeated calls within 200 ms collapse into one stop, 200 ms after the last call.
            handler.removeMessages(HANDLE_MUSIC_STOP);
            handler.sendEmptyMessageDelayed(HANDLE_MUSIC_STOP, DELAY_TIME);
        }
    }

    /**
     * Schedules playing the ringtone on the worker thread.
     *
     */
    protected final void changeRing() {
        if (handler != null) {
            CalendarLog.logInfoDetail(TAG, "changeRing");
            // Play calls at 0 and 50 ms leave one play at 150 ms. A pending stop stays queued, so
            // play and stop run in order of due time.
            handler.removeMessages(HANDLE_MUSIC_PAY);
            handler.sendEmptyMessageDelayed(HANDLE_MUSIC_PAY, DELAY_TIME / 2);
        }
    }

    public void onLocalRingtonesLoaded(List<RingInfo> localRingtones) {
    }

    public void playRing() {
    }

    /**
     * Also called directly by onDestroy, so an override runs on both the main and the worker
     * thread.
     */
    public void stopRing() {
    }

    public void onUriAdded() {
    }

    /**
     * Read once in onCreate to name the worker thread.
     */
    public String getThreadName() {
        return "music_loop";
    }
}
