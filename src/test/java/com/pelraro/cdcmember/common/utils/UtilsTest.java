package com.pelraro.cdcmember.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** The version rule MainActivity's update check rests on, compared with the app's "1.4.5". */
    @Test
    public void needUpdateComparesVersionPartsNumerically() {
        assertTrue(Utils.needUpdate("1.4.5", "1.4.10"));
        assertTrue(Utils.needUpdate("1.4.5", "2"));
        assertFalse(Utils.needUpdate("1.4.5", "1.4.5.0"));
        assertFalse(Utils.needUpdate("1.4.5", "1.4"));
        // A part of three digits doesn't count as a number.
        assertFalse(Utils.needUpdate("1.4.5", "1.4.100"));
        assertFalse(Utils.needUpdate("1.4.5", ""));
    }
}
