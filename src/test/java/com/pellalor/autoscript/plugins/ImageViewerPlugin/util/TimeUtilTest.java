package com.pellalor.autoscript.plugins.ImageViewerPlugin.util;

import org.junit.Test;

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
}
