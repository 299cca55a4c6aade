package org.zalronor.crash.upload;

import app.home.CommonUtils;
import app.home.CrashDataSource;

import java.io.Serializable;

/**
 * What an upload needs: the app's identity for the report, where to send it, and for native
 * crashes the data source. It travels in intents to the crash process.
 */
public class UploadBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** App name shown in the dialogs. */
    public String label;
    public String product;
    public String version;
    public String channel;
    public String deviceId;
    public String uploadUrl;
    public CrashDataSource dataSource;
    public CommonUtils.CrashType type;

    public UploadBean() {
    }

    public UploadBean(UploadBean src, CommonUtils.CrashType type) {
        label = src.label;
        product = src.product;
        version = src.version;
        channel = src.channel;
        deviceId = src.deviceId;
        uploadUrl = src.uploadUrl;
        dataSource = src.dataSource;
        this.type = type;
    }
}
