package app.ad.sdk.core.util;

import android.content.Context;

/**
 * Finds a resource by name and type.
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    /** The resource's id in the context's package, 0 when there is none. */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
