// Stand-in for androidx's NotificationCompat.Builder; builds through the platform's Notification.Builder.
package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.ArrayList;

public final class NotificationBuilder {
    private static final int MAX_LENGTH = 5120;
    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public final ArrayList<NotificationAction> actions = new ArrayList<>();
    public CharSequence title;
    public CharSequence text;
    public String category;
    public int priority;
    public int visibility;
    public PendingIntent contentIntent;
    public int foregroundBehavior;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public static CharSequence limitLength(CharSequence text) {
        return text != null && text.length() > MAX_LENGTH ? text.subSequence(0, MAX_LENGTH) : text;
    }

    public void setFlag(int flag, boolean on) {
        notification.flags = on ? notification.flags | flag : notification.flags & ~flag;
    }

    public Notification build() {
        // This stub always uses the two-argument Notification.Builder constructor, which exists
        // only from API 26, whereas androidx also builds on older platforms.
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setCategory(category)
                .setPriority(priority)
                .setVisibility(visibility)
                .setContentIntent(contentIntent)
                .setDeleteIntent(notification.deleteIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setForegroundServiceBehavior(foregroundBehavior);
        }
        for (NotificationAction action : actions) {
            Icon icon = action.icon == 0 ? null : Icon.createWithResource(context, action.icon);
            builder.addAction(new Notification.Action.Builder(icon, action.title, action.intent).build());
        }
        Notification built = builder.build();
        built.flags |= notification.flags;
        return built;
    }
}
