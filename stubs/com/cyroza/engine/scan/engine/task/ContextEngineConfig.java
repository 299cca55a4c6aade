// Stand-in for the AVL antivirus engine SDK's context-bound settings
// (com.cyroza.engine.scan.engine.task.ContextEngineConfig).
package com.cyroza.engine.scan.engine.task;

import android.content.Context;

public class ContextEngineConfig extends EngineConfig {

    private final boolean cloudEnabled;

    public ContextEngineConfig(Context context, boolean cloudEnabled) {
        super(context);
        this.cloudEnabled = cloudEnabled;
    }

    public boolean isCloudEnabled() {
        return cloudEnabled;
    }
}
