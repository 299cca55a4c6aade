package common;

import android.content.Context;

/**
 * A start-up module that ModuleManager initialises once.
 */
public abstract class ModuleBase {
    public abstract Class<? extends ModuleBase>[] getDependencies();

    public abstract boolean isAsync();

    public abstract String getName();

    protected abstract boolean onInit(Context context);
}
