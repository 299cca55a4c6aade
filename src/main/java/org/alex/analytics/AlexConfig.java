package org.alex.analytics;

import java.util.List;

/**
 * What the app tells the analytics SDK about itself.
 */
public abstract class AlexConfig {

    public abstract String getAppId();

    public abstract String getChannel();

    public abstract String getClientId();

    public abstract List<String> getTags();

    public abstract String getStatUrl();

    public abstract String getReportUrl();

    public abstract String getSimpleUrl();
}
