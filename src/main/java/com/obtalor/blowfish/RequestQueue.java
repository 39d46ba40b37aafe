/*
 * Holds an ordered list of requests that an executor worker drains from the front, plus a stop
 * flag and a listener. List access is synchronized on the queue because callers and worker threads
 * share it; listener callbacks are posted to the Handler so they run on its thread rather than the
 * worker's.
 */
package com.obtalor.blowfish;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RequestQueue {

    /**
     * The head is the request running or about to run; it stays in the list until the executor
     * removes it, so stop() can still reach it.
     */
    protected final List<Request<?>> requests = new ArrayList<Request<?>>();
    protected Handler handler;
    protected QueueListener listener;
    protected final AtomicBoolean stopped = new AtomicBoolean(false);
    protected NetworkConfig config;

    private RequestQueue(Handler handler) {
        this.handler = handler;
    }

    public NetworkConfig getConfig() {
        return config;
    }

    public synchronized void addRequest(Request<?> request) {
        requests.add(request);
    }

    public synchronized boolean isEmpty() {
        return requests.isEmpty();
    }

    /**
     * Sets the flag, then stops each pending request so file downloads end early. Synchronized
     * like the worker's changes to the list.
     */
    public synchronized void stop() {
        stopped.set(true);
        for (Request<?> request : requests) {
            request.stop();
        }
    }

    public boolean isStopped() {
        return stopped.get();
    }

    /**
     * Peeks without removing; null when empty.
     */
    public synchronized Request<?> nextRequest() {
        return requests.isEmpty() ? null : requests.get(0);
    }

    public synchronized void removeRequest(Request<?> request) {
        requests.remove(request);
    }

    public void setListener(QueueListener listener) {
        this.listener = listener;
    }

    protected void notifyStart() {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
        }
    }

    protected void notifyFinish() {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish();
                }
            });
        }
    }

    protected void notifyError() {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
    }

    public static RequestQueue create() {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one.
        return new RequestQueue(new Handler());
    }

    /**
     * A null handler works only while no listener is set, because each notify method posts only
     * when a listener exists.
     */
    public static RequestQueue create(Handler handler) {
        return new RequestQueue(handler);
    }

    @Override
    public String toString() {
        return "Queue [mRequests=" + requests + ", mHandler=" + handler + ", mListener=" + listener
                + ", stopped=" + stopped + "]";
    }

}
