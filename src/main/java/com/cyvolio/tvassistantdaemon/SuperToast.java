/*
 * Builds a dark, translucent text window with white text and an optional left icon. create() makes
 * the view and one LayoutParams object at once. setIcon and setGravity then change that same view
 * and object, and the getters hand them, with the window manager and duration, to ToastManager
 * once show() has queued the toast. The parameters keep the window from taking focus or touches
 * while it holds the screen on.
 */
package com.cyvolio.tvassistantdaemon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A toast window with an optional icon beside its message. show() hands it to ToastManager, which
 * adds its view through the WindowManager, removes it after the duration and shows the next one.
 */
public class SuperToast {

	public enum IconPosition {
		LEFT
	}

	/**
	 * Both paddings are in dp and are turned into pixels with the display metrics of the context's
	 * resources.
	 */
	private static final int PADDING_DP = 12;
	private static final int ICON_PADDING_DP = 10;
	private static final int BACKGROUND_COLOR = 0xE0202020;

	private final int duration;
	private final TextView view;
	private final WindowManager windowManager;
	private final WindowManager.LayoutParams params;
	/** Nothing sets it yet; ToastManager calls it, when set, once the view has been removed. */
	private ViewClickCallback onDismissListener;

	/**
	 * The window manager comes from the given context, so the toast window is added through that
	 * context's window service.
	 */
	private SuperToast(Context context, String message, int durationMs) {
		this.duration = durationMs;
		this.windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		view = new TextView(context);
		view.setText(message);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(BACKGROUND_COLOR);
		view.setGravity(Gravity.CENTER_VERTICAL);
		int padding = dpToPx(context, PADDING_DP);
		view.setPadding(padding, padding, padding, padding);
		view.setCompoundDrawablePadding(dpToPx(context, ICON_PADDING_DP));

		params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// FLAG_NOT_TOUCHABLE means the window never receives touch events, so touches reach
		// whatever lies below it.
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		params.format = PixelFormat.TRANSLUCENT;
		params.windowAnimations = android.R.style.Animation_Toast;
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	}

	/**
	 * The float from applyDimension is truncated, not rounded: 12 dp at density 1.5 gives 18 px,
	 * and 10 dp at density 1.33 gives 13.3, stored as 13.
	 */
	private static int dpToPx(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * @param durationMs how long the toast stays up; 0 or less keeps it until ToastManager cancels
	 *            it for the next one
	 */
	public static SuperToast create(Context context, String message, int durationMs) {
		return new SuperToast(context, message, durationMs);
	}

	public void setIcon(int resId, IconPosition position) {
		// LEFT is the only position, so the drawable always goes to the left and the other three
		// slots get 0, meaning no drawable.
		if (position == IconPosition.LEFT) {
			view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		}
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		// Replaces the default bottom-centre gravity. The offsets are measured from the edge the
		// gravity picks.
		params.gravity = gravity;
		params.x = xOffset;
		params.y = yOffset;
	}

	public void show() {
		ToastManager.getInstance().enqueue(this);
	}

	/**
	 * True while the view is attached to its window and visible.
	 */
	public boolean isShowing() {
		return view.isShown();
	}

	public int getDuration() {
		return duration;
	}

	public View getView() {
		return view;
	}

	public WindowManager getWindowManager() {
		return windowManager;
	}

	public WindowManager.LayoutParams getWindowManagerParams() {
		return params;
	}

	public ViewClickCallback getOnDismissListener() {
		return onDismissListener;
	}
}
