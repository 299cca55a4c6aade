/*
 * Plugs the scanner into the BaseLoader lifecycle. It creates a ScannerModule for each module info
 * and adds it, validates it through isValid, and initialises it by preparing a ScanCore. On
 * success, the ScanCore is configured with the module's context and cloud enabled, then registered
 * in ModuleRegistry under the key "av". A negative prepare result raises EngineException 1006.
 */
package com.cyroza.engine.security;

import com.cyroza.engine.common.Module;
import com.cyroza.engine.common.ModuleRegistry;
import com.cyroza.engine.framework.EngineException;
import com.cyroza.engine.plugin.ScannerModule;
import com.cyroza.engine.scan.engine.ScanCore;

import java.util.HashMap;

public final class AVLScanner extends com.cyroza.engine.framework.BaseLoader {

    @Override
    protected final Module createModule(com.cyroza.engine.common.ModuleInfo moduleInfo) {
        ScannerModule module = new ScannerModule(moduleInfo);
        addModule(module);
        return module;
    }

    @Override
    protected final String getVersion() {
        return "1.0.0";
    }

    @Override
    protected final boolean checkModule(Module module) {
        return ((ScannerModule) module).isValid();
    }

    @Override
    protected final boolean initModule(Module module) throws EngineException {
        // A fresh map is created on each call, so each registration carries only the "av" entry.
        HashMap hashMap = new HashMap();
        ScanCore scanCore = new ScanCore(module);
        int prepareResult = scanCore.prepare();
        if (prepareResult >= 0) {
            scanCore.setConfig(new com.cyroza.engine.scan.engine.task.ContextEngineConfig(module.getContext(), true));
            hashMap.put("av", scanCore);
            ModuleRegistry.register(hashMap);
            return true;
        }
            throw new EngineException(1006);

    }


}
