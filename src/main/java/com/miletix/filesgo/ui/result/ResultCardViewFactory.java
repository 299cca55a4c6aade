/*
 * Builds the RecyclerView holder for a result card. inflateCardLayout picks the layout by card
 * type. createViewHolder then logs an analytics event naming the entry and the card, and wraps the
 * view in the matching holder. Types 1, 2, 4, 5, 6 and 7 share one layout, type 100 uses the
 * native ad layout, and any other type gets a null view and a null holder.
 */
package com.miletix.filesgo.ui.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.home.AdCardHolder;
import app.home.AntivirusResultHolder;
import app.home.BatterySaverResultHolder;
import app.home.BoostMemoryViewHolder;
import app.home.CpuCoolViewHolder;
import app.home.NotificationCleanViewHolder;
import app.home.JunkFilesViewHolder;
import app.home.Analytics;

import com.miletix.filesgo.R;

public class ResultCardViewFactory {

    private static View inflateCardLayout(Context context, ViewGroup parent, int cardType) {
        switch (cardType) {
            case 1:// 杀毒
            case 2:// 通知清理
            case 4:// 垃圾清理
            case 5:// 内存优化
            case 6:// 处理器
            case 7:// 充电优化
                return LayoutInflater.from(context).inflate(R.layout.item_common_result_new, parent, false);
            case 100:
                return LayoutInflater.from(context).inflate(R.layout.native_ad, parent, false);
            default:
                return null;
        }
    }
    
    /**
     * adId and position reach only the ad holder; priorityId serves only to title the logged event
     * through getCardTitle.
     */
    public static RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int cardId, String adId, int position, int priorityId) {
        View view = inflateCardLayout(context, parent, cardId);
        switch (cardId) {
            case 6:// 处理器
                Analytics.logCardEvent(getCardTitle(priorityId), "Cpu Cooler");
                return new CpuCoolViewHolder(context, view);
            case 5:// 内存优化
                Analytics.logCardEvent(getCardTitle(priorityId), "Memory Boost");
                return new BoostMemoryViewHolder(context, view);
            case 4:// 垃圾清理
                Analytics.logCardEvent(getCardTitle(priorityId), "Junk Files");
                return new JunkFilesViewHolder(context, view);
            case 1:// 杀毒
                Analytics.logCardEvent(getCardTitle(priorityId), "Anti Virus");
                return new AntivirusResultHolder(context, view);
            case 2:// 通知清理
                Analytics.logCardEvent(getCardTitle(priorityId), "Notification Cleaner");
                return new NotificationCleanViewHolder(context, view);
            case 100:// 广告
                Analytics.logCardEvent(getCardTitle(priorityId), "Ad");
                AdCardHolder adCardHolder = new AdCardHolder(context,view,cardId,adId,position);
                return adCardHolder;
            case 7:// 充电优化
                Analytics.logCardEvent(getCardTitle(priorityId), "Power Saver");
                return new BatterySaverResultHolder(context, view);
            default:
                return null;
        }
    }

    /**
     * 根据入口返回对应的名称
     */
    public static String getCardTitle(int priorityId) {
        // Entries without a case here, such as 315, log an empty title.
        switch (priorityId) {
            case 305:
                return "Anti Virus";
            case 302:
                return "Cpu Cooler";
            case 303:
                return "Junk Files";
            case 308:
                return "Notification Cleaner";
            case 326:
                return "Power Saver";
            case 307:
                return "Memory Boost";
        default:
            return "";
        }
    }
}
