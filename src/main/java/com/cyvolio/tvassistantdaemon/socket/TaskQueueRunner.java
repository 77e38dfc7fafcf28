/*
 * Takes tasks from the shared blocking queue and runs them one by one, in order, on its own
 * thread, blocking while the queue is empty. It returns on a StopSignal or on interruption, and an
 * exception thrown by a task also ends the loop.
 */
package com.cyvolio.tvassistantdaemon.socket;

import java.util.concurrent.BlockingQueue;

class TaskQueueRunner implements Runnable {
    private BlockingQueue<Runnable> taskQueue;

    public TaskQueueRunner(BlockingQueue<Runnable> taskQueue) {
        this.taskQueue = taskQueue;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Runnable task = this.taskQueue.take();
                if (task == null || task instanceof StopSignal) {
                    return;
                }
                task.run();
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
