/*
 * Checks how RawDataUtil decodes the text of a Python bytes literal into pixels. At 8 bits each
 * byte or escape gives one grey RGB value, 16 bits keep the second byte of each pair, and 24 bits
 * give one three-byte triplet per pixel.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.util;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class RawDataUtilTest {

    @Test
    public void escapesAndPlainCharactersGiveOneGreyPixelEach() {
        // b'\\\'\n\r\t\x41B' without its prefix b' and suffix '
        assertArrayEquals(new int[]{0x5c5c5c, 0x272727, 0x0a0a0a, 0x0d0d0d, 0x090909, 0x414141, 0x424242},
                RawDataUtil.decode("b'\\\\\\'\\n\\r\\t\\x41B'", 8, 2, 1));
    }

    @Test
    public void sixteenBitsKeepTheSecondByteOfEachPair() {
        // The pairs 01 02 and 03 04 give the greys 02 and 04.
        assertArrayEquals(new int[]{0x020202, 0x040404}, RawDataUtil.decode("b'\\x01\\x02\\x03\\x04'", 16, 2, 1));
    }

    @Test
    public void twentyFourBitsGiveOneTripletPerPixel() {
        // The bytes 01 02 03, then A, B and C (65, 66, 67), make the two pixels of a 2 by 1 image.
        assertArrayEquals(new int[][]{{1, 2, 3}, {65, 66, 67}}, RawDataUtil.decode24("b'\\x01\\x02\\x03ABC'", 2, 1));
    }
}
