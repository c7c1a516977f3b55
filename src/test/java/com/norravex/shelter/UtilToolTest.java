/*
 * Checks that UtilToolTest's target, UtilTool.compareVersion, compares dotted versions part by
 * part as numbers, so 10 beats 9, and that a missing trailing part counts as 0.
 */
package com.norravex.shelter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilToolTest {
    @Test
    public void compareVersionComparesEachPartAsANumber() {
        assertTrue(UtilTool.compareVersion("1.0.10", "1.0.9") > 0);
        assertTrue(UtilTool.compareVersion("1.9.9", "2.0.0") < 0);
        assertEquals(0, UtilTool.compareVersion("1.2.3", "1.2.3"));
        assertEquals(0, UtilTool.compareVersion("1.2", "1.2.0"));
        assertTrue(UtilTool.compareVersion("1.2", "1.2.1") < 0);
    }
}
