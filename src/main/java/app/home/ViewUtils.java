/*
 * Two view helpers: one runs a layout callback once, on the next global layout of a view, and the
 * other computes a point on a circle from a centre, a radius and an angle in degrees.
 */
package app.home;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtils {

    /**
     * 在该view 的global layout，即见到view时，执行callback
     * @param view 目标view
     * @param callback 要执行的事件
     */
    public static void runOnGlobalLayout(final View view, final ViewTreeObserver.OnGlobalLayoutListener callback) {
        if (view != null) {
            // The wrapper removes itself before calling the callback, so the callback runs only on
            // the first layout pass. A null view registers nothing.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    // SDK levels above Jelly Bean use removeOnGlobalLayoutListener, and older ones
                    // use the deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    if (callback != null) {
                        callback.onGlobalLayout();
                    }
                }
            });
        }
    }

    // 以(start, end)为圆心，按半径和角度求圆上的点
    public static double[] polarOffset(float start, float end, float radius, double angle) {
        // Degrees are converted to radians. For example, centre (10, 20), radius 5 and angle 90
        // give about (10, 25), since cos 90° is near 0 and sin 90° is 1.
        double x1 = Math.cos(Math.PI * angle / 180) * radius;
        double y1 = Math.sin(Math.PI * angle / 180) * radius;
        return new double[]{start + x1, end + y1};
    }
}
