/*
 * Resource ids looked up by name in the context's package.
 */
package app.sdk.support;

import android.content.Context;

public final class ResourceLookup {

    /**
     * getViewId(ctx, "foo") looks up "id/foo" in the context's package.
     */
    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStyleResource(Context context, String name) {
        return getId(context, name, "style");
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
     * rather than an exception, and resources of other packages are never found.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
