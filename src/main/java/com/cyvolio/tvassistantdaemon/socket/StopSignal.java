/*
 * Marker placed on the write queue by stop. TaskQueueRunner returns on seeing it and never calls
 * its run.
 */
package com.cyvolio.tvassistantdaemon.socket;

import com.cyvolio.tvassistantdaemon.util.SystemUtils;

class StopSignal implements Runnable {
    StopSignal() {
    }

    @Override
    public void run() {
        SystemUtils.printLog("AsyncSocketServer-->Stop");
    }
}
