/*
 * Drains the receiver's pendingActions queue on whatever thread runs it, executing each queued
 * action in turn and holding receiver.busy true for the whole drain.
 */
package com.cyvolio.tvassistantdaemon;

import com.cyvolio.tvassistantdaemon.util.SystemUtils;

class ProcessQueueRunnable implements Runnable {
    final AppInfoReceiver receiver;

    ProcessQueueRunnable(AppInfoReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void run() {
        SystemUtils.printLog("AppInfoReceiver[[Start processing >>>>>");
        receiver.busy = true;
        while (!receiver.pendingActions.isEmpty()) {
            Runnable action = receiver.pendingActions.poll();
            // poll can still yield null if the queue emptied after the isEmpty check, and such a
            // null is skipped.
            if (action != null) {
                action.run();
            }
        }
        receiver.busy = false;
        SystemUtils.printLog("AppInfoReceiver[[Finish processing >>>>>");
    }
}
