package com.apus.accessibility.monitor.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service the permission guide asks the user to enable; the app only checks
 * that it is enabled, so it handles no events itself.
 */
public class AccessibilityMonitorService extends AccessibilityService {
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
