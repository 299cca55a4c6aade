/*
 * Maps a list view type to an inflated row layout and its matching view holder; createViewHolder
 * inflates the view first and then wraps it. Both methods return null for any type other than 1 to
 * 4.
 */
package com.albeno.wifi.ui.wifilist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.home.WifiAvailableViewHolder;
import app.home.WifiConnectingViewHolder;
import app.home.WifiGroupViewHolder;
import app.home.WifiSwitchViewHolder;

import com.albeno.wifi.R;

public class WifiListViewFactory {
    // View types: 1 switch, 2 connected/connecting network, 3 group title, 4 available network
    public static View createItemView(Context context, ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                // attachToRoot is false so the RecyclerView attaches the row itself, while parent
                // still supplies the layout parameters.
                return LayoutInflater.from(context).inflate(R.layout.layout_wifi_list_switch, parent, false);
            case 2:
                return LayoutInflater.from(context).inflate(R.layout.layout_wifi_list_connecting, parent, false);
            case 3:
                return LayoutInflater.from(context).inflate(R.layout.layout_wifi_list_available_group, parent, false);
            case 4:
                return LayoutInflater.from(context).inflate(R.layout.layout_wifi_list_available_child, parent, false);
        }
        return null;
    }

    public static RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // The view is inflated before the type switch, so for an unknown type it is null and the
        // method returns null without building a holder.
        View view = createItemView(context, parent, viewType);
        switch (viewType) {
            case 1:
                return new WifiSwitchViewHolder(context, view);
            case 2:
                return new WifiConnectingViewHolder(context, view);
            case 3:
                return new WifiGroupViewHolder(context, view);
            case 4:
                return new WifiAvailableViewHolder(context, view);
        }
        return null;
    }
}
