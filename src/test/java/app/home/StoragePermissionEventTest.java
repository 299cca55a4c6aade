package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The storage gate and the permission event. */
@RunWith(RobolectricTestRunner.class)
public class StoragePermissionEventTest {

    @Test
    public void missingWritePermissionNeedsTheGate() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(StoragePermissionEvent.needsStoragePermission(app));
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(StoragePermissionEvent.needsStoragePermission(app));
    }

    public static class Receiver {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onPermission(StoragePermissionEvent event) {
            codes.add(event.code);
        }
    }

    @Test
    public void eventCarriesItsCode() {
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        try {
            EventBus.getDefault().post(new StoragePermissionEvent(2));
            EventBus.getDefault().post(new StoragePermissionEvent(3));
        } finally {
            EventBus.getDefault().unregister(receiver);
        }
        assertEquals(2, (int) receiver.codes.get(0));
        assertEquals(3, (int) receiver.codes.get(1));
    }
}
