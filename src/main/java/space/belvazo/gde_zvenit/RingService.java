/*
 * Foreground service that sounds a signal for one remote command at a time. A START intent shows
 * an ongoing notification, takes a timed wake lock, plays a looping synthesized tone at full
 * volume with a repeating vibration, and reports "ringing". A STOP intent, the notification's stop
 * action, a newer START or destruction ends the signal. The static isRinging and activeCommandId
 * are volatile so that RingMessagingService can read which command is ringing. A non-null ringer
 * marks an active signal, and only then does stopForCommand report "stopped".
 */
package space.belvazo.gde_zvenit;

import jobs.TargetJob;

import support.Ringer;

import kotlin.jvm.internal.Intrinsics;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.net.DeviceApiClient;
import app.net.ToneGenerator;

import notifications.NotificationAction;
import notifications.NotificationBuilder;

import androidx.core.app.ServiceCompat;

import queue.CommandJob;

public final class RingService extends Service {
    public static volatile boolean isRinging;
    public static volatile String activeCommandId;
    /**
     * Set only after audio and vibration start successfully, and cleared by releaseRinger; START,
     * stopForCommand and onDestroy all test whether it is non-null.
     */
    public Ringer ringer;
    /**
     * Acquired with a 40 s timeout, so it may already have lapsed by the time it is released.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Id of the command this instance is handling; it is compared with a STOP's id and sent with
     * each status report.
     */
    public String commandId;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted on the main looper 30 s after ringing starts, and removed whenever the ringer is
     * released.
     */
    public final TargetJob timeoutRunnable = new TargetJob(19, this);

    // Flag 2 drops the expected id; flag 4 shuts the whole service down instead of only releasing the ringer
    public static void stopForCommand(RingService service, String reason, String expectedCommandId, int flags) {
        if ((flags & 2) != 0) {
            expectedCommandId = null;
        }
        boolean releaseOnly = (flags & 4) == 0;
        // A STOP that names a command other than the current one is ignored. The service stops
        // regardless when it holds no id or when the caller passed none.
        if (expectedCommandId != null) {
            String currentId = service.commandId;
            if (currentId != null) {
                if (!expectedCommandId.equals(currentId)) {
                    return;
                }
            }
        }
        // When START supersedes a command (flag 2), this reports the previous command's id,
        // because the caller overwrites commandId only after this returns.
        String currentId = service.commandId;
        if (service.ringer != null) {
            service.reportStatus(currentId, "stopped", reason);
        }
        if (releaseOnly) {
            // Release-only leaves the foreground state and commandId in place for the START that
            // follows; shutdown also clears them and stops the service.
            service.releaseRinger();
        } else {
            service.shutdown();
        }
    }

    public final Notification buildNotification() {
        NotificationManager manager = getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel("ring", "Поиск телефона", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Сигнал, который включается из кабинета «Где звенит?»");
        // The channel's own sound and vibration are off because the ringer produces both.
        channel.setSound(null, null);
        channel.enableVibration(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        manager.createNotificationChannel(channel);
        // A null commandId makes this STOP end whatever is ringing, since stopForCommand skips the
        // id check when the expected id is null.
        Intent stopIntent = new Intent(this, RingService.class).setAction("space.belvazo.gde_zvenit.STOP").putExtra("reason", "notification").putExtra("commandId", (String) null);
        Intrinsics.checkNotNullExpressionValue(stopIntent, "putExtra(...)");
        // The different request codes, 1 here and 2 below, keep the stop and open PendingIntents
        // distinct.
        PendingIntent stop = PendingIntent.getService(this, 1, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent open = PendingIntent.getActivity(this, 2, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        NotificationBuilder builder = new NotificationBuilder(this, "ring");
        builder.notification.icon = 2131165298;
        builder.title = NotificationBuilder.limitLength("Телефон звенит");
        builder.text = NotificationBuilder.limitLength("Нашли? Нажмите «Остановить».");
        builder.category = "alarm";
        builder.priority = Notification.PRIORITY_MAX;
        builder.visibility = Notification.VISIBILITY_PUBLIC;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.contentIntent = open;
        // Because stop is also the delete intent, dismissing the notification stops the ringing
        // too.
        builder.notification.deleteIntent = stop;
        NotificationAction action = new NotificationAction(0, "Остановить", stop);
        builder.actions.add(action);
        // Asks for the foreground notification to be shown at once rather than after the
        // platform's usual delay.
        builder.foregroundBehavior = Notification.FOREGROUND_SERVICE_IMMEDIATE;
        Notification notification = builder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "build(...)");
        return notification;
    }

    /**
     * Full teardown: also clears the static flags that RingMessagingService reads and removes the
     * notification together with the foreground state.
     */
    public final void shutdown() {
        releaseRinger();
        this.commandId = null;
        isRinging = false;
        activeCommandId = null;
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    public final void releaseRinger() {
        // Removing the pending timeout keeps it from firing after this signal has been torn down.
        this.handler.removeCallbacks(this.timeoutRunnable);
        Ringer ringer = this.ringer;
        if (ringer != null) {
            ringer.release();
        }
        this.ringer = null;
        PowerManager.WakeLock lock = this.wakeLock;
        if (lock != null) {
            // The 40 s timed acquire may already have expired; releasing a wake lock that is no
            // longer held throws, hence the isHeld check.
            if (lock.isHeld()) {
                lock.release();
            }
        }
        this.wakeLock = null;
    }

    public final void reportStatus(String commandId, String status, String failureDetail) {
        // Without a command id there is nothing to report, so nothing is sent.
        if (commandId == null) {
            return;
        }
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        DeviceApiClient client = new DeviceApiClient(applicationContext);
        // The report runs on DeviceApiClient's shared executor, off the calling thread.
        DeviceApiClient.executor.execute(new CommandJob(client, commandId, status, failureDetail, 2));
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        // Flags 6 combine 2 and 4: any command is stopped with reason destroyed and the service is
        // fully shut down. With no ringer, nothing is reported or released here.
        if (this.ringer != null) {
            stopForCommand(this, "destroyed", null, 6);
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or any action other than START or STOP, falls through to stopSelf below.
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action.hashCode()) {
                case -160330212:
                    if (!action.equals("space.belvazo.gde_zvenit.STOP")) {
                        break;
                    }
                    String reason = intent.getStringExtra("reason");
                    if (reason == null) {
                        reason = "remote";
                    }
                    // Flag 4 keeps the STOP's commandId for matching and shuts the service down
                    // when it matches.
                    stopForCommand(this, reason, intent.getStringExtra("commandId"), 4);
                    // Every path returns START_NOT_STICKY, so the system never restarts the
                    // service with a null intent.
                    return START_NOT_STICKY;
                case -675282584:
                    if (!action.equals("space.belvazo.gde_zvenit.START")) {
                        break;
                    }
                    String incomingCommandId = intent.getStringExtra("commandId");
                    // A START for the command that is already ringing changes nothing; a null
                    // incoming id never counts as a duplicate.
                    boolean duplicate = this.ringer != null && incomingCommandId != null && incomingCommandId.equals(this.commandId);
                    if (!duplicate) {
                        if (this.ringer != null) {
                            // Flag 2 ends the previous command whatever its id and reports it
                            // stopped as superseded, but keeps the service in the foreground for
                            // the new command.
                            stopForCommand(this, "superseded", null, 2);
                        }
                        // The static flags are set before startForeground so the push receiver
                        // sees this command at once; if the start fails, shutdown resets them.
                        this.commandId = incomingCommandId;
                        isRinging = true;
                        activeCommandId = incomingCommandId;
                        try {
                            // startForeground has to follow startForegroundService promptly, so it
                            // runs before the slower audio setup.
                            ServiceCompat.startForeground(this, buildNotification());
                        } catch (Exception e) {
                            // On Android 12 and later a background start can be refused with
                            // ForegroundServiceStartNotAllowedException, which gets the
                            // battery-restriction message; any other failure passes on its own
                            // message.
                            reportStatus(incomingCommandId, "failed",
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && e instanceof ForegroundServiceStartNotAllowedException
                                            ? "Android запретил запуск звонка в фоне. Откройте приложение и снимите ограничения батареи."
                                            : "Android не дал запустить звонок: " + e.getMessage());
                            shutdown();
                            return START_NOT_STICKY;
                        }
                        String errorMsg = null;
                        PowerManager.WakeLock lock = getSystemService(PowerManager.class).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "gde-zvenit:ring");
                        // The 40 s timeout outlasts the 30 s timeout runnable by 10 s, so the lock
                        // lapses on its own if release never runs.
                        lock.acquire(40000L);
                        this.wakeLock = lock;
                        Ringer ringer = new Ringer();
                        ringer.audioManager = getSystemService(AudioManager.class);
                        ringer.vibrator = getSystemService(Vibrator.class);
                        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
                        ringer.attributes = attributes;
                        // Transient focus is requested with the alarm attributes so that other
                        // audio yields while the tone plays.
                        AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(attributes).build();
                        ringer.focusRequest = focusRequest;
                        if (ringer.track == null) {
                            try {
                                ringer.audioManager.requestAudioFocus(ringer.focusRequest);
                                short[] pcm = ToneGenerator.synthesize();
                                // Mono 16-bit PCM takes 2 bytes per sample, so the buffer is
                                // pcm.length * 2 bytes. For example, 44100 samples, one second at
                                // 44100 Hz, need 88200 bytes. Static mode needs the whole tone
                                // written before play.
                                AudioTrack builtAudioTrack = new AudioTrack.Builder().setAudioAttributes(attributes).setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(44100).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build()).setBufferSizeInBytes(pcm.length * 2).setTransferMode(AudioTrack.MODE_STATIC).build();
                                Intrinsics.checkNotNullExpressionValue(builtAudioTrack, "build(...)");
                                builtAudioTrack.write(pcm, 0, pcm.length);
                                // A loop count of -1 repeats the span from 0 to pcm.length without
                                // end until the track is released.
                                builtAudioTrack.setLoopPoints(0, pcm.length, -1);
                                builtAudioTrack.setVolume(AudioTrack.getMaxVolume());
                                builtAudioTrack.play();
                                ringer.track = builtAudioTrack;
                                Vibrator vibrator = ringer.vibrator;
                                if (vibrator != null) {
                                    // Waveform 0, 600, 400 with repeat index 0: start at once,
                                    // vibrate 600 ms, pause 400 ms, then loop from the start.
                                    vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 600, 400}, 0), attributes);
                                }
                            } catch (Exception e) {
                                // A partly built ringer is released before reporting. The error
                                // text is the exception message or, when there is none, the
                                // exception's class name.
                                ringer.release();
                                String message = e.getMessage();
                                if (message != null) {
                                    errorMsg = message;
                                } else {
                                    errorMsg = e.getClass().getSimpleName();
                                }
                                errorMsg = "Не удалось включить звук: ".concat(errorMsg);
                            }
                        }
                        // On failure the command is reported as failed and the service shut down.
                        // On success the ringer is kept, "ringing" is reported and the 30 s
                        // timeout is posted.
                        if (errorMsg != null) {
                            reportStatus(incomingCommandId, "failed", errorMsg);
                            shutdown();
                        } else {
                            // Assigning ringer only on success is what marks the signal as active
                            // for later STOP and START checks.
                            this.ringer = ringer;
                            reportStatus(incomingCommandId, "ringing", "");
                            this.handler.postDelayed(this.timeoutRunnable, 30000L);
                        }
                    }
                    return START_NOT_STICKY;
                default:
                    break;
            }
        }
        // Stops the service when the intent is null or its action is unknown.
        stopSelf();
        return START_NOT_STICKY;
    }
}
