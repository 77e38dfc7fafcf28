/*
 * Dialog with a message and text buttons, built from a fixed layout and a custom theme. After
 * construction only the positive button is visible, and both buttons just dismiss.
 * setPositiveButton and setMessage return the dialog, so calls can be chained before show.
 */
package com.cyvolio.tvassistantdaemon;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public class CustomAlertDialog extends Dialog {

	private TextView messageView;
	private TextView positiveButton;
	private TextView negativeButton;
	private View horizontalSplitter;

	public CustomAlertDialog(Context context) {
		super(context, R.style.CustomAlertDialog);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.custom_alert_dialog);
		messageView = (TextView) findViewById(R.id.message);
		positiveButton = (TextView) findViewById(R.id.positive_btn);
		negativeButton = (TextView) findViewById(R.id.negative_btn);
		horizontalSplitter = findViewById(R.id.horizontal_spliter);
		// These default handlers only dismiss; setPositiveButton replaces the positive one.
		positiveButton.setOnClickListener(new PositiveDismissListener(this));
		negativeButton.setOnClickListener(new NegativeDismissListener(this));
		horizontalSplitter.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
	}

	public CustomAlertDialog setPositiveButton(int resId,
			final DialogInterface.OnClickListener listener) {
		positiveButton.setText(resId);
		// With a null listener the button still just dismisses; with a listener, the listener
		// decides whether the dialog closes.
		positiveButton.setOnClickListener(new ButtonClickListener(this, listener));
		return this;
	}

	public CustomAlertDialog setMessage(String message) {
		messageView.setText(message);
		return this;
	}

}
