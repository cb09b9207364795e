/*
 * Resolves a resource id at run time with getIdentifier against the context's own package name, so
 * callers need no compiled R class.
 */
package jedi.cabbagesdk.module.util;

import android.content.Context;

/**
 * Resource ids by type and name in the app's own package; 0 when there is none.
 */
public class CabbageResFinder {
    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
