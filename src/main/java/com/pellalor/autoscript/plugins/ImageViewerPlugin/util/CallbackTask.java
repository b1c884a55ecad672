/*
 * Wraps a task so that running it also reports the outcome: complete is called after success, and
 * handleException if the task or the success callback throws an Exception.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.util;

public class CallbackTask implements Runnable {

    private final Runnable task;
    private final Callback callback;
    private final ErrorCallback errorCallback;

    public CallbackTask(Runnable task, Callback callback, ErrorCallback errorCallback) {
        this.task = task;
        this.callback = callback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run() {
        try {
            task.run();
            callback.complete();
        }
        catch (Exception e) {
            // Only Exception subclasses reach here, including one thrown by callback.complete; the
            // exception is not passed on, and Errors propagate out of run.
            errorCallback.handleException();
        }
    }
}
