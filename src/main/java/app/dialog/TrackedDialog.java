/*
 * Keeps a process-wide registry of every dialog built through this base class so they can all be
 * closed at once. The constructor resolves the window style by name and registers the new dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zenvono.pay.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class TrackedDialog extends Dialog {
    /**
     * Weak references let closed dialogs be garbage-collected; entries are removed only by
     * dismissAll.
     */
    public static final ArrayList<WeakReference<TrackedDialog>> dialogs = new ArrayList<>();

    public TrackedDialog(Context context, String styleThemeId) {
        super(
                context,
                context.getResources().getIdentifier(styleThemeId, "style", context.getPackageName())
        );
        dialogs.add(new WeakReference<>(this));
        LogUtil.e(getClass().getSimpleName(), "添加了一个dialog对象:" + getClass().getSimpleName());
    }

    public static void dismissAll() {
        try {
            for (int i = 0; i < dialogs.size(); i++) {
                TrackedDialog dialog = dialogs.get(i).get();
                if (dialog != null) {
                    // Removing the dismiss listener first stops dismissAll from triggering each
                    // dialog's own dismiss handling.
                    dialog.setOnDismissListener(null);
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            dialogs.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
