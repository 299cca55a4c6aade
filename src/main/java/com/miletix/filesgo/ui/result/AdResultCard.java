package com.miletix.filesgo.ui.result;

/**
 * Ad card on a result page, shown by AdCardHolder over the native_ad layout.
 */
public class AdResultCard extends ResultCard {
    @Override
    public int getType() {
        return 100;
    }
}
