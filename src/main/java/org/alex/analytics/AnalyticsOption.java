/*
 * A single process-wide switch, on by default; setEnabled changes the shared enum constant for
 * every reader in the process.
 */
package org.alex.analytics;

/**
 * Switches of the analytics SDK.
 */
public enum AnalyticsOption {
    ENABLE_UPLOAD_EXTENDED_BASIC_PARAMETERS(true);

    private boolean enabled;

    AnalyticsOption(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
