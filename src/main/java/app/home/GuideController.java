package app.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talleren.lib.permission.ui.GuideType;
import com.talleren.lib.permission.ui.PermissionGuideActivity;
import com.talleren.lib.permission.ui.PermissionGuideItem;
import com.talleren.lib.permission.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the guide page over a settings screen a permission rule opened: PermissionGuideManager
 * posts message 1001 (obj: the activity and the permission) after the configured delay, and a
 * finished request drops it. Holds the guide items by permission name.
 */
public class GuideController {

    public static final int MSG_SHOW_GUIDE = 1001;

    /** Whether the guide page is in the foreground. */
    public boolean guideResumed;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_GUIDE && msg.obj instanceof ValuePair) {
                ValuePair<?, ?> pair = (ValuePair<?, ?>) msg.obj;
                if (pair.first instanceof Activity && pair.second instanceof String) {
                    PermissionGuideActivity.start((Activity) pair.first, (String) pair.second);
                }
            }
        }
    };

    private final Map<String, PermissionGuideItem> items = new HashMap<>();

    private GuideController() {
        items.put("accessibility_service", new AccessibilityGuideItem());
    }

    public PermissionGuideItem getGuideItem(String name) {
        return name == null ? null : items.get(name);
    }

    /** The request is over: a guide still waiting to show is not needed any more. */
    public void onRequestFinished() {
        handler.removeMessages(MSG_SHOW_GUIDE);
    }

    public static class Holder {
        private static final GuideController INSTANCE = new GuideController();

        public static GuideController getInstance() {
            return INSTANCE;
        }
    }

    /** Accessibility settings: scroll to the app in the list, then switch it on. */
    static final class AccessibilityGuideItem extends PermissionGuideItem {

        AccessibilityGuideItem() {
            super("accessibility_service");
        }

        private static Context context() {
            return AppInfoUtils.getContext();
        }

        @Override
        public CharSequence getTitle() {
            return context().getString(R.string.permission_ui_acc_guide_title, AppInfoUtils.getAppName());
        }

        @Override
        public CharSequence getSubTitle() {
            return context().getString(R.string.permission_ui_acc_guide_sub_title);
        }

        @Override
        public CharSequence getContent() {
            return context().getString(R.string.permission_ui_acc_guide_content, AppInfoUtils.getAppName());
        }

        @Override
        public GuideType getType() {
            return GuideType.SCROLL_CLICK_APP;
        }
    }
}
