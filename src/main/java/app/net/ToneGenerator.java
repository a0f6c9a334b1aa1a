/*
 * Defines a fixed beep pattern and renders it as signed 16-bit samples at 44100 Hz. SEQUENCE holds
 * eight (frequency, milliseconds) pairs that alternate tones of 880 and 1320 Hz with silences.
 * synthesize walks these pairs in order, turns each duration into a sample count and emits either
 * a faded sine wave or zeros. The boxed list is then copied into a short array.
 */
package app.net;

import kotlin.Pair;

import kotlin.collections.ArraysKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ToneGenerator {
    public static final List SEQUENCE;

    static {
        Pair[] tones = new Pair[8];

        int foundTone = 880;
        int noTone = 0;
        int toneMs = 130;
        int pauseMs = 40;

        tones[0] = new Pair((double) foundTone, toneMs);
        tones[1] = new Pair((double) noTone, pauseMs);
        tones[2] = new Pair(1320.0, toneMs);
        tones[3] = new Pair((double) noTone, pauseMs);
        tones[4] = new Pair((double) foundTone, toneMs);
        tones[5] = new Pair((double) noTone, pauseMs);
        tones[6] = new Pair(1320.0, toneMs);
        // The final pause lasts 500 ms, against 40 ms for the others, so the pattern ends on a
        // long silence; the whole sequence is 50274 samples.
        tones[7] = new Pair((double) noTone, 500);

        SEQUENCE = ArraysKt.asList(tones);
    }

    public static short[] synthesize() {
        final int sampleRate = 44100;
        List list = new ArrayList();
        Iterator it = SEQUENCE.iterator();
        while (it.hasNext()) {
            Pair tone = (Pair) it.next();
            double frequency = ((Number) tone.getFirst()).doubleValue();
            // For example, 130 ms gives 130*44100/1000 = 5733 samples, and 40 ms gives 1764.
            int sampleCount = (((Number) tone.getSecond()).intValue() * sampleRate) / 1000;
            for (int i = 0; i < sampleCount; i++) {
                // fade in and out over 220 samples to avoid clicks
                double envelope = Math.min(1.0d, (double) Math.min(i, sampleCount - i) / 220);
                double sample = 0.0d;
                if (frequency != 0.0d) {
                    // The peak is 0.9 of full scale, so scaling by Short.MAX_VALUE stays inside
                    // the short range.
                    sample = Math.sin(2 * Math.PI * frequency * i / sampleRate) * envelope * 0.9d;
                }
                list.add(Short.valueOf((short) (int) (sample * Short.MAX_VALUE)));
            }
        }
        short[] samples = new short[list.size()];
        int size = list.size();
        for (int index = 0; index < size; index++) {
            samples[index] = ((Number) list.get(index)).shortValue();
        }
        return samples;
    }
}
