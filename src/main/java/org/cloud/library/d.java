package org.cloud.library;

import java.io.InputStream;

import app.home.AppInfoUtils;
import app.home.PropConfig;

/**
 * Opens a cloud config file: the downloaded copy, else the asset of that name, else null.
 */
public class d {

    public static InputStream a(String fileName) {
        return PropConfig.open(AppInfoUtils.getContext(), fileName);
    }
}
