/*
 * Scrolls a PopupListView automatically while a touch stays near its edges. onTouch turns each
 * down or move position into signed target velocities on the ClampedScroller. It then starts a
 * DispatchRunnable that receives this object, if the list can still move vertically. Up and cancel
 * call requestStop. Nothing happens until enabled is set, since it starts false.
 */
package app.ui.scroll;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import runnables.DispatchRunnable;

import widgets.PopupListView;

public final class AutoScroller implements View.OnTouchListener {
    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    public DispatchRunnable scrollRunnable;
    public boolean alreadyDelayed;
    public boolean needsReset;
    public boolean needsCancel;
    public boolean animating;
    public boolean enabled;
    public final ClampedScroller scroller;
    public final AccelerateInterpolator edgeInterpolator;
    public final float[] relativeEdges;
    public final float[] maximumEdges;
    public final float[] relativeVelocity;
    public final float[] minimumVelocity;
    public final float[] maximumVelocity;
    public final PopupListView target;
    public final int edgeType;
    public final int activationDelay;
    public final PopupListView listView;

    /**
     * For example, at density 2 the speed limits become 3150/1000 = 3.15 and 630/1000 = 0.63. Edge
     * bands are 20% of the view with no pixel cap, and both ramps last 500.
     */
    public AutoScroller(PopupListView popupListView) {
        ClampedScroller clampedScroller = new ClampedScroller();
        clampedScroller.startTime = Long.MIN_VALUE;
        clampedScroller.stopTime = -1L;
        clampedScroller.deltaTime = 0L;
        this.scroller = clampedScroller;
        this.edgeInterpolator = new AccelerateInterpolator();
        relativeEdges = new float[]{0.0f, 0.0f};
        maximumEdges = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        relativeVelocity = new float[]{0.0f, 0.0f};
        minimumVelocity = new float[]{0.0f, 0.0f};
        maximumVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.target = popupListView;
        float density = Resources.getSystem().getDisplayMetrics().density;
        float maxVelocity = ((int) ((1575.0f * density) + 0.5f)) / 1000.0f;
        maximumVelocity[0] = maxVelocity;
        maximumVelocity[1] = maxVelocity;
        float minVelocity = ((int) ((density * 315.0f) + 0.5f)) / 1000.0f;
        minimumVelocity[0] = minVelocity;
        minimumVelocity[1] = minVelocity;
        // Types 0 and 1 fade alike inside the band; type 1 also gives full strength beyond the
        // edge while animating.
        edgeType = 1;
        maximumEdges[0] = Float.MAX_VALUE;
        maximumEdges[1] = Float.MAX_VALUE;
        relativeEdges[0] = 0.2f;
        relativeEdges[1] = 0.2f;
        relativeVelocity[0] = 0.001f;
        relativeVelocity[1] = 0.001f;
        activationDelay = TAP_TIMEOUT;
        scroller.rampUpDuration = 500;
        scroller.rampDownDuration = 500;
        this.listView = popupListView;
    }

    public static float constrain(float value, float min, float max) {
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }

    /**
     * Returns a signed velocity for one axis, 0 for x and 1 for y. Nearness to the leading edge
     * counts negative and nearness to the trailing edge positive. Their difference is eased by the
     * interpolator, and a nonzero result is scaled and clamped with its sign kept.
     */
    public final float computeTargetVelocity(int index, float coordinate, float size, float targetSize) {
        float edgeSize = constrain(relativeEdges[index] * size, 0.0f, maximumEdges[index]);
        float leading = constrainEdgeValue(coordinate, edgeSize);
        float value = constrainEdgeValue(size - coordinate, edgeSize) - leading;
        AccelerateInterpolator interpolator = edgeInterpolator;
        float interpolated;
        float scale;
        if (value < 0.0f) {
            interpolated = -interpolator.getInterpolation(-value);
            scale = constrain(interpolated, -1.0f, 1.0f);
        } else if (!(value > 0.0f)) {
            scale = 0.0f;
        } else {
            interpolated = interpolator.getInterpolation(value);
            scale = constrain(interpolated, -1.0f, 1.0f);
        }
        // A zero scale means neither band wins, and it returns 0 without applying the minimum
        // speed.
        if (scale == 0.0f) {
            return 0.0f;
        }
        float relative = relativeVelocity[index];
        float minimum = minimumVelocity[index];
        float maximum = maximumVelocity[index];
        // For example, size and targetSize 500 give edgeSize 100; coordinate 20 gives value -0.8
        // and eased scale -0.64. Then 0.64*0.5 = 0.32 is raised to the 0.63 minimum, giving -0.63.
        float velocity = relative * targetSize;
        if (scale > 0.0f) {
            return constrain(scale * velocity, minimum, maximum);
        }
        return -constrain(-scale * velocity, minimum, maximum);
    }

    /**
     * Maps a distance from one edge to a strength. Types 0 and 1 fall linearly from 1 at the edge
     * to 0 at edgeSize; for example, distance 25 with edgeSize 100 gives 0.75. Type 2 gives a
     * value only for a negative distance, such as -50/-100 = 0.5. A zero edgeSize gives 0.
     */
    public final float constrainEdgeValue(float distance, float edgeSize) {
        if (edgeSize != 0.0f) {
            int type = edgeType;
            if (type != 0 && type != 1) {
                if (type == 2 && distance < 0.0f) {
                    return distance / (-edgeSize);
                }
            } else if (distance < edgeSize) {
                if (distance >= 0.0f) {
                    return 1.0f - (distance / edgeSize);
                }
                if (animating && type == 1) {
                    return 1.0f;
                }
            }
        }
        return 0.0f;
    }

    /**
     * While needsReset is set, stopping only clears animating. Otherwise the ramp-down is the time
     * elapsed since startTime, capped at rampDownDuration, so 200 stays 200 and 800 becomes 500; a
     * negative elapsed time gives 0. The current value and time are then saved as the stop point.
     */
    public final void requestStop() {
        boolean reset = this.needsReset;
        int rampDown = 0;
        if (reset) {
            animating = false;
            return;
        }
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        ClampedScroller clampedScroller = scroller;
        int elapsed = (int) (currentAnimationTimeMillis - clampedScroller.startTime);
        int rampDownDuration = clampedScroller.rampDownDuration;
        if (elapsed > rampDownDuration) {
            rampDown = rampDownDuration;
        } else if (elapsed >= 0) {
            rampDown = elapsed;
        }
        clampedScroller.effectiveRampDown = rampDown;
        clampedScroller.stopValue = clampedScroller.getValueAt(currentAnimationTimeMillis);
        clampedScroller.stopTime = currentAnimationTimeMillis;
    }

    public final boolean shouldAnimate() {
        ClampedScroller clampedScroller = scroller;
        float velocityY = clampedScroller.targetVelocityY;
        // The sign of velocityY becomes ±1; for zero, 0/0 is NaN and the int cast gives 0.
        int direction = (int) (velocityY / Math.abs(velocityY));
        if (direction != 0) {
            PopupListView list = this.listView;
            int count = list.getCount();
            if (count != 0) {
                int childCount = list.getChildCount();
                int firstVisiblePosition = list.getFirstVisiblePosition();
                // A positive direction needs items past the last visible one or a last child
                // extending below the list. A negative direction needs a first visible position
                // above 0 or a first child starting above the top. An empty list never animates.
                if (direction > 0
                        ? firstVisiblePosition + childCount < count
                        || list.getChildAt(childCount - 1).getBottom() > list.getHeight()
                        : direction < 0 && (firstVisiblePosition > 0 || list.getChildAt(0).getTop() < 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Up and cancel stop scrolling. Down and move recompute the velocities. Other actions are
        // ignored.
        if (enabled) {
            int actionMasked = motionEvent.getActionMasked();
            if (actionMasked != MotionEvent.ACTION_DOWN) {
                if (actionMasked == MotionEvent.ACTION_UP) {
                    requestStop();
                    return false;
                }
                if (actionMasked != MotionEvent.ACTION_MOVE) {
                    if (actionMasked != MotionEvent.ACTION_CANCEL) {
                        return false;
                    }
                    requestStop();
                    return false;
                }
            } else {
                // A new gesture re-arms the activation delay.
                needsCancel = true;
                alreadyDelayed = false;
            }
            float x = motionEvent.getX();
            float width = view.getWidth();
            View targetView = target;
            float velocityX = computeTargetVelocity(0, x, width, targetView.getWidth());
            float velocityY = computeTargetVelocity(1, motionEvent.getY(), view.getHeight(), targetView.getHeight());
            ClampedScroller clampedScroller = scroller;
            clampedScroller.targetVelocityX = velocityX;
            clampedScroller.targetVelocityY = velocityY;
            // While animating, later moves only update the target velocities.
            if (!animating && shouldAnimate()) {
                if (scrollRunnable == null) {
                    scrollRunnable = new DispatchRunnable(16, this);
                }
                animating = true;
                needsReset = true;
                // Only the first start after a down waits activationDelay; after that,
                // alreadyDelayed makes a restart run at once.
                if (!alreadyDelayed && activationDelay > 0) {
                    targetView.postOnAnimationDelayed(scrollRunnable, activationDelay);
                } else {
                    scrollRunnable.run();
                }
                alreadyDelayed = true;
            }
        }
        // Returning false leaves the touch unconsumed, so the list still handles it.
        return false;
    }
}
