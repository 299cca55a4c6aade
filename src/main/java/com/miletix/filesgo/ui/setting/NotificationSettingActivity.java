/*
 * Shows three notification switches in a list and saves a switch when its row is long-pressed.
 * Each list entry is an int type from 0 to 2, which the adapter and onItemLongClick both use to
 * tell the rows apart. The long-press handler flips the row's SwitchButton and writes the new
 * state. Type 0 is saved through NotificationUtils, and types 1 and 2 are saved as booleans in
 * PreferenceUtils.
 */
package com.miletix.filesgo.ui.setting;

import android.os.Bundle;
import android.view.View;

import app.home.BaseRecyclerActivity;
import app.home.NotificationSettingAdapter;
import app.home.NotificationUtils;
import app.home.PreferenceUtils;
import app.home.BaseRecyclerAdapter;

import com.baselib.ui.views.SwitchButton;
import com.baselib.ui.views.recyclerview.stickyrecyclerview.StableLinearLayoutManager;
import com.miletix.filesgo.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingActivity extends BaseRecyclerActivity implements  View.OnClickListener, BaseRecyclerAdapter.OnItemLongClickListener {

    private NotificationSettingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.white));
        setLightStatusBar(true);
        titleView.setText(R.string.notification_setting);
        recyclerView.setLayoutManager(new StableLinearLayoutManager(this));

        // Row order is the order of these type values. A new row needs a matching case in
        // onItemLongClick, or long-pressing it does nothing.
        List<Integer> list = new ArrayList<>();
        list.add(0);
        list.add(1);
        list.add(2);

        backButton.setOnClickListener(this);
        adapter = new NotificationSettingAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemLongClick(BaseRecyclerAdapter adapter, View view, int position) {
        List data = adapter.getData();
        int type = (int) data.get(position);
        switch (type) {
            case 0: {
                SwitchButton clipboard = view.findViewById(R.id.switch_btn);
                if (clipboard != null) {
                    clipboard.setChecked(!clipboard.isChecked());
                    NotificationUtils.setEnabled(this, clipboard.isChecked());
                }
                break;
            }
            case 1: {
                SwitchButton clipboard = view.findViewById(R.id.switch_btn);
                if (clipboard != null) {
                    clipboard.setChecked(!clipboard.isChecked());
                    PreferenceUtils.putBoolean(this, "key_dialog_clipboard_clean", clipboard.isChecked());
                }
                break;
            }

            case 2: {
                SwitchButton dialogReminder = view.findViewById(R.id.switch_btn);
                if (dialogReminder != null) {
                    dialogReminder.setChecked(!dialogReminder.isChecked());
                    PreferenceUtils.putBoolean(this, "key_dialog_remionder_open", dialogReminder.isChecked());
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
