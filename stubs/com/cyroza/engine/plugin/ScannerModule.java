// Stand-in for the AVL antivirus engine SDK's scanner module (com.cyroza.engine.plugin.ScannerModule).
package com.cyroza.engine.plugin;

import com.cyroza.engine.common.Module;
import com.cyroza.engine.common.ModuleInfo;

public class ScannerModule extends Module {

    public ScannerModule(ModuleInfo info) {
        super(info);
    }

    /** A module is usable once it has a context to read packages and storage through. */
    public boolean isValid() {
        return getContext() != null;
    }
}
