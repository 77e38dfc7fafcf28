/*
 * Runs the service's HttpServer: first initServer, then startServer on port 7931, which blocks for
 * as long as the server runs. An initialization failure stops the service, and a start failure
 * stops the service and also kills the whole process.
 */
package com.cyvolio.tvassistantdaemon.httpserver;

import android.os.Process;

import com.plugin.common.utils.Logger;

/**
 * Initializes and starts the HTTP server off the main thread.
 */
class ServerThread extends Thread {
    final HttpServerService service;

    ServerThread(HttpServerService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        service.log("===========Try to init HTTP Server============");
        if (service.httpServer != null) {
            if (!service.httpServer.initServer()) {
                Logger.log("HttpServerService", "ServerThread, initServer failed!");

                service.log("===========HTTP Server initialization failed! ============");
                // exit
                service.stopSelfService();
            } else {
                // Read again because onDestroy can set httpServer to null from another thread.
                if (service.httpServer != null) {

                    if (!service.httpServer.startServer(7931)) {
                        Logger.log("HttpServerService", "ServerThread, startServer failed!");

                        service.log("===========ServerThread, startServer failed! ============");
                        // exit
                        service.stopSelfService();
                        Process.killProcess(Process.myPid());
                    } else {
                        // Reached only after startServer returns true, which happens once the
                        // reactor has stopped.
                        Logger.log("HttpServerService", "Server_thread" + " Exiting cleanly, returning from run()");
                        service.log("===========Server_thread" + " Exiting cleanly ============");
                    }
                }
            }
        }
    }
}
