// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.service.internal;

import android.os.Handler;

/**
 * Runs the scanner's work on one thread's looper.
 */
public class TaskQueue {

    private final Handler handler;

    public TaskQueue(Handler handler) {
        this.handler = handler;
    }

    public void post(Runnable task) {
        handler.post(task);
    }
}
