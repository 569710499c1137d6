/*
 * Checks TDevice's dp, sp and px conversions at xhdpi, where density is 2: 10 dp and 10 sp both
 * give 20 px, and 20 px gives back 10 dp.
 */
package com.jalredor.utils;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class TDeviceTest {

    @Test
    public void convertsAtTheScreenDensity() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals(20f, TDevice.dipToPx(resources, 10f), 0.01f);
        assertEquals(20f, TDevice.spToPx(resources, 10f), 0.01f);
        assertEquals(10f, TDevice.pxTodip(resources, 20f), 0.01f);
    }
}
