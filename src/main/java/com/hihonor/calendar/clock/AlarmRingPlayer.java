/*
 * Plays a calendar alert as an alarm: a looping ringtone through MediaPlayer plus optional
 * vibration. Construction reads the clock notification channel's sound and vibrate flag into an
 * Alarm. play() resolves the vibrate type, stops earlier playback and prepares a fresh player,
 * falling back to the default alarm URI. It then starts playback either at once with
 * system-following haptics or after a delay posted on the caller's Handler, and vibrates unless
 * the zen mode is total silence. stop() releases the player and cancels vibration. mPlayer,
 * mIsPlaying, mVibrator and the pending runnable are shared by play, stop, the error listener and
 * the posted runnable without synchronization.
 */
package com.hihonor.calendar.clock;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.calendar.CalendarDiscolorManager;
import com.hihonor.android.media.MediaPlayerEx;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.vrsystem.IVRSystemServiceManagerEx;
import com.hihonor.calendar.clock.ring.VibratorHelper;
import com.hihonor.calendar.common.utils.Log;

import java.io.IOException;
import java.util.Objects;

/**
 * clock alarm ring player
 */
public class AlarmRingPlayer {
    public static final String ALARM_ALERT_SILENT = "silent";

    public static final String VIBRATE_TYPE_FOLLOW_SYSTEM = "follow_system_ringtone";

    private static final String TAG = "AlarmRingUtil";

    // Vibrate pattern for alarm vibrator
    private static final long[] VIBRATE_PATTERN = {500, 500};

    /**
     * Joined with the code from handleVibrate to name a device vibration pattern, e.g.
     * "haptic.pattern." + "type6".
     */
    private static final String VIBRATE_PATTERN_ALARM = "haptic.pattern.";

    /**
     * Matches Android's zen-mode value for total silence; play skips vibration when the current
     * zen mode equals it.
     */
    private static final int ZEN_MODE_NO_INTERRUPTIONS = 2;

    private Alarm mAlarm;

    private final Context mContext;

    // alarm ring uri
    private Uri mRingUri;

    private Vibrator mVibrator;

    /**
     * Overwritten by initVibrateType at the start of every play, and read by handleVibrate.
     */
    private String mVibrateType = VIBRATE_TYPE_FOLLOW_SYSTEM;

    private VibratorEx mVibratorEx;

    /**
     * The last delayed start posted to the handler, kept so the next startAlarm can remove it
     * before posting another.
     */
    private Runnable runnable;

    private MediaPlayer mPlayer = null;

    /**
     * Set after play or a successful replay; stop releases the player only while this is true.
     */
    private boolean mIsPlaying = false;

    public AlarmRingPlayer(Context context) {
        mContext = context;
        initAlarmParameter();
    }

    /**
     * Does nothing without a context. When the channel is missing, mRingUri keeps its current
     * value and vibration is set off. The alert set here replaces the default URI that Alarm
     * starts with, even when it is null. play calls this again to retry a missing URI.
     */
    private void initAlarmParameter() {
        if (mContext == null) {
            return;
        }
        NotificationChannel channel =
                mContext.getSystemService(NotificationManager.class)
                        .getNotificationChannel("calendar_notification_clock_channel_id");
        if (channel != null) {
            mRingUri = channel.getSound();
        }
        mAlarm = new Alarm();
        mAlarm.setAlert(mRingUri);
        boolean shouldVibrate =
                channel != null ? channel.shouldVibrate()
                        : false;
        mAlarm.setVibrate(shouldVibrate);
        mVibrator = mContext.getSystemService(Vibrator.class);
        mVibratorEx = new VibratorEx();
    }

    /**
     * play alarm ring
     */
    public void play(final Handler handler) {
        if (mContext == null) {
            return;
        }
        // Runs before the URI check so the type is settled even when play returns early.
        initVibrateType();
        // Re-reads the channel once; if it still has no sound, nothing plays or vibrates.
        if (mRingUri == null) {
            initAlarmParameter();
            if (mRingUri == null) {
                Log.warning(TAG, " alarm ring service mRingUri is exception");
                return;
            }
        }
        // Releases any previous player and cancels its vibration before the new player takes over
        // mPlayer.
        stop();
        initMediaPlayer(handler);
        try {
            // A failed setDataSource falls back to the default alarm sound.
            mPlayer.setDataSource(mContext.getApplicationContext(), mRingUri);
        } catch (IOException e) {
            Log.warning(TAG, " uri is exception");
            mRingUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            // Returns the player to its idle state so setDataSource can be called again. If the
            // default URI also fails, startAlarm still runs and its prepare call throws, which
            // startAlarm catches and logs.
            mPlayer.reset();
            try {
                mPlayer.setDataSource(mContext.getApplicationContext(), mRingUri);
            } catch (IOException e1) {
                Log.warning(TAG, " default uri is exception");
            }
        }
        startAlarm(mPlayer, mRingUri, handler);
        // Nulling mVibrator makes later stop() calls skip cancelling and startVibrator return
        // early. It is restored before vibration starts on a later play.
        if (getCurrentZenMode(mContext) != ZEN_MODE_NO_INTERRUPTIONS) {
            // Fetched again because an earlier play in total-silence mode may have set it to null.
            mVibrator = mContext.getSystemService(Vibrator.class);
            startVibrator(mAlarm);
        } else {
            mVibrator = null;
        }
        // Set even if prepare failed, so the next stop still releases the player.
        mIsPlaying = true;
    }

    /**
     * On a playback error the listener stops and releases the failed player, then builds a new one
     * for the same URI. Returning true marks the error as handled, so MediaPlayer does not go on
     * to call a completion listener.
     */
    private void initMediaPlayer(final Handler handler) {
        mPlayer = new MediaPlayer();

        // set player listener
        mPlayer.setOnErrorListener((player, what, extra) -> {
            Log.info(TAG, "play : Error occurred while playing audio");
            player.stop();
            player.release();
            try {
                rePlayAgain(mContext, mRingUri, handler);
            } catch (IllegalStateException ex) {
                mIsPlaying = false;
            }
            return true;
        });
    }

    private void startAlarm(MediaPlayer mediaPlayer, Uri uri, final Handler handler) {
        // The ringtone title is looked up only to build the haptic name used by the follow-system
        // branch.
        CalendarDiscolorManager.getInstance().openMPDiscolorSwitch(mContext, mediaPlayer);
        Ringtone ringtone = RingtoneManager.getRingtone(mContext, uri);
        startAlarm(mediaPlayer, ringtone.getTitle(mContext), handler);
    }

    /**
     * Prepares synchronously and loops the sound. A negative duration (unknown length) is clamped
     * to 0 so the delayed start runs at once; otherwise the start is delayed by one full length,
     * e.g. a 3000 ms sound starts 3000 ms after posting.
     */
    private void startAlarm(MediaPlayer player, String title, final Handler handler) {
        try {
            player.setAudioStreamType(AudioManager.STREAM_RING);
            player.setLooping(true);
            player.prepare();
            int duration = player.getDuration();
            duration = duration < 0 ? 0 : duration;
            // Drops a start still pending from an earlier play on this handler. One left after
            // stop finds another player current and does nothing.
            handler.removeCallbacks(runnable);
            runnable = () -> {
                if (mPlayer == player) {
                    player.start();
                }
            };
            // With follow-system vibration and a line motor, playback starts immediately with a
            // haptic track named from the title, e.g. "Morning Bell" becomes
            // "haptic.alarm.Morning_Bell", and no runnable is posted.
            if (TextUtils.equals(AlarmRingPlayer.VIBRATE_TYPE_FOLLOW_SYSTEM, mAlarm.getVibrateType())
                    && VibratorHelper.isSupportLineMotor()) {
                Log.info(TAG, "start follow system vibrator title " + title);
                MediaPlayerEx.startWithVibrate(player,
                        "haptic.alarm." + title.replace(" ", "_"));
            } else {
                handler.postDelayed(runnable, duration);
            }
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.warning(TAG, " mediaPlay exception");
        }
    }

    /**
     * Stops, and optionally resets, only a playing player, but always releases it and clears
     * mPlayer so later calls do nothing.
     */
    private void resetPlayer(boolean isReset) {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                if (isReset) {
                    mPlayer.reset();
                }
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * The replacement player gets no error listener here, so a further playback error is not
     * retried. mIsPlaying becomes true only if setDataSource and startAlarm return without
     * throwing.
     */
    private void rePlayAgain(Context context, Uri ringUri, final Handler handler) {
        mPlayer = null;
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(context, ringUri);
            startAlarm(mPlayer, ringUri, handler);
            mIsPlaying = true;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "rePlayAgain : IllegalArgumentException = ");
        } catch (SecurityException e) {
            Log.e(TAG, "rePlayAgain : SecurityException = ");
        } catch (IllegalStateException e) {
            Log.e(TAG, "rePlayAgain : IllegalStateException = ");
        } catch (IOException e) {
            Log.e(TAG, "rePlayAgain : IOException = ");
        }
    }

    /**
     * stop alarm ring
     */
    public void stop() {
        // Vibration is cancelled whenever a vibrator is held, even when nothing was playing, as on
        // the first stop inside play. On R and later, the named pattern for the current type is
        // stopped instead of calling cancel.
        if (mIsPlaying) {
            mIsPlaying = false;
            resetPlayer(true);
        }
        if (mVibrator != null) {
            Log.info(TAG, "cancel vibrator");
            if (LockUtils.isVersionUpR()) {
                Log.info(TAG, "11.0 cancel vibrator");
                String vibrateCode = handleVibrate();
                mVibratorEx.stopHwVibrator(VIBRATE_PATTERN_ALARM + vibrateCode);
            } else {
                mVibrator.cancel();
            }
        }
    }

    /**
     * notification zen mode
     *
     * @param context context
     * @return zen mode
     */
    public static int getCurrentZenMode(Context context) {
        // Falls back to the zen-off value when the context is null or the setting does not exist,
        // so callers always get a number.
        if (context == null) {
            Log.warning(TAG, "context == null");
            return SettingsEx.Global.getZenModeOff();
        }
        try {
            return Settings.Global.getInt(context.getContentResolver(), SettingsEx.Global.getZen_Mode());
        } catch (Settings.SettingNotFoundException e) {
            Log.warning(TAG, "Get current zen mode fail.");
        }
        return SettingsEx.Global.getZenModeOff();
    }

    /**
     * A follow-system type with an alert URI that is literally "silent" is switched to the
     * standard type, in both the Alarm and this field, so handleVibrate maps it to a pattern code.
     */
    private void initVibrateType() {
        mVibrateType = mAlarm.getVibrateType();
        if (mVibrateType.equals(VIBRATE_TYPE_FOLLOW_SYSTEM)) {
            Uri uri = mAlarm.getAlert();
            if (uri != null && ALARM_ALERT_SILENT.equals(uri.toString())) {
                mAlarm.setVibrateType(Alarm.VIBRATE_TYPE_STANDARD);
                mVibrateType = Alarm.VIBRATE_TYPE_STANDARD;
            }
        }
        Log.info(TAG, "mVibrateType = " + mVibrateType);
    }

    /**
     * vrSwitch becomes 1 only when the VR property is set and the device reports VR mode. In that
     * case, or when vibration is off, any running vibration is cancelled instead of started.
     */
    private void startVibrator(Alarm alarm) {
        int vrSwitch = 0;
        IVRSystemServiceManagerEx vrSystemService =
                IVRSystemServiceManagerEx.create(mContext.getApplicationContext());
        if (Alarm.VR_SWITCH && vrSystemService != null && vrSystemService.isVRMode()) {
            vrSwitch = 1;
        }
        if (mVibrator == null) {
            return;
        }
        if (alarm.isVibrate() && vrSwitch == 0) {
            // Neither type starts pattern vibration here. Follow-system vibration is only produced
            // by MediaPlayerEx in startAlarm, when a line motor is present.
            if (Objects.equals(alarm.getVibrateType(), Alarm.VIBRATE_TYPE_NULL)
                    || Objects.equals(alarm.getVibrateType(), AlarmRingPlayer.VIBRATE_TYPE_FOLLOW_SYSTEM)) {
                return;
            }
            Log.info(TAG, "start vibrator 500");
            vibrateOpen();
        } else {
            if (LockUtils.isVersionUpR()) {
                String vibrateCode = handleVibrate();
                mVibratorEx.stopHwVibrator(VIBRATE_PATTERN_ALARM + vibrateCode);
            } else {
                mVibrator.cancel();
            }
            Log.info(TAG, "cancel before start vibrator.");
        }
    }

    private void vibrateOpen() {
        // On R and later, vibration is skipped when the system's vibrate-when-ringing setting is
        // off while the device is in its ring state.
        if (LockUtils.isVersionUpR()
                && !LockUtils.isSettingsVibratorOpenWhenRing(mContext) && LockUtils.isSettingsInRingState(mContext)) {
            return;
        }
        if (LockUtils.isVersionUpR()) {
            Log.info(TAG, "start Vibrate " + mVibrateType);
            String vibrateCode = handleVibrate();
            if (!TextUtils.isEmpty(vibrateCode)) {
                // Repeat index 0 loops the named pattern until stop or startVibrator stops it.
                mVibratorEx.setHwVibratorRepeat(VIBRATE_PATTERN_ALARM + vibrateCode, 0);
                Log.info(TAG, "vibrate type = " + vibrateCode);
            } else {
                Log.info(TAG, "vibrate is null");
            }
        } else {
            // Before R, the pattern {500, 500} repeats from index 0: 500 ms pause, then 500 ms
            // vibration, over and over until cancelled.
            mVibrator.vibrate(VIBRATE_PATTERN, 0);
        }
    }

    /**
     * Maps the current type to a pattern code, e.g. "standard_vibrator_knock" gives "type6". Any
     * unlisted type, including follow-system, falls back to "type1", so the result is never empty.
     */
    private String handleVibrate() {
        String vibrateCode;
        switch (mVibrateType) {
            case "standard_vibrator_ticking":
                vibrateCode = Alarm.VIBRATE_TYPE_STANDARD_TICKING_VALUE;
                break;
            case "standard_vibrator_flicker":
                vibrateCode = Alarm.VIBRATE_TYPE_STANDARD_FLICKER_VALUE;
                break;
            case "standard_vibrator_steamwhistle":
                vibrateCode = Alarm.VIBRATE_TYPE_STANDARD_STEAMWHISTLE_VALUE;
                break;
            case "standard_vibrator_woodpecker":
                vibrateCode = Alarm.VIBRATE_TYPE_STANDARD_WOODPECKER_VALUE;
                break;
            case "standard_vibrator_knock":
                vibrateCode = Alarm.VIBRATE_TYPE_STANDARD_KNOCK_VALUE;
                break;
            case "standard_vibrator_dance":
                vibrateCode = Alarm.VIBRATE_TYPE_STANDARD_DANCE_VALUE;
                break;
            case "standard_vibrator_emergency":
                vibrateCode = Alarm.VIBRATE_TYPE_STANDARD_EMERGENCY_VALUE;
                break;
            case Alarm.VIBRATE_TYPE_STANDARD:
                vibrateCode = Alarm.VIBRATE_TYPE_STANDARD_VALUE;
                break;
            default:
                vibrateCode = Alarm.VIBRATE_TYPE_STANDARD_VALUE;
                Log.info(TAG, "other vibrate");
                break;
        }
        return vibrateCode;
    }
}
