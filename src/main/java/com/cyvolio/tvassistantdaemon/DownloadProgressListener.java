/*
 * Turns download callbacks into msg_updating messages on a handler, held weakly so messages are
 * dropped once it is gone. Progress is sent as a percentage in arg2 with arg1 zero. Completion is
 * sent with arg1 set to the finished or failed code, and on success with the DownloadResult as
 * obj.
 */
package com.cyvolio.tvassistantdaemon;

import android.os.Handler;
import android.os.Message;

import com.plugin.common.utils.files.DownloadListener;
import com.plugin.common.utils.files.DownloadResult;

import java.lang.ref.WeakReference;

class DownloadProgressListener implements DownloadListener {

	private WeakReference<Handler> handlerRef;

	public DownloadProgressListener(Handler handler) {
		handlerRef = new WeakReference<Handler>(handler);
	}

	@Override
	public void onDownloadProgress(int current, int total) {
		Handler handler = handlerRef.get();
		// The positive-total check prevents division by zero, and the float math keeps the
		// fraction. For example, 512 of 2048 gives (int)(100 * 512 / 2048) = 25.
		if (handler != null && total > 0) {
			float localTotal = total;
			float localCurrent = current;
			int percent = (int) (100 * localCurrent / localTotal);
			Message.obtain(handler, R.id.msg_updating, 0, percent).sendToTarget();
		}
	}

	@Override
	public void onDownloadFinished(int code, Object result) {
		Handler handler = handlerRef.get();
		if (handler == null) {
			return;
		}
		// 10001 reports a finished download, 20001 a failed one
		if (code == DownloadListener.DOWNLOAD_FINISHED) {
			// A finished code that carries no DownloadResult is reported as a failure.
			if (result instanceof DownloadResult) {
				Message.obtain(handler, R.id.msg_updating, DownloadListener.DOWNLOAD_FINISHED, 0, result)
						.sendToTarget();
			} else {
				Message.obtain(handler, R.id.msg_updating, DownloadListener.DOWNLOAD_FAILED, 0, null)
						.sendToTarget();
			}
		} else if (code == DownloadListener.DOWNLOAD_FAILED) {
			Message.obtain(handler, R.id.msg_updating, DownloadListener.DOWNLOAD_FAILED, 0, null)
					.sendToTarget();
		}
	}

}
