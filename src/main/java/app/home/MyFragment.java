/*
 * Shows storage size and days since install on the "My" tab, and routes taps on its rows to the
 * update check, settings, sharing and customer service. The views are bound and filled in
 * onCreateView. After that, isViewCreated lets setUserVisibleHint refill them each time the tab
 * becomes visible. The host activity saved in onAttach supplies the context for the storage stats
 * and for starting settings.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.setting.CustomerServiceActivity;
import com.miletix.filesgo.ui.setting.SettingActivity;
import com.nox.UpdateHelper;

/**
 * Fragment for the "My" tab in the main navigation.
 * Displays size and day statistics, and links to update,
 * settings, share, and customer service.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private TextView sizeText;
    private TextView dayText;
    private RelativeLayout updateLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout shareLayout;
    /**
     * Set in onAttach by casting the context, so the fragment must be attached to an Activity or
     * the cast throws.
     */
    private Activity activity;
    /**
     * Created on the first share tap and reused for later taps.
     */
    private ShareBottomSheetDialog shareDialog;
    /**
     * Guards the refresh in setUserVisibleHint, which can be called before the views exist.
     */
    private boolean isViewCreated = false;

    public static final MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against a
        // container.
        View rootView = inflater.inflate(R.layout.fragment_my, null);
        this.bindViews(rootView);
        this.bindClickListeners();
        this.refreshStorageInfo();
        this.isViewCreated = true;
        return rootView;
    }

    private void bindViews(View view) {
        sizeText = (TextView) view.findViewById(R.id.tv_size);
        dayText = (TextView) view.findViewById(R.id.tv_day);
        updateLayout = (RelativeLayout) view.findViewById(R.id.rl_update);
        settingLayout = (RelativeLayout) view.findViewById(R.id.rl_set);
        shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
        shareLayout.setOnClickListener(this);

        // The share row is shown only when the ID and the link are both non-empty and the enable
        // flag is 1; otherwise it is hidden. Without a context, its visibility stays as the layout
        // sets it.
        if (this.getContext() != null) {
            String weChatId = PropConfig.getString(this.getContext().getApplicationContext(), "w_c_i_d.prop", "we_chat_id", "");
            int shareEnable = PropConfig.getInt(this.getContext().getApplicationContext(), "w_c_i_d.prop", "my_page_share_enable", 0);
            String shareLink = PropConfig.getString(this.getContext().getApplicationContext(), "w_c_i_d.prop", "share_link", "");
            if (!TextUtils.isEmpty(weChatId) && shareEnable == 1 && !TextUtils.isEmpty(shareLink)) {
                shareLayout.setVisibility(View.VISIBLE);
            } else {
                shareLayout.setVisibility(View.GONE);
            }
        }

        view.findViewById(R.id.rl_customer_service).setOnClickListener(this);
    }

    private void bindClickListeners() {
        updateLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.isViewCreated) {
            this.refreshStorageInfo();
        }
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        ServiceManager.getInstance().refresh();
    }

    /**
     * The size text joins the first two entries of the returned array, so getStorageInfo must
     * return at least two. The day count is formatted into the label string.
     */
    private void refreshStorageInfo() {
        String[] storageInfo = StorageStats.getStorageInfo(activity.getApplicationContext());
        this.sizeText.setText(storageInfo[0] + storageInfo[1]);
        this.dayText.setText(this.getString(R.string.my_page_day_label,
                "" + StorageStats.getInstallDays(this.activity.getApplicationContext())));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_customer_service:
                Analytics.logEvent("my_page", "customer_service", null);
                CustomerServiceActivity.start(this.getContext(), false);
                break;
            case R.id.rl_set:
                Analytics.logEvent("AdvancedFeatures", "Settings", null);
                // Settings is started from the saved activity rather than from the fragment.
                Intent intent = new Intent((Context) this.activity, SettingActivity.class);
                this.activity.startActivity(intent);
                break;
            case R.id.rl_share:
                // Reusing one instance lets ShareBottomSheetDialog.show skip adding it again while
                // it is still attached.
                if (this.shareDialog == null) {
                    this.shareDialog = ShareBottomSheetDialog.newInstance();
                }
                this.shareDialog.show(this.getChildFragmentManager(), this.getClass().getSimpleName());
                Analytics.logEvent("my_page", "share_weixin", null);
                break;
            case R.id.rl_update:
                Analytics.logEvent("AdvancedFeatures", "Update", null);
                UpdateHelper.checkForUpdate(this.getContext());
                break;
        }
    }
}
