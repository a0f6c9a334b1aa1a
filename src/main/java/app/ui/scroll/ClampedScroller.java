package app.ui.scroll;

import android.view.animation.AnimationUtils;

/**
 * The auto-scroll speed over time: from 0 it ramps up to the target velocity over rampUpDuration;
 * once stopped it ramps down from where it was over effectiveRampDown. computeScrollDelta turns
 * the elapsed time into a distance in pixels.
 */
public final class ClampedScroller {
    public int rampUpDuration;
    public int rampDownDuration;
    public int effectiveRampDown;
    public float targetVelocityX;
    public float targetVelocityY;
    public long startTime;
    public long stopTime;
    public long deltaTime;
    public float stopValue;
    public int deltaY;

    public void start() {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        stopTime = -1L;
        deltaTime = startTime;
        deltaY = 0;
    }

    public boolean isFinished() {
        return stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > stopTime + effectiveRampDown;
    }

    /** The share of the target velocity at the given time, from 0 to 1. */
    public float getValueAt(long time) {
        if (time < startTime) {
            return 0.0f;
        }
        if (stopTime < 0 || time < stopTime) {
            return AutoScroller.constrain((time - startTime) / (float) rampUpDuration, 0.0f, 1.0f) * 0.5f;
        }
        long elapsedSinceStop = time - stopTime;
        return (1.0f - stopValue) + stopValue * AutoScroller.constrain(elapsedSinceStop / (float) effectiveRampDown, 0.0f, 1.0f);
    }

    private float interpolate(float value) {
        return -4.0f * value * value + 4.0f * value;
    }

    public void computeScrollDelta() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        float scale = interpolate(getValueAt(now));
        long elapsed = now - deltaTime;
        deltaTime = now;
        deltaY = (int) (elapsed * scale * targetVelocityY);
    }
}
