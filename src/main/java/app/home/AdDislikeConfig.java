package app.home;

import android.view.View;

/**
 * Visibility of the dislike button on ad cards.
 */
public class AdDislikeConfig {

    public static int getVisibility() {
        return View.GONE;
    }
}
