package org.cloud.library;

/**
 * Where the cloud config is fetched from.
 */
public interface UrlProvider {
    String getConfigUrl();

    String getFileUrl();
}
