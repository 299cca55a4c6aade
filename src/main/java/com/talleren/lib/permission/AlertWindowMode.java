package com.talleren.lib.permission;

/**
 * How a floating window is shown: straight through the window manager (no grant needed), or only
 * after the user allowed it in the overlay settings.
 */
public enum AlertWindowMode {
    TO_WINDOW_MANAGER,
    TO_SETTINGS
}
