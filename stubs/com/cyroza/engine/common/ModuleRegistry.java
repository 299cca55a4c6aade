// Stand-in for the AVL antivirus engine SDK's module registry (com.cyroza.engine.common.ModuleRegistry).
// Modules that finished initialising are kept here under their key ("av" for the scan core).
package com.cyroza.engine.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModuleRegistry {

    private static final Map<String, Object> modules = new ConcurrentHashMap<>();

    private ModuleRegistry() {
    }

    public static void register(Map<String, Object> entries) {
        modules.putAll(entries);
    }

    public static Object get(String key) {
        return modules.get(key);
    }
}
