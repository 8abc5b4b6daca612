/*
 * Builds and shows a one-button dialog around a given amount text, keeping the last dialog so
 * dismiss can close it.
 */
package com.norrono.laizhuan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrono.laizhuan.R;

/**
 * Dialog that shows the amount a claimed red envelope held.
 */
public class AlertDialogView {
	private Activity mActivity;
	private Dialog mDialog;

	public AlertDialogView(Activity activity) {
		mActivity = activity;
	}

	/** Shows the amount (already formatted, unit included); the button closes the dialog. */
	public void getRedEnvelDialog(String money) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog, null);
		((TextView) view.findViewById(R.id.alert_money)).setText(money);
		view.findViewById(R.id.alert_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Each call makes a new dialog and overwrites mDialog, so dismiss only reaches the most
		// recent one.
		mDialog = new AlertDialog.Builder(mActivity, R.style.add_dialog).create();
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		// The custom view is set after show, so it replaces the content the dialog builds when it
		// is first shown.
		mDialog.setContentView(view);
	}

	public void dismiss() {
		// Does nothing when no dialog has been shown yet, when it is already closed, or when the
		// activity is finishing.
		if (mDialog != null && mDialog.isShowing() && !mActivity.isFinishing()) {
			mDialog.dismiss();
		}
	}
}
