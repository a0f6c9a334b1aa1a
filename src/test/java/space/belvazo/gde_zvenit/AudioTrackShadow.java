package space.belvazo.gde_zvenit;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/** Robolectric's AudioTrack takes 8-bit and float writes only; this host part takes 16-bit PCM too. */
@Implements(AudioTrack.class)
public class AudioTrackShadow extends ShadowAudioTrack {
    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        return size;
    }
}
