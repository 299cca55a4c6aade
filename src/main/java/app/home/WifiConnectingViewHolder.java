/*
 * Shows the row for a network being connected or already connected: its SSID, a status line, and,
 * when connected, either a safe label or a button that opens the scan screen. Each bind sets the
 * text at once, then looks up security info on a background thread through bolts Task. The result
 * comes back to a main-looper handler as a message tagged with that bind's generation number.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bolts.Task;

import com.albeno.wifi.R;
import com.albeno.wifi.ui.WifiScanActivity;
import com.albeno.wifi.ui.WifiSecurityChecker;

import java.util.concurrent.Callable;

public class WifiConnectingViewHolder extends WifiViewHolder implements View.OnClickListener {

    private Context context;

    private WifiConnectingItem item;

    private TextView titleView;
    private TextView descView;

    private Button detectButton;
    private TextView safeView;

    public WifiConnectingViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        titleView = (TextView) itemView.findViewById(R.id.id_wifi_list_connecting_title);
        descView = (TextView) itemView.findViewById(R.id.id_wifi_list_connecting_desc);
        detectButton = (Button) itemView.findViewById(R.id.id_wifi_list_connecting_detect);
        safeView = (TextView) itemView.findViewById(R.id.id_wifi_list_connecting_safe);

        itemView.findViewById(R.id.id_wifi_list_connecting_bg).setOnClickListener(this);
        detectButton.setOnClickListener(this);

        // Bound to the main looper, so result messages are handled on the UI thread, where the
        // views may be changed.
        handler = new Handler(this.context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // result of the background security lookup
                if (msg.what == 4096 + 1 && msg.arg1 == bindGeneration) {
                    SecurityInfo securityInfo = null;
                    if (msg.obj != null) {
                        securityInfo = (SecurityInfo) msg.obj;
                    }

                    // State 1 is the state bindDesc shows as connected. Only in that state does
                    // the handler choose between the detect button and the safe label; every other
                    // state hides both.
                    if (item.state == 1) {
                        if (item != null && !EmptyChecker.isEmpty(item.ssid)) {
                            // A missing result or any level other than 0 shows the detect button.
                            // Level 0 shows the green safe label at full opacity.
                            if (securityInfo == null || securityInfo.getLevel() != 0) {
                                detectButton.setVisibility(View.VISIBLE);
                                safeView.setVisibility(View.GONE);
                            } else {
                                safeView.setVisibility(View.VISIBLE);
                                detectButton.setVisibility(View.GONE);

                                if (securityInfo.getLevel() == 0) {
                                    safeView.setText(R.string.string_safe);
                                    safeView.setTextColor(WifiConnectingViewHolder.this.context.getResources().getColor(R.color.color_big_ads_btn_green));
                                    safeView.setAlpha(1.0f);
                                } else {
                                    safeView.setTextColor(WifiConnectingViewHolder.this.context.getResources().getColor(R.color.color_text_title));
                                    safeView.setAlpha(0.5f);
                                    safeView.setText(R.string.string_danger);
                                }
                            }
                        }
                    } else {
                        safeView.setVisibility(View.GONE);
                        detectButton.setVisibility(View.GONE);
                    }
                }
            }

        };
    }

    @Override
    public void bind(Object data) {
        if (data != null && data instanceof WifiConnectingItem) {
            item = (WifiConnectingItem) data;

            bindTitle();
            bindDesc();

            // Each bind starts a new lookup. The handler ignores results from lookups started for
            // an earlier bind.
            detectSecurity();
        }
    }

    private void detectSecurity() {
        // The item and a new generation number are captured before leaving the main thread, so a
        // later bind that replaces item cannot change what this lookup reads or how its result is
        // tagged. For example, bind A gets generation 1 and bind B gets 2; A's message arriving
        // after B carries arg1 1 and is dropped.
        final WifiConnectingItem boundItem = item;
        final int generation = ++bindGeneration;
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // An empty SSID sends no message, so the button and label keep whatever visibility
                // they already had.
                if (!EmptyChecker.isEmpty(boundItem.ssid)) {
                    SecurityInfo securityInfo = WifiSecurityChecker.getSecurityInfo(context, boundItem.ssid);

                    Message m = handler.obtainMessage();
                    // 4097 is the code the handler checks for, written there as 4096 + 1.
                    m.what = 4097;
                    m.obj = securityInfo;
                    m.arg1 = generation;

                    handler.sendMessage(m);
                }

                return null;
            }
        });
    }

    private void bindTitle() {
        if (titleView != null && item != null) {
            titleView.setText(item.ssid);
        }
    }

    /**
     * States 1, 2 and 4 pick their strings. Any other state leaves text null, which empties the
     * line.
     */
    private void bindDesc() {
        if (descView != null && item != null) {
            String text = null;
            switch (item.state) {
                case 1: {
                    text = context.getString(R.string.string_wifi_list_connect_succ);
                    break;
                }
                case 2: {
                    text = context.getString(R.string.string_wifi_connecting);
                    break;
                }
                case 4: {
                    text = context.getString(R.string.string_wifi_list_connect_fail);
                    break;
                }
            }

            descView.setText(text);
        }
    }

    /**
     * Only the detect button acts: it logs an event, starts the scan activity and finishes the
     * host when the context is an Activity. A tap on the row background does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.id_wifi_list_connecting_bg && id == R.id.id_wifi_list_connecting_detect) {
            Analytics.logEvent("WifiListPage", "Go Check", null);
            WifiScanActivity.start(context);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    private Handler handler;

    /**
     * Incremented by each detectSecurity call. Its current value is the only tag the handler
     * accepts.
     */
    private int bindGeneration;
}
