package widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

import app.ui.scroll.AutoScroller;

/**
 * The list of a popup. While a drag is forwarded to it from the view that opened the popup, its
 * auto-scroller is attached and enabled, so holding the finger near an edge scrolls the list.
 */
public class PopupListView extends ListView {
    public AutoScroller autoScroller;

    public PopupListView(Context context) {
        super(context);
    }

    /** Handles one event of a forwarded drag; up and cancel end it. */
    public boolean onForwardedEvent(MotionEvent event) {
        if (autoScroller == null) {
            autoScroller = new AutoScroller(this);
        }
        autoScroller.enabled = true;
        autoScroller.onTouch(this, event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            autoScroller.enabled = false;
        }
        return true;
    }
}
