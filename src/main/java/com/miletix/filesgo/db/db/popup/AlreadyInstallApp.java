/*
 * Holds one already_install_app row (numeric id, package name, app name), and toString prints all
 * three for logging.
 */
package com.miletix.filesgo.db.db.popup;

public class AlreadyInstallApp {
    /**
     * Zero means no id yet: the insert binds it through nullif(?, 0), so SQLite assigns a key.
     */
    public int uuid;

    public String packageName;

    public String appName;

    @Override
    public String toString() {
        return "AlreadyInstallApp{" +
                "uuId='" + uuid + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                '}';
    }
}
