/*
 * Runs CallbackTask twice on the calling thread: a task that finishes leads to the done callback,
 * while one that throws leads to the error callback instead, and neither run lets the exception
 * out.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.util;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CallbackTaskTest {

    @Test
    public void successCallsTheCallbackAndAnExceptionTheErrorCallback() {
        List<String> calls = new ArrayList<>();
        new CallbackTask(() -> calls.add("task"), () -> calls.add("done"), () -> calls.add("error")).run();
        new CallbackTask(() -> {
            throw new IllegalStateException();
        }, () -> calls.add("done"), () -> calls.add("error")).run();
        // The throwing task adds nothing itself, so the list must end with exactly one error and
        // no second done.
        assertEquals(List.of("task", "done", "error"), calls);
    }
}
