package support;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Vibrator;

/**
 * What one ring holds: the looping track, the vibration and the audio focus.
 */
public final class Ringer {
    public Object audioManager;
    public Object vibrator;
    public Object attributes;
    public Object focusRequest;
    public Object track;

    /** Stops and frees the track, cancels the vibration and gives up the audio focus. */
    public void release() {
        AudioTrack audioTrack = (AudioTrack) track;
        track = null;
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
        }
        if (vibrator != null) {
            ((Vibrator) vibrator).cancel();
        }
        if (audioManager != null && focusRequest != null) {
            ((AudioManager) audioManager).abandonAudioFocusRequest((AudioFocusRequest) focusRequest);
        }
    }
}
