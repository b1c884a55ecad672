/*
 * Tests TimeUtil's named timers. Ending a name that was never started throws, and a started and
 * ended name gives one non-negative difference. Reading that difference a second time throws. A
 * second test has eight threads start, then end and read, the same 20000 names at once, and any
 * exception from a thread surfaces through Future.get.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class TimeUtilTest {

    @Test
    public void anEndWithNoStartAndASecondReadThrow() {
        assertThrows(IllegalStateException.class, () -> TimeUtil.markEndTime("never started"));

        TimeUtil.markStartTime("once");
        TimeUtil.markEndTime("once");
        assertTrue(TimeUtil.getTimeDiff("once") >= 0);
        assertThrows(IllegalStateException.class, () -> TimeUtil.getTimeDiff("once"));
    }

    @Test
    public void threadsTimingAtOnceLoseNoStart() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<?>> runs = new ArrayList<>();
        for (int thread = 0; thread < 8; thread++) {
            runs.add(pool.submit(() -> {
                // All threads use the same names, so the updates for each name race across
                // threads.
                for (int i = 0; i < 20000; i++) {
                    TimeUtil.markStartTime("load " + i);
                }
                for (int i = 0; i < 20000; i++) {
                    TimeUtil.markEndTime("load " + i);
                    TimeUtil.getTimeDiff("load " + i);
                }
            }));
        }
        for (Future<?> run : runs) {
            // get rethrows any exception a run threw, which fails the test.
            run.get();
        }
        pool.shutdown();
    }
}
