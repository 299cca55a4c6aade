// Stand-in for the AVL antivirus engine SDK's loader error (com.cyroza.engine.framework.EngineException).
package com.cyroza.engine.framework;

public class EngineException extends Exception {

    private final int code;

    public EngineException(int code) {
        super("engine error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
