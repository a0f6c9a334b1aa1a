package support;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Vibrator;

/**
 * What one ring holds: the looping track, the vibration and the audio focus.
 */
public final class Ringer {
    public AudioManager audioManager;
    public Vibrator vibrator;
    public AudioAttributes attributes;
    public AudioFocusRequest focusRequest;
    public AudioTrack track;

    /** Stops and frees the track, cancels the vibration and gives up the audio focus. */
    public void release() {
        AudioTrack audioTrack = track;
        track = null;
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (audioManager != null && focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        }
    }
}
