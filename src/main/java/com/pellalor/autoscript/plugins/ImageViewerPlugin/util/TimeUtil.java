/*
 * Measures wall-clock durations by name, kept apart for each thread. markStartTime records the
 * current time under the thread name plus the given key, markEndTime stamps the end on that entry,
 * and getTimeDiff returns the seconds between the two and removes the entry. Each start therefore
 * serves one reading, and a second getTimeDiff without a new start throws IllegalStateException.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimeUtil {

    /**
     * Start and end times are in milliseconds; endTime stays 0 until markEndTime sets it.
     */
    private static class TimeDifference {
        private final long startTime;
        private long endTime;

        TimeDifference(long startTime) {
            this.startTime = startTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * Shared by all threads, so a concurrent map.
     */
    private static final Map<String, TimeDifference> timeDifferences = new ConcurrentHashMap<>();
    private static final int MILLISECONDS_IN_SECOND = 1000;

    public static void markStartTime(final String startKey) {
        final String key = String.format("%s: %s", Thread.currentThread().getName(), startKey);
        // A repeated start with the same key on the same thread replaces the earlier entry.
        timeDifferences.put(key, new TimeDifference(System.currentTimeMillis()));
    }

    public static void markEndTime(final String startKey) {
        final String key = String.format("%s: %s", Thread.currentThread().getName(), startKey);
        // Ending a key that has no start on this thread throws IllegalStateException.
        if (timeDifferences.containsKey(key)) {
            timeDifferences
                    .get(key)
                    .setEndTime(System.currentTimeMillis());
        }
        else {
            throw new IllegalStateException(String.format("Cannot find time difference instance fo the key '%s'", key));
        }
    }

    public static double getTimeDiff(final String startKey) {
        final String key = String.format("%s: %s", Thread.currentThread().getName(), startKey);
        if (timeDifferences.containsKey(key)) {
            TimeDifference timeDifference = timeDifferences.get(key);
            timeDifferences.remove(key);
            // Example: a start of 1000 ms and an end of 2500 ms give 1.5 seconds; the 1.0 factor
            // forces floating-point division.
            return (1.0 * (timeDifference.getEndTime() - timeDifference.getStartTime())) / MILLISECONDS_IN_SECOND;
        }
        else {
            throw new IllegalStateException(String.format("Cannot find time difference instance fo the key '%s'", key));
        }
    }

}
