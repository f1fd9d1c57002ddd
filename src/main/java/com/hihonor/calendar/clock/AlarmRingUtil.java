/*
 * Sets up a looping alarm ringtone and the matching vibration for clock reminders. The constructor
 * reads the clock notification channel's sound and vibrate flag into an Alarm config. startRing
 * then settles the vibrate type, tears down any earlier ring and builds a MediaPlayer for the
 * channel sound, falling back to the default alarm sound. It prepares that player on the ring
 * stream and starts vibration unless zen mode is 2. stopRing releases the player and cancels
 * vibration, and a player error leads to one rebuild of the player for the same URI.
 */
package com.hihonor.calendar.clock;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.media.AudioManagerEx;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.vrsystem.IVRSystemServiceManagerEx;
import com.hihonor.calendar.clock.ring.VibratorHelper;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.IOException;
import java.util.Objects;

public class AlarmRingUtil {
    /**
     * Pattern for the plain Vibrator path: wait 500 ms, vibrate 500 ms; with repeat index 0 it
     * loops until cancelled.
     */
    private static final long[] VIBRATE_PATTERN = {500L, 500L};
    private final Context context;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private Uri ringUri;
    private Runnable stopTask;
    /**
     * Built from the notification channel; its vibrate flag and vibrate type decide whether and
     * how startVibrator vibrates.
     */
    private Alarm ringConfig;
    private VibratorEx hwVibrator;
    /**
     * Copied from ringConfig in startRing; getHapticType maps it to the pattern name used both to
     * start and to stop the vibrator, so starting and stopping depend on the same value.
     */
    private String vibrateType = "follow_system_ringtone";
    /**
     * Gates player teardown in stopRing; set once a ring or replay is set up, cleared on stop or
     * when a replay throws IllegalStateException.
     */
    private boolean isPlaying = false;

    public AlarmRingUtil(Context context) {
        this.context = context;
        loadChannelSettings();
    }

    /**
     * Error-listener body for the player made in startRing: stops and releases the failed player,
     * then builds and prepares a new one for the same ringUri. If that throws
     * IllegalStateException, the ring is marked not playing.
     */
    public static void handlePlayError(AlarmRingUtil alarmRingUtil, Handler handler, MediaPlayer player) {
        alarmRingUtil.getClass();
        CalendarLog.logInfo("AlarmRingUtil", "play : Error occurred while playing audio");
        player.stop();
        player.release();
        try {
            alarmRingUtil.replayRingtone(alarmRingUtil.context, alarmRingUtil.ringUri, handler);
        } catch (IllegalStateException e) {
            alarmRingUtil.isPlaying = false;
        }
    }

    // Maps the configured vibrate type to the haptic pattern suffix; unknown types fall back to "type1".
    private String getHapticType() {
        String str = vibrateType;
        String type = "type1";
        switch (str) {
            case "standard_vibrator_woodpecker":
                type = "type7";
                break;
            case "standard_vibrator_ticking":
                type = "type4";
                break;
            // The plain standard vibrator keeps the default "type1", e.g.
            // "standard_vibrator_knock" gives "type6" but "standard_vibrator" gives "type1".
            case "standard_vibrator":
                break;
            case "standard_vibrator_flicker":
                type = "type3";
                break;
            case "standard_vibrator_emergency":
                type = "type8";
                break;
            case "standard_vibrator_steamwhistle":
                type = "type2";
                break;
            case "standard_vibrator_dance":
                type = "type5";
                break;
            case "standard_vibrator_knock":
                type = "type6";
                break;
            default:
                CalendarLog.logInfo("AlarmRingUtil", "other vibrate");
                break;
        }
        return type;
    }

    /**
     * Does nothing without a context. Without the channel, ringUri keeps its previous value (null
     * on first load) and vibrate is false; either way a fresh ringConfig replaces the old one, and
     * the system Vibrator and a new VibratorEx are fetched.
     */
    private void loadChannelSettings() {
        boolean z;
        Context context = this.context;
        if (context == null) {
            return;
        }
        NotificationChannel notificationChannel = context.getSystemService(NotificationManager.class).getNotificationChannel("calendar_notification_clock_channel_id");
        if (notificationChannel != null) {
            this.ringUri = notificationChannel.getSound();
        }
        Alarm ringConfig = new Alarm();
        this.ringConfig = ringConfig;
        ringConfig.setAlert(this.ringUri);
        if (notificationChannel != null) {
            z = notificationChannel.shouldVibrate();
        } else {
            z = false;
        }
        this.ringConfig.setVibrate(z);
        this.vibrator = context.getSystemService(Vibrator.class);
        this.hwVibrator = new VibratorEx();
    }

    /**
     * Builds a new player for uri and prepares it. Failures in setDataSource are only logged and
     * leave isPlaying unchanged; preparePlayer catches its own errors, so reaching it sets
     * isPlaying.
     */
    private void replayRingtone(Context context, Uri uri, Handler handler) {
        this.mediaPlayer = null;
        MediaPlayer mediaPlayer2 = new MediaPlayer();
        this.mediaPlayer = mediaPlayer2;
        try {
            mediaPlayer2.setDataSource(context, uri);
            preparePlayer(this.mediaPlayer, uri, handler);
            this.isPlaying = true;
        } catch (IllegalArgumentException e) {
            CalendarLog.logError("AlarmRingUtil", "rePlayAgain : IllegalArgumentException = ");
        } catch (SecurityException e2) {
            CalendarLog.logError("AlarmRingUtil", "rePlayAgain : SecurityException = ");
        } catch (IllegalStateException e3) {
            CalendarLog.logError("AlarmRingUtil", "rePlayAgain : IllegalStateException = ");
        } catch (IOException e4) {
            CalendarLog.logError("AlarmRingUtil", "rePlayAgain : IOException = ");
        }
    }

    /**
     * Returns early when there is no Vibrator. When the config has vibrate on and VR mode is off,
     * it may start a looping vibration; otherwise it stops any running vibration.
     */
    private void startVibrator(Alarm ringConfig) {
        boolean z;
        Context context = this.context;
        IVRSystemServiceManagerEx create = IVRSystemServiceManagerEx.create(context.getApplicationContext());
        // No vibration while the device is in VR mode.
        if (Alarm.VR_SWITCH && create != null && create.isVRMode()) {
            z = true;
        } else {
            z = false;
        }
        Vibrator vibrator = this.vibrator;
        if (vibrator == null) {
            return;
        }
        if (ringConfig.isVibrate() && !z) {
            // The types null_vibrator and follow_system_ringtone get no explicit vibration here.
            if (!Objects.equals(ringConfig.getVibrateType(), "null_vibrator") && !Objects.equals(ringConfig.getVibrateType(), "follow_system_ringtone")) {
                CalendarLog.logInfo("AlarmRingUtil", "start vibrator 500");
                // Skipped only when the level is at least 25, the hn_vibrate_when_ringing setting
                // (1 when absent) is not 1 and the internal ringer mode equals 2; on lower levels
                // the vibration always starts.
                if (!DeviceUtil.isSdkAtLeast25() || !DeviceUtil.isSdkAtLeast25() || Settings.Secure.getInt(context.getContentResolver(), "hn_vibrate_when_ringing", 1) == 1 || AudioManagerEx.getRingerModeInternal(context.getSystemService(AudioManager.class)) != 2) {
                    // Level 25 and up repeats the named haptic pattern on VibratorEx; lower levels
                    // loop VIBRATE_PATTERN on the plain Vibrator.
                    if (DeviceUtil.isSdkAtLeast25()) {
                        StringBuilder sb = new StringBuilder("start Vibrate ");
                        androidx.appcompat.widget.b_2.m(this.vibrateType, "AlarmRingUtil", sb);
                        String hapticType2 = getHapticType();
                        if (!TextUtils.isEmpty(hapticType2)) {
                            this.hwVibrator.setHwVibratorRepeat("haptic.pattern." + hapticType2, 0);
                            CalendarLog.logInfo("AlarmRingUtil", "vibrate type = " + hapticType2);
                        } else {
                            CalendarLog.logInfo("AlarmRingUtil", "vibrate is null");
                        }
                    } else {
                        vibrator.vibrate(VIBRATE_PATTERN, 0);
                    }
                }
            }
            // Vibrate-on cases end here, so the stop below runs only when vibrate is off or VR
            // mode is active.
            return;
        }
        if (DeviceUtil.isSdkAtLeast25()) {
            String hapticType3 = getHapticType();
            this.hwVibrator.stopHwVibrator("haptic.pattern." + hapticType3);
        } else {
            this.vibrator.cancel();
        }
        CalendarLog.logInfo("AlarmRingUtil", "cancel before start vibrator.");
    }

    /**
     * Needs a context and a channel sound; if ringUri is null it reloads channel settings once and
     * gives up if it is still null.
     */
    public final void startRing(Handler handler) {
        Uri uri;
        Context context = this.context;
        if (context == null) {
            return;
        }
        String type = this.ringConfig.getVibrateType();
        this.vibrateType = type;
        // A silent channel sound falls back to the standard vibrator.
        if (type.equals("follow_system_ringtone") && (uri = this.ringConfig.getAlert()) != null && "silent".equals(uri.toString())) {
            this.ringConfig.setVibrateType(Alarm.VIBRATE_TYPE_STANDARD);
            this.vibrateType = "standard_vibrator";
        }
        StringBuilder sb = new StringBuilder("mVibrateType = ");
        androidx.appcompat.widget.b_2.m(this.vibrateType, "AlarmRingUtil", sb);
        if (this.ringUri == null) {
            loadChannelSettings();
            if (this.ringUri == null) {
                CalendarLog.logWarn("AlarmRingUtil", " alarm ring service mRingUri is exception");
                return;
            }
        }
        // Releases any earlier player and vibration before a new player replaces the field.
        stopRing();
        this.mediaPlayer = new MediaPlayer();
        // Returning true marks the error as handled, so the player does not go on to report
        // completion.
        this.mediaPlayer.setOnErrorListener((player, what, extra) -> {
            handlePlayError(this, handler, player);
            return true;
        });
        try {
            this.mediaPlayer.setDataSource(this.context.getApplicationContext(), this.ringUri);
        } catch (IOException e) {
            CalendarLog.logWarn("AlarmRingUtil", " uri is exception");
            this.ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            this.mediaPlayer.reset();
            try {
                this.mediaPlayer.setDataSource(this.context.getApplicationContext(), this.ringUri);
            } catch (IOException e1) {
                CalendarLog.logWarn("AlarmRingUtil", " default uri is exception");
            }
        }
        preparePlayer(this.mediaPlayer, this.ringUri, handler);
        int i;
        try {
            i = Settings.Global.getInt(context.getContentResolver(), SettingsEx.Global.getZen_Mode());
        } catch (Settings.SettingNotFoundException e2) {
            CalendarLog.logWarn("AlarmRingUtil", "Get current zen mode fail.");
            i = SettingsEx.Global.getZenModeOff();
        }
        // Zen mode 2 skips vibration and clears vibrator, so stopRing finds nothing to cancel
        // until loadChannelSettings sets it again.
        if (i != 2) {
            startVibrator(this.ringConfig);
        } else {
            this.vibrator = null;
        }
        this.isPlaying = true;
    }

    /**
     * The player is torn down only while a ring is active, and is stopped and reset first when it
     * is playing. Vibration is cancelled whenever vibrator is set, on level 25 and up through the
     * haptic pattern named by the current vibrateType.
     */
    public final void stopRing() {
        if (this.isPlaying) {
            this.isPlaying = false;
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.reset();
                }
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        }
        Vibrator vibrator = this.vibrator;
        if (vibrator != null) {
            CalendarLog.logInfo("AlarmRingUtil", "cancel vibrator");
            if (DeviceUtil.isSdkAtLeast25()) {
                CalendarLog.logInfo("AlarmRingUtil", "11.0 cancel vibrator");
                String hapticType = getHapticType();
                this.hwVibrator.stopHwVibrator("haptic.pattern." + hapticType);
                return;
            }
            vibrator.cancel();
        }
    }

    /**
     * Routes the player to stream 2, the ring stream, loops it and prepares it synchronously. It
     * then posts stopTask on handler after the clip duration in milliseconds; a negative duration
     * becomes 0, so the task is posted with no delay. Preparation errors are only logged, and no
     * task is posted.
     */
    private void preparePlayer(MediaPlayer mediaPlayer, Uri uri, Handler handler) {
        com.android.calendar.DiscolorManager.getInstance().getClass();
        Context context = this.context;
        com.android.calendar.DiscolorManager.openMediaPlayerDiscolor(context, mediaPlayer);
        RingtoneManager.getRingtone(context, uri).getTitle(context);
        try {
            mediaPlayer.setAudioStreamType(2);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            if (duration < 0) {
                duration = 0;
            }
            this.stopTask = new androidx.room.c_2(mediaPlayer, 10);
            if (TextUtils.equals("follow_system_ringtone", this.ringConfig.getVibrateType())) {
                VibratorHelper.isSupportLineMotor();
            }
            handler.removeCallbacks(this.stopTask);
            handler.postDelayed(this.stopTask, duration);
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            CalendarLog.logWarn("AlarmRingUtil", " mediaPlay exception");
        }
    }
}
