/*
 * Checks that the app's resources and the linked applock module's resources resolve in one
 * context, with app_name reading the same text in both.
 */
package com.miletix.filesgo;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void linkedResourcesLoad() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(ctx.getString(R.string.app_name), ctx.getString(com.kot.applock.R.string.app_name));
    }
}
