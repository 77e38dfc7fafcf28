/*
 * Shows SuperToast views one at a time from a FIFO queue by adding them directly to the window
 * manager, with each step driven by handler messages. enqueue adds a toast and tries to show the
 * head of the queue. A toast with a positive duration is removed after that duration plus 500 ms.
 * Removal dequeues the head, schedules the next attempt 500 ms later and calls the dismiss
 * callback.
 */
package com.cyvolio.tvassistantdaemon;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class ToastManager extends Handler {

	private static final int MSG_DELAY_SHOW_NEXT_TOAST = 4477780; // 延时显示下一个toast的消息
	private static final int MSG_SHOW_TOAST = 4281172; // 显示Toast的消息
	private static final int MSG_CANCEL_TOAST = 5395284; // 取消Toast的消息

	private static ToastManager instance;
	private final Queue<SuperToast> toastQueue = new LinkedBlockingQueue<SuperToast>();

	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so the first call
	 * must come from a thread that has one, since handleMessage adds and removes window views.
	 */
	protected static synchronized ToastManager getInstance() {
		if (instance != null) {
			return instance;
		}
		instance = new ToastManager();
		return instance;
	}

	private ToastManager() {

	}

	private void scheduleMessage(SuperToast toast, int message, long delay) {
		// 调度消息；toast为消息参数，大多数是通过消息参数来完成工作的
		Message msg = obtainMessage(message);
		msg.obj = toast; // Toast绑定到消息中
		this.sendMessageDelayed(msg, delay); // 设定消息延迟一点点发出
	}

	/**
	 * When the head is already on screen, this only schedules that toast's cancel, or a later
	 * retry, instead of showing a second toast.
	 */
	private void showNextToast() {
		if (toastQueue.isEmpty()) {
			return;
		}
		SuperToast toast = toastQueue.peek(); // 获取第一个Toast
		if (!toast.isShowing()) { // 如果没有在屏幕上显示，触发其显示操作
			Message msg = obtainMessage(MSG_SHOW_TOAST);
			msg.obj = toast;
			this.sendMessage(msg);
		} else { // 如果已经在屏幕上显示
			if (toast.getDuration() <= 0) { // 持久显示的话，那就要在该Toast显示
				// 调度一个取消显示该Toast的任务
				// 显示时长为3000毫秒
				scheduleMessage(toast, MSG_CANCEL_TOAST, 3000);
			} else { 	// 持续的话，那就调度一个显示下一个Toast的动作
				// 显示时长就是该Toast的时长再加上一定缓冲的时间（隐藏动画的时间）
				scheduleMessage(toast, MSG_DELAY_SHOW_NEXT_TOAST,
						getDisplayDuration(toast));
			}
		}
	}

	/** 获取Toast的显示时长 */
	private long getDisplayDuration(SuperToast toast) {
		// For example, a 2000 ms toast gives a retry 3000 ms later.
		return toast.getDuration() + 1000; // 1000是一个缓冲时间，以防万一
	}

	private void showToastView(SuperToast toast) {
		// Prevents adding the same view twice when a show message is sent again for the head.
		if (toast.isShowing()) {
			return;
		}
		// 获取Toast的视图和窗口管理器以及布局参数
		View view = toast.getView();
		WindowManager wm = toast.getWindowManager();
		WindowManager.LayoutParams params = toast.getWindowManagerParams();
		// 让窗口显示
		if (wm != null) {
			wm.addView(view, params);
		}
		if (toast.getDuration() > 0) { // 持续有限时间
			// 调度一个取消显示的动作
			// 在该Toast的显示时长之后，加上一定缓冲时间（淡出动画时间），取消显示
			scheduleMessage(toast, MSG_CANCEL_TOAST, toast.getDuration() + 500);
		} else {
			if (toastQueue.size() > 1) { // 持续显示
				// 如果有下一个，调度一个取消显示的动作（4000ms缓冲）
				scheduleMessage(toast, MSG_CANCEL_TOAST, 4000);
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		SuperToast toast = (SuperToast) msg.obj; // 取出Toast对象
		switch (msg.what) { // 根据消息类型来调用相应的(工作)方法
		case MSG_SHOW_TOAST: // 显示Toast
			showToastView(toast);
			break;
		case MSG_CANCEL_TOAST: // 取消Toast
			removeToastView(toast);
			break;
		case MSG_DELAY_SHOW_NEXT_TOAST: // 触发显示下一个Toast
			showNextToast();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	/**
	 * 将一个Toast加入到等待显示的队列中
	 */
	protected void enqueue(SuperToast toast) {
		toastQueue.add(toast);
		showNextToast();
	}

	protected void removeToastView(SuperToast toast) {
		WindowManager wm = toast.getWindowManager(); // 取出Toast视图相应的窗口对象
		View view = toast.getView(); // 取出Toast视图
		// A cancel does nothing unless the view is on screen. poll removes the queue head, not
		// necessarily the toast passed in, so cancels must target the head.
		if (wm != null && view.isShown()) {
			toastQueue.poll(); // 把Toast从队列中移出
			wm.removeView(view); // 利用窗口管理器视图移除Toast的视图
			// 调度下一个Toast的显示（触发器）
			scheduleMessage(toast, MSG_DELAY_SHOW_NEXT_TOAST, 500);
			if (toast.getOnDismissListener() != null) { // 一旦关闭处理它的关闭事件处理器
				toast.getOnDismissListener().onViewClick(toast.getView());
			}
		}
	}
}
