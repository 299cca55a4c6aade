/*
 * Exercises ImageLoader on Robolectric views. A cover for a missing video must end in the error
 * drawable with a failure callback, a package icon must come from the PackageManager or fall back
 * to the placeholder, and a finished activity must get no load at all. Consent.agree runs before
 * each test, ahead of any loading.
 */
package app.home;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.baselib.glidemodel.PackageIconModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Missing images fall back to the error image and report failure; package icons load. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Before
    public void agreeToTerms() {
        Consent.agree();
    }

    @Test
    public void missingCoverShowsErrorAndFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // Collects callback names, so the check shows that onFailed ran once and onLoaded never
        // ran.
        final StringBuilder calls = new StringBuilder();
        // The path does not exist, and the view must end with ic_delete, the last resource passed.
        ImageLoader.loadCover(activity, view, "/sdcard/none/clip.mp4", 2, new ThumbnailCallback() {
            @Override
            public void onLoaded() {
                calls.append("loaded");
            }

            @Override
            public void onFailed() {
                calls.append("failed");
            }
        }, android.R.drawable.ic_menu_gallery, android.R.drawable.ic_delete);
        // The callback has already fired when loadCover returns, so the load settles before the
        // next line runs here.
        assertEquals("failed", calls.toString());
        assertEquals(android.R.drawable.ic_delete, Shadows.shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void packageIconOrPlaceholder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorDrawable icon = new ColorDrawable(Color.GREEN);
        // The shadow package manager returns this exact drawable for the app's own package, so
        // assertSame checks that the view received it unchanged.
        Shadows.shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(), icon);
        ImageView own = new ImageView(activity);
        ImageLoader.with(activity).as(PackageIconModel.class)
                .load(new PackageIconModel(activity.getPackageName())).into(own);
        assertSame(icon, own.getDrawable());

        ImageView gone = new ImageView(activity);
        // An unknown package has no icon, so the placeholder resource stays in the view.
        ImageLoader.with(activity).as(PackageIconModel.class).load(new PackageIconModel("no.such.app"))
                .placeholder(android.R.drawable.ic_delete).into(gone);
        assertEquals(android.R.drawable.ic_delete, Shadows.shadowOf(gone.getDrawable()).getCreatedFromResId());

        // A finished screen starts no load.
        ImageView late = new ImageView(activity);
        activity.finish();
        ImageLoader.with(activity).load(android.R.drawable.ic_delete).placeholder(android.R.drawable.ic_delete).into(late);
        // Once the activity is finishing, neither the placeholder nor the image is set.
        assertTrue(late.getDrawable() == null);
    }
}
