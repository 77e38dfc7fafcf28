/*
 * Shows a short on-screen tip for assistant events delivered by broadcast. onReceive turns the
 * intent into an event and picks a message by the event's concrete type, adding a quoted app or
 * file name or a formatted size. Disconnection and finished-download events show nothing. showTip
 * then displays the text either as a SuperToast with an icon or as a system Toast with a custom
 * layout, depending on the static useSystemToast flag.
 */
package com.cyvolio.tvassistantdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.tvassistantdaemon.broadcast.AssistantEvent;
import com.cyvolio.tvassistantdaemon.broadcast.AssistantIntents;
import com.cyvolio.tvassistantdaemon.broadcast.ClearDiskEvent;
import com.cyvolio.tvassistantdaemon.broadcast.ClearMemoryEvent;
import com.cyvolio.tvassistantdaemon.broadcast.ConnectionEvent;
import com.cyvolio.tvassistantdaemon.broadcast.DisConnectionEvent;
import com.cyvolio.tvassistantdaemon.broadcast.FinishDownloadEvent;
import com.cyvolio.tvassistantdaemon.broadcast.InstallEvent;
import com.cyvolio.tvassistantdaemon.broadcast.OpenEvent;
import com.cyvolio.tvassistantdaemon.broadcast.StartDownloadEvent;
import com.cyvolio.tvassistantdaemon.broadcast.UninstallEvent;

import java.text.DecimalFormat;

public class EventTipReceiver extends BroadcastReceiver {
	/**
	 * Public and static, so it changes the tip style for all receivers at once; true selects the
	 * SuperToast icon tip, false the layout-based Toast.
	 */
	public static boolean useSystemToast = true;

	/**
	 * Every tip is built from the application context, not from the context passed to onReceive.
	 */
	private Context getContext() {
		return AppEnvironment.getApplication();
	}

	private SuperToast createIconToast(int resId, String message) {
		SuperToast iconToast = SuperToast.create(getContext(), message, 2000);
		iconToast.setIcon(resId, SuperToast.IconPosition.LEFT);
		iconToast.setGravity(Gravity.TOP | Gravity.RIGHT, -25, 45);
		return iconToast;
	}

	/**
	 * Negative sizes count as zero. Below 1024*1024 the value is shown in KB, otherwise in MB,
	 * with up to two decimals: 1536 becomes "1.5KB" and 3145728 becomes "3MB".
	 */
	private String formatSizeKbOrMb(long size) {
		if (size < 0)
			size = 0;
		String sizeStr = "";
		if (size == 0) {
			sizeStr = "0KB";
		} else {
			DecimalFormat format = new DecimalFormat("#.##");
			if (size < 1024 * 1024) {
				sizeStr = format.format(new Float(size / 1024f)
						.doubleValue()) + "KB";
			} else {
				sizeStr = format.format(new Float(size / (1024f * 1024f))
						.doubleValue()) + "MB";
			}
		}
		return sizeStr;
	}

	private void showTip(int resId) {
		showTip(getContext().getString(resId));
	}

	/**
	 * The style flag is checked on every call, so changing useSystemToast affects the next tip.
	 */
	private void showTip(String tip) {
		if (useSystemToast) {
			createIconToast(R.drawable.ic_launcher, tip).show();
		} else {
			createDialogToast(tip).show();
		}
	}

	private Toast createDialogToast(String content) {
		Toast toast = new Toast(getContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		View layout = View.inflate(getContext(), R.layout.tip_dialog, null);
		TextView tv = (TextView) layout.findViewById(R.id.description);
		tv.setText(content);
		toast.setView(layout);
		return toast;
	}

	/**
	 * Same scheme one unit higher, with one decimal: below 1024^3 the value is shown in MB, so
	 * 2621440 becomes "2.5MB", and 1610612736 becomes "1.5GB".
	 */
	private static String formatSizeMbOrGb(long size) {
		if (size < 0) {
			size = 0;
		}
		String sizeStr = "";
		if (size == 0) {
			sizeStr = "0MB";
		} else {
			DecimalFormat format = new DecimalFormat("#.#");
			if (size < 1024 * 1024 * 1024) {
				sizeStr = format.format(new Float((size / (1024f * 1024f)))
						.doubleValue()) + "MB";
			} else {
				sizeStr = format.format(
						new Float((size / (1024f * 1024f * 1024f)))
								.doubleValue()).toString()
						+ "GB";
			}
		}
		return sizeStr;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AssistantEvent event = AssistantIntents.getAssistantEvent(intent);
		// A null event shows nothing.
		if (event != null) {
			if (event instanceof ConnectionEvent) {
				showTip(R.string.tvd_tip_connect);
			} else if (event instanceof DisConnectionEvent) {
				// no tip on disconnection
			} else if (event instanceof InstallEvent) {
				// Only successful installs are announced.
				if (((InstallEvent) event).isSuccess()) {
					showTip(getContext().getString(R.string.tvd_tip_installed) 
							+ "\"" + ((InstallEvent) event).getAppName() + "\"");
				}
			} else if (event instanceof OpenEvent) {
				showTip(getContext().getString(R.string.tvd_tip_open) 
						+ "\"" + ((OpenEvent) event).getFileName() + "\"");
			} else if (event instanceof StartDownloadEvent) {
				showTip(getContext().getString(R.string.tvd_tip_download) 
						+ "\"" + ((StartDownloadEvent) event).getFileName() + "\"");
			} else if (event instanceof FinishDownloadEvent) {
				// no tip when a download finishes
			} else if (event instanceof ClearMemoryEvent) {
				String sizeStr = formatSizeKbOrMb(((ClearMemoryEvent) event)
						.getSize());
				// The resource string is a format pattern, and the formatted size text fills its
				// placeholder.
				showTip(String.format(getContext().getString(R.string.tvd_tip_clear_memory), sizeStr));
			} else if (event instanceof UninstallEvent) {
				String tip = "";
				UninstallEvent uninstallEvent = (UninstallEvent) event;
				if (uninstallEvent.isSuccess()) {
					tip = getContext().getString(R.string.tvd_tip_uninstalled)
							+ "\"" + uninstallEvent.getAppName() + "\"";
				} else {
					tip = "\"" + uninstallEvent.getAppName() + "\"";
					tip += getContext().getString(R.string.tvd_tip_uninstall_failed);
				}
				// Only a successful uninstall reaches the screen.
				if (uninstallEvent.isSuccess()) {
					showTip(tip);
				}
			} else if (event instanceof ClearDiskEvent) {
				String sizeStr = formatSizeMbOrGb(((ClearDiskEvent) event)
						.getSize());
				// Disk sizes use the MB/GB formatter; memory sizes use the KB/MB one.
				showTip(String.format(getContext().getString(R.string.tvd_tip_clear_disk), sizeStr));
			}
		}
	}

}
