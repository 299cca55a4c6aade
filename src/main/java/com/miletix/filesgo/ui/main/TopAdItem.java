package com.miletix.filesgo.ui.main;

/**
 * One ad slot at the top of the home page, by its ad code.
 */
public class TopAdItem {
    public final String adCode;

    public TopAdItem(String adCode) {
        this.adCode = adCode;
    }
}
