// Stand-in for the AVL antivirus engine SDK's loadable module (com.cyroza.engine.common.Module).
package com.cyroza.engine.common;

import android.content.Context;

public class Module {

    protected final ModuleInfo info;

    public Module(ModuleInfo info) {
        this.info = info;
    }

    public Context getContext() {
        return info.context;
    }
}
