/*
 * Full-screen loading overlay. onCreate removes the title, sets the fullscreen flag, hides both
 * system bars in sticky immersive mode, inflates web_dialog_loading and stretches the window over
 * the parent.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenvono.pay.R;

public class LoadingDialog extends Dialog {
    public Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;

    }

    public final void setFullScreen() {
        // requestWindowFeature must run before any content is added, which is why onCreate calls
        // setFullScreen before setContentView; calling it after the layout is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setImmersiveMode() {
        // With the sticky flag, a swipe reveals the bars only briefly and they hide again on their
        // own.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setImmersiveMode();
        setContentView(R.layout.web_dialog_loading);
        // A transparent background removes the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // MATCH_PARENT in both dimensions makes the window cover the screen instead of wrapping
        // the layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }
}
