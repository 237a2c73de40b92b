/*
 * Keeps a static registry of weak references to each BaseDialog subclass instance constructed, so
 * dismissAll can close every one still alive in a single call. The constructor applies the
 * "anfan_dialog" style, registers the instance and logs its class simple name.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import app.sdk.support.ResourceLookup;

import com.zenvono.pay.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog extends Dialog {

    // 所有创建过的 dialog，用于统一关闭
    public static List openDialogs = new ArrayList();

    public BaseDialog(Context context) {
        super(context, ResourceLookup.getStyleResource(context, "anfan_dialog"));
        // A weak reference lets a dialog that is no longer used elsewhere be garbage collected
        // while still listed; dismissAll skips entries whose get() returns null.
        openDialogs.add(new WeakReference(this));
        LogUtil.e(this.getDialogName(), "添加了一个dialog对象:" + this.getDialogName());
    }


    public static void dismissAll() {
        try {
            for(int i = 0; i < openDialogs.size(); ++i) {
                BaseDialog dialog = (BaseDialog)((WeakReference)openDialogs.get(i)).get();
                if (dialog != null) {
                    // Clearing the dismiss listener first keeps each dialog's dismiss callback
                    // from running during the bulk close.
                    dialog.setOnDismissListener(null);
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The list is emptied only here, so dialogs created afterwards start a fresh registry.
            openDialogs.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getDialogName() {
        return this.getClass().getSimpleName();
    }


}
