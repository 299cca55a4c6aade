package org.zalronor.crash;

/**
 * Settings the app passes to {@link HeraCrash#init}.
 */
public abstract class CrashConfig {

    /** Where crash reports are posted. */
    public abstract String getReportUrl();
}
