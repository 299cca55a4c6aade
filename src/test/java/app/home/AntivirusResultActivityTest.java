/*
 * Drives AntivirusResultActivity under Robolectric against two stored threats: a file threat for
 * an apk that AvTestSupport creates on test storage, and an installed-app threat. setUp records
 * consent, initializes the antivirus context and stores both threats in AvDataManager. launch
 * opens the activity as coming from a full scan. The first test removes the app with a package
 * broadcast, deletes the rest through DeleteDialog, and checks the page opened afterwards. The
 * second ignores the file threat from its detail dialog and reads the ignore list back on the
 * background executor.
 */
package app.home;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetix.av.AvTestSupport;
import com.dranetix.av.R;
import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.db.database.AntivirusDatabase;
import com.dranetix.av.lib.helper.AvContextProvider;
import com.dranetix.av.lib.helper.ScanStateHelper;
import com.dranetix.av.ui.activity.AntivirusResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class AntivirusResultActivityTest {

    private Application app;
    private File infectedFile;
    private AvInfo fileThreat;
    private AvInfo appThreat;

    @Before
    public void setUp() throws Exception {
        Consent.agree();
        app = RuntimeEnvironment.getApplication();
        AvContextProvider.init(app);
        infectedFile = AvTestSupport.apk(AvTestSupport.storage(), "bad.apk", true);
        // For the file threat the package name and the path are both the apk's path and installed
        // is 0; the app threat has a real package name and installed 1.
        fileThreat = threat(infectedFile.getPath(), "bad.apk", infectedFile.getPath(), 0, 2);
        appThreat = threat("com.example.bad", "Bad App", "/data/app/bad.apk", 1, 1);
        AvDataManager.setScanResults(Arrays.asList(fileThreat, appThreat));
    }

    private static AvInfo threat(String pkg, String name, String path, int installed, int level) {
        AvInfo info = new AvInfo();
        info.packageName = pkg;
        info.name = name;
        info.path = path;
        info.installed = installed;
        info.riskLevel = level;
        info.virusName = "Trojan/Android.Fake.a";
        info.actDesc = "Sends SMS;Reads contacts";
        return info;
    }

    private AntivirusResultActivity launch() {
        Intent intent = new Intent(app, AntivirusResultActivity.class).putExtra("extra_from", "full_scan");
        AntivirusResultActivity activity = Robolectric.buildActivity(AntivirusResultActivity.class, intent).setup().get();
        AvTestSupport.waitFor(() -> true);
        return activity;
    }

    /**
     * Gathers the view type of every adapter position, so the whole list layout can be compared as
     * one string.
     */
    private static int[] viewTypes(RecyclerView.Adapter<?> adapter) {
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        return types;
    }

    @Test
    public void listsThreatsThenResolvesAllAndOpensTheSafePage() {
        AntivirusResultActivity activity = launch();
        // The result list is found by id once and then reused; its adapter is polled as the rows
        // change.
        RecyclerView list = activity.findViewById(R.id.av_result_recycler_view);
        // header, threats section, two threats, protection section, RTP card
        assertEquals("[0, 5, 1, 1, 5, 3]", Arrays.toString(viewTypes(list.getAdapter())));

        // the app is uninstalled elsewhere: its row goes, and so does its stored result
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.bad")));
        // Only the app's row goes, so six rows become five, and the stored results keep just the
        // file threat.
        AvTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(Arrays.asList(fileThreat), AvDataManager.getScanResults());

        // The bottom button opens DeleteDialog, and its positive button confirms the deletion.
        activity.findViewById(R.id.av_result_bottom_btn).performClick();
        AvTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DeleteDialog);
        DeleteDialog delete = (DeleteDialog) ShadowDialog.getLatestDialog();
        ((Button) delete.findViewById(R.id.av_dialog_positive)).performClick();

        // the row goes at once; the file is deleted in the background
        AvTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null && !infectedFile.exists());
        // After the deletion no stored results remain, and real-time protection reads as enabled.
        assertTrue(AvDataManager.getScanResults().isEmpty());
        assertTrue(ScanStateHelper.isRtpEnabled(app));
        Intent safe = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.miletix.filesgo.ui.result.ResultCommonTransitionActivity", safe.getComponent().getClassName());
        // The next page must receive RESULT_TYPE 305 and count 3, and the result activity must be
        // finishing.
        assertEquals(305, safe.getIntExtra("RESULT_TYPE", 0));
        assertEquals(3, safe.getIntExtra("count", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ignoringAThreatStoresItAndDropsTheRow() throws Exception {
        // With real-time protection marked ignored, the protection section and its card are left
        // out, so only the header, the section and the two threats remain.
        ScanStateHelper.setRtpIgnored(app, true);
        AntivirusResultActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.av_result_recycler_view);
        assertEquals("[0, 5, 1, 1]", Arrays.toString(viewTypes(list.getAdapter())));

        // Measure and layout create child views, so holders exist at the positions the test
        // clicks.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 2 is the first threat row, the file threat, which opens its detail dialog.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        android.app.Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        details.findViewById(R.id.dlg_av_malware_ignore).performClick();
        // the shown section header follows: the adapter learns of the removal
        android.widget.TextView section = (android.widget.TextView) list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Threats (2)", section.getText().toString());
        // The list is laid out again on every poll so the removed row leaves the children. The
        // three children left are the header, the section and the remaining threat.
        AvTestSupport.waitFor(() -> {
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 3 && "Threats (1)".equals(((android.widget.TextView)
                    list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        });

        // queued behind the ignore-list write on the same background executor
        CompletableFuture<List<IgnoreEntity>> read = new CompletableFuture<>();
        // The read is queued on the same executor as the ignore write, so it runs after that
        // write; get blocks until it has run.
        BackgroundExecutor.execute(() -> read.complete(AntivirusDatabase.getInstance(app).getIgnoreDao().getAll()));
        List<IgnoreEntity> ignored = read.get();
        assertEquals(1, ignored.size());
        // The ignore entry is keyed by the file's path and keeps the virus name set in threat.
        assertEquals(infectedFile.getPath(), ignored.get(0).packageFileTag);
        assertEquals("Trojan/Android.Fake.a", ignored.get(0).virusName);
    }
}
