// Stand-in for the AVL antivirus engine SDK's module loader (com.cyroza.engine.framework.BaseLoader).
// load() builds the module, checks it and initialises it; 0 means loaded, any other value is an
// error code.
package com.cyroza.engine.framework;

import android.content.Context;

import com.cyroza.engine.common.Module;
import com.cyroza.engine.common.ModuleInfo;
import com.cyroza.engine.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoader {

    public static final int ERROR_NO_CONTEXT = 1001;
    public static final int ERROR_INVALID_MODULE = 1002;
    public static final int ERROR_INIT_FAILED = 1003;

    private final List<Module> modules = new ArrayList<>();

    public int load(Context context) {
        if (context == null) {
            return ERROR_NO_CONTEXT;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Module module = createModule(new ModuleInfo(appContext, getVersion()));
        if (module == null || !checkModule(module)) {
            return ERROR_INVALID_MODULE;
        }
        try {
            return initModule(module) ? 0 : ERROR_INIT_FAILED;
        } catch (EngineException e) {
            LogUtils.error("BaseLoader", "initModule", e);
            return e.getCode();
        }
    }

    protected void addModule(Module module) {
        modules.add(module);
    }

    protected abstract Module createModule(ModuleInfo moduleInfo);

    protected abstract String getVersion();

    protected abstract boolean checkModule(Module module);

    protected abstract boolean initModule(Module module) throws EngineException;
}
