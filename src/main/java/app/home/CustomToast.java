/*
 * Shows short on-screen messages through one reused toast slot: each of the three show overloads
 * ends in the CharSequence version, which cancels the toast still held before it builds and shows
 * a new one, so a fast run of calls leaves only the newest text on screen.
 */
package app.home;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast of fixed duration; each show replaces the text of the last one.
 */
public class CustomToast {

    private final Context context;
    private final int duration;
    private Toast toast;

    public CustomToast(Context context, int duration) {
        // Holding the application context keeps an activity passed in from being held by this
        // object; the given context is used only when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.duration = duration;
    }

    public void show(int resId) {
        // getText keeps any styling spans in the string resource, which getString would drop.
        show(context.getText(resId));
    }

    public void show(String text) {
        show((CharSequence) text);
    }

    public void show(CharSequence text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, duration);
        toast.show();
    }
}
