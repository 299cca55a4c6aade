/*
 * Value object naming one installed package's icon; it compares by package name, so equal models
 * share cache entries.
 */
package com.baselib.glidemodel;

/**
 * Model of an installed package's icon, for ImageLoader.with(ctx).as(PackageIconModel.class).
 */
public class PackageIconModel {

    public final String packageName;

    public PackageIconModel(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object o) {
        // A null package name equals nothing, not even the same instance, and it hashes to 0.
        return o instanceof PackageIconModel && packageName != null
                && packageName.equals(((PackageIconModel) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
