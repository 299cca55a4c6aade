// Stand-in for the AVL antivirus engine SDK's module description (com.cyroza.engine.common.ModuleInfo).
package com.cyroza.engine.common;

import android.content.Context;

public class ModuleInfo {

    final Context context;
    final String version;

    public ModuleInfo(Context context, String version) {
        this.context = context;
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
