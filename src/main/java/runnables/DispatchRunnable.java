package runnables;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.ui.scroll.AutoScroller;
import app.ui.scroll.ClampedScroller;

/**
 * Kind 16: one frame of auto-scroll. It starts the scroller on the first frame, cancels the list's
 * own touch handling once, scrolls the list by the frame's distance and posts itself for the next
 * frame until the scroller has ramped down or the list can't move further.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final AutoScroller autoScroller;

    public DispatchRunnable(int kind, AutoScroller autoScroller) {
        this.kind = kind;
        this.autoScroller = autoScroller;
    }

    @Override
    public void run() {
        AutoScroller owner = autoScroller;
        if (!owner.animating) {
            return;
        }
        ClampedScroller scroller = owner.scroller;
        if (owner.needsReset) {
            owner.needsReset = false;
            scroller.start();
        }
        if (scroller.isFinished() || !owner.shouldAnimate()) {
            owner.animating = false;
            return;
        }
        if (owner.needsCancel) {
            owner.needsCancel = false;
            long now = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
            owner.target.onTouchEvent(cancel);
            cancel.recycle();
        }
        scroller.computeScrollDelta();
        owner.listView.scrollListBy(scroller.deltaY);
        owner.target.postOnAnimation(this);
    }
}
