/*
 * Wraps a Context so it can ask the package manager whether this app's own package holds a given
 * permission.
 */
package org.acra.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Asks the package manager about the app itself.
 */
public final class PackageManagerWrapper {

    private final Context context;

    public PackageManagerWrapper(Context context) {
        this.context = context;
    }

    public boolean hasPermission(String permission) {
        // Only PERMISSION_GRANTED counts, so a denied or unknown permission yields false.
        return context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }
}
