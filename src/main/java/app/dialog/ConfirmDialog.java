/*
 * Two-button confirm dialog. The constructor inflates a fixed layout, finds the message, title and
 * button views by resource name and applies the button labels. setMessage fills in the message,
 * and clicks on either button are forwarded to the listener field. onCreate installs the layout
 * and fixes the window width at 287 dp.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.listener.ConfirmListener;
import app.sdk.support.DensityUtil;

public class ConfirmDialog extends TrackedDialog implements View.OnClickListener {

	public final Context context;
	public final View contentView;
	public final TextView messageText;
	public final TextView titleText;
	public final TextView affirmButton;
	public final TextView cancelButton;
	public ConfirmListener listener;

	public ConfirmDialog(Context context,
			String cancel,String affirm) {
		super(context, "anfan_dialog");
		this.context = context;
		String title = null;
		if (TextUtils.isEmpty(title)) {
			title = "";
		}

		// Null labels become empty strings here, and empty labels are skipped below, so the
		// layout's own text stays in place for any label not supplied.
		if (TextUtils.isEmpty(cancel)) {
			cancel = "";
		}
		if (TextUtils.isEmpty(affirm)) {
			affirm = "";
		}

		contentView = View.inflate(context, context.getResources()
				.getIdentifier("dialog_common", "layout",
						context.getPackageName()), null);
		// 点击外部不消失
		setCanceledOnTouchOutside(false);

		 messageText = contentView.findViewById(context.getResources()
				.getIdentifier("af_tv_alert_msg", "id",
						context.getPackageName()));
		 titleText = contentView.findViewById(context.getResources()
				.getIdentifier("af_tv_alert_title", "id",
						context.getPackageName()));

		 cancelButton = contentView.findViewById(context.getResources()
					.getIdentifier("af_tv_cancel", "id",
							context.getPackageName()));

		 affirmButton = contentView.findViewById(context.getResources()
					.getIdentifier("af_tv_affirm", "id",
							context.getPackageName()));

		 RelativeLayout rl_content = contentView.findViewById(context.getResources()
					.getIdentifier("af_rl_content", "id",
							context.getPackageName()));

		// Only the two buttons are wired; listener must be assigned before either one is tapped,
		// because onClick calls it directly.
		affirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}

		if (!TextUtils.isEmpty(cancel)) {
			cancelButton.setText(cancel);
		}
		if (!TextUtils.isEmpty(affirm)) {
			affirmButton.setText(affirm);
		}
	}

	public final void setMessage(String msg) {
		// An empty or null message leaves the current text unchanged.
		if (!TextUtils.isEmpty(msg)) {
			messageText.setText(msg);
		}
	}

	@Override
	public final void onClick(View v) {
		// Buttons are matched by identity against the views found in the constructor.
		if (v == affirmButton) {
			listener.OnAffirmListener();
		} else if (v == cancelButton) {
			listener.OnCancelListener();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		Window window = getWindow();

		WindowManager.LayoutParams params = window.getAttributes();
		// Only the width is overridden; the other window attributes keep the values the style gave
		// them.
		params.width = DensityUtil.dpToPx(context, 287f);
		 window.setAttributes(params);
	}
}
