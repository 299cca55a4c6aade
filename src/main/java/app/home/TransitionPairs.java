/*
 * Wraps androidx Pair.create to build a view and transition-name pair for shared-element scene
 * transitions.
 */
package app.home;

import android.view.View;

import androidx.core.util.Pair;

/**
 * Shared-element pairs for scene transitions.
 */
public class TransitionPairs {

    public static Pair<View, String> create(View view, String name) {
        return Pair.create(view, name);
    }
}
