/*
 * Renders home-screen cards, file rows, settings rows and the tools grid through their holder
 * factories and adapters, then checks what they show and what a click does. homeCard wires the
 * shared click recorder into a card, asks MainViewHolderFactory for a holder by the card's type
 * and binds it, so the holder class returned shows the type mapping is right. The list tests
 * attach a RecyclerView to a live activity and force a measure and layout so the rows get created.
 * Several checks read back values stored in preferences or posted to the NotificationManager.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * R-J6..R-J9: home cards, file rows, settings rows and the tools grid.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ListItem> clicked = new ArrayList<>();
    /**
     * Shared by every card built through homeCard; JUnit creates a new test instance per test, so
     * clicked starts empty each time.
     */
    private final BaseCardHolder.OnCardClickListener recorder = new BaseCardHolder.OnCardClickListener() {
        @Override
        public void onItemClick(ListItem data) {
            clicked.add(data);
        }
    };

    @Before
    public void setUp() {
        AppInfoUtils.init(app, 38, "1.4.4.1601", false, "com.lightning.fast.cleaner", 0, 0);
    }

    /**
     * Finds a TextView by id in the holder's item view; a missing id, or a view of another type,
     * ends the test with an exception.
     */
    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static ItemDetail.SizeInfo size(long bytes) {
        ItemDetail.SizeInfo info = new ItemDetail.SizeInfo();
        info.size = bytes;
        return info;
    }

    private BaseViewHolder2 homeCard(CardItemData card) {
        // Set before binding, so the card already carries the recorder when the holder binds it.
        card.listener = recorder;
        // A throwaway FrameLayout serves only as the inflation parent; the holder's view is never
        // attached to it.
        RecyclerView.ViewHolder holder = new MainViewHolderFactory()
                .createViewHolder(app, new FrameLayout(app), card.getType());
        ((BaseViewHolder2) holder).bindItem(card);
        return (BaseViewHolder2) holder;
    }

    private String subtitle(int res, long bytes) {
        // Builds the expected subtitle from the same string resource and size text, using a fixed
        // locale so the result does not depend on the device's locale.
        return String.format(Locale.US, app.getString(res), SizeFormatter.formatSize(bytes));
    }

    /** R-J6: the WeChat card shows the scanned size from card.result and reports its click. */
    @Test
    public void weChatCardShowsSizeAndReportsClick() {
        WeChatCleaner card = new WeChatCleaner();
        // A 1 MB result, so the subtitle must carry 1.0 MB.
        card.result = size(1024 * 1024);
        BaseViewHolder2 holder = homeCard(card);
        assertTrue(holder instanceof WeChatCardViewHolder);
        assertEquals(subtitle(R.string.home_bottom_we_chat_subtitle, 1024 * 1024),
                text(holder, R.id.home_bottom_list_item_subtitle));
        // The click target is the root id from another module's resources; the click must hand
        // exactly this card to the recorder.
        holder.itemView.findViewById(com.dranetix.av.R.id.root).performClick();
        assertEquals(Arrays.<ListItem>asList(card), clicked);
    }

    /** Slips R3-R5: large-file and short-video cards read the fields HomeFragment writes. */
    @Test
    public void cardsReadTheSizeAndListenerHomeFragmentSets() {
        AppItemData large = new AppItemData();
        large.result = size(5L * 1024 * 1024);
        BaseViewHolder2 holder = homeCard(large);
        assertTrue(holder instanceof LargeFileCardHolder);
        assertEquals(subtitle(R.string.home_bottom_big_file_subtitle, 5L * 1024 * 1024),
                text(holder, R.id.home_bottom_list_item_subtitle));
        holder.itemView.findViewById(com.dranetix.av.R.id.root).performClick();
        assertSame(large, clicked.get(0));

        TrashCleaner shortVideo = new TrashCleaner();
        // This card keeps its size in totalSize instead of a result object, and it shares the
        // first card's subtitle string.
        shortVideo.totalSize = 2L * 1024 * 1024;
        holder = homeCard(shortVideo);
        assertTrue(holder instanceof ShortVideoCardViewHolder);
        assertEquals(subtitle(R.string.home_bottom_we_chat_subtitle, 2L * 1024 * 1024),
                text(holder, R.id.home_bottom_list_item_subtitle));

        // A placeholder card needs no data to get its own holder.
        assertTrue(homeCard(new PlaceholderItemData()) instanceof PlaceholderCardHolder);
    }

    /** R-J7: a default file row shows the name and the "+N" badge. */
    @Test
    public void fileRowShowsNameAndMoreBadge() {
        FileListItem file = new FileListItem();
        file.displayName = "a.mp3";
        file.filePath = "/sdcard/a.mp3";
        file.size = 2048;
        file.moreCount = 3;
        // View type 0 gives the default row and 9 gives the image-stack row.
        RecyclerView.ViewHolder holder = new HolderFactory().createViewHolder(app, new FrameLayout(app), 0);
        assertTrue(holder instanceof DefaultItemHolder);
        ((BaseViewHolder2) holder).bindItem(file);
        assertEquals("a.mp3", text(holder, R.id.name));
        // A moreCount of 3 is shown as +3.
        assertEquals("+3", text(holder, R.id.more));
        assertTrue(new HolderFactory().createViewHolder(app, new FrameLayout(app), 9) instanceof ImageStackHolder);
    }

    /** R-J8: settings rows through CardAdapter: titles, row click, charging switch stored. */
    @Test
    public void settingsRowsTitleClickAndChargingSwitch() {
        final List<SettingItem> settingClicks = new ArrayList<>();
        // Id 100 must produce the about-us title, and its listener receives the item itself.
        SettingItem about = new SettingItem(100, new SettingViewHolder.OnSettingClickListener() {
            @Override
            public void onSettingClick(SettingItem item) {
                settingClicks.add(item);
            }
        });
        List<ListItem> items = Arrays.<ListItem>asList(about, new SettingItemModel(2), new SettingItemModel(3));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new CardAdapter(activity, items, new HomeViewHolderFactory()));
        activity.setContentView(list);
        // A fixed 1080 by 1920 measure and layout makes RecyclerView lay out all three rows, so
        // getChildAt can reach each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(3, list.getChildCount());
        RecyclerView.ViewHolder aboutRow = list.getChildViewHolder(list.getChildAt(0));
        assertEquals(activity.getString(R.string.string_about_us), text(aboutRow, R.id.name));
        aboutRow.itemView.findViewById(com.dranetix.av.R.id.root).performClick();
        assertSame(about, settingClicks.get(0));

        RecyclerView.ViewHolder charging = list.getChildViewHolder(list.getChildAt(1));
        assertTrue(charging instanceof ChargingAssistantViewHolder);
        // Each click toggles key_discharge_open, to 1 after the first and 0 after the second; the
        // -1 default shows when nothing was stored.
        charging.itemView.findViewById(com.dranetix.av.R.id.root).performClick();
        assertEquals(1, PreferenceUtils.getInt(activity, "key_discharge_open", -1));
        charging.itemView.findViewById(com.dranetix.av.R.id.root).performClick();
        assertEquals(0, PreferenceUtils.getInt(activity, "key_discharge_open", -1));

        // The toolbar row (on by default) stores the choice and removes or posts the toolbar.
        View bar = list.getChildAt(2).findViewById(com.dranetix.av.R.id.root);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting the toolbar first gives the next click a notification to remove.
        ToolbarNotifier.show(activity);
        bar.performClick();
        assertFalse(NotificationSwitchConfig.isEnabled(activity));
        assertEquals(0, Shadows.shadowOf(nm).getAllNotifications().size());
        bar.performClick();
        assertTrue(NotificationSwitchConfig.isEnabled(activity));
        assertEquals(1, Shadows.shadowOf(nm).getAllNotifications().size());
    }

    /** R-J9: tools grid: section title, tool labels and the boost red dot on tab 1. */
    @Test
    public void toolsGridShowsTitlesLabelsAndRedDot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        // The list holds one section title and two tools, and the second argument selects tab 1,
        // where the boost tool shows a red dot.
        grid.setAdapter(new FuncAdapter(Arrays.asList(1, 101, 102), 1));
        activity.setContentView(grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        assertEquals(3, grid.getChildCount());
        assertEquals(activity.getString(R.string.string_phone_optimize),
                ((TextView) grid.getChildAt(0).findViewById(com.kot.applock.R.id.tv_title)).getText().toString());
        assertEquals(activity.getString(R.string.cpu_cooler),
                ((TextView) grid.getChildAt(1).findViewById(R.id.tv_func)).getText().toString());
        View boost = grid.getChildAt(2);
        assertEquals(activity.getString(R.string.junk_memory),
                ((TextView) boost.findViewById(R.id.tv_func)).getText().toString());
        // The dot is visible while the stored flag is unset.
        assertEquals(View.VISIBLE, boost.findViewById(R.id.main_func_red).getVisibility());

        // Once the flag is stored as true the dot must go; the item is rebound and laid out again
        // so the change reaches the view.
        PreferenceUtils.putBoolean(activity, "sp_key_fun_memory_red_dot", true);
        grid.getAdapter().notifyItemChanged(2);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        View dot = grid.getChildAt(2).findViewById(R.id.main_func_red);
        // Passes whether the rebound view hides the dot or no longer contains it.
        assertTrue(dot == null || dot.getVisibility() == View.GONE);
    }
}
