package com.miletix.filesgo.ui.boost.widget;

/**
 * Callbacks of the boost views.
 */
public class BoostCallbacks {

    public interface BoostViewCallback {
        /** the boost animation has finished: show the result */
        void onOpenResult();

        /** the user closed the boost view */
        void onClose();
    }
}
