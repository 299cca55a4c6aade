/*
 * Chooses which result card to show after a feature finishes, keyed by the entry's priority id.
 * pickCard reads that entry's priority order from PropConfig and walks it against two
 * comma-separated lists kept in preferences: the remaining card ids and the ids already shown. It
 * returns the first card whose live condition holds, such as CPU temperature, memory use, battery
 * level, or the age of the last scan or clean. When no card qualifies, it rotates through a fixed
 * fallback set instead. The singleton keeps state between calls: the installed-app flags that
 * filterCardIds refreshes, and a fallback flag that pickSafeCard sets and recordCardShow consumes.
 */
package com.miletix.filesgo.ui.result;

import android.content.Context;
import android.text.TextUtils;

import app.home.AvScanStatus;
import app.home.PackageUtils;
import app.home.AntivirusResult;
import app.home.BatterySaverResult;
import app.home.BoostMemoryResultItem;
import app.home.CpuCoolResultItem;
import app.home.NotificationCleanResultItem;
import app.home.JunkFilesResultItem;
import app.home.CardEventParams;
import app.home.MemoryUtils;
import app.home.PremiumUtil;
import app.home.StorageUtils;
import app.home.PropConfig;
import app.home.PreferenceUtils;
import app.home.Analytics;
import app.home.BatteryUtils;
import app.home.DensityUtils;
import app.home.StorageHelper;

import com.miletix.filesgo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Reached only through getInstance, because the private constructor blocks other instances.
 */
public class ResultCardManager {
    
    /**
     * The JVM initializes this nested class, and so creates the single instance, only on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static final ResultCardManager INSTANCE = new ResultCardManager();
    }

    public static ResultCardManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The full card id set, used to rebuild the remaining list whenever that list is stored empty.
     */
    private final String allCardIds = "1,2,3,4,5,6,7,8,9";
    /**
     * Every type listed here has its own branch in createCard, so the fallback rotation always
     * builds the intended card class.
     */
    private final int[] safeCardTypes = new int[]{1, 4, 5, 6};// 垫卡列表
    /**
     * pickSafeCard sets this and recordCardShow clears it within the same pickCard call, so it
     * only marks the card that call returns.
     */
    private boolean cardFlag;//垫卡的情况下 埋点
    private boolean running;// 选卡开始时置为 true
    /**
     * recordUseTime appends this to the use-time key for entry 306, and isRecentlyUsed reads card
     * 8 under the same suffix.
     */
    private String whatsAppPackage = "com.whatsapp";

    private boolean hasWhatsApp = false;//标记当前手机是否安装了 whatsapp
    private boolean hasFacebook = false;//标记当前手机是否安装了 facebook
    private boolean installChecked = true;//标记当前包检测状态

    private ResultCardManager(){}

    /**
     * Returns null for a null context or a negative priorityId; otherwise it falls back to
     * pickSafeCard when no priority card qualifies. The order matters: this entry's use time is
     * stored first, so isRecentlyUsed suppresses the card of the feature just used. The daily
     * reset then runs before either list is read.
     */
    public ResultCard pickCard(Context context, int priorityId){
        if (context == null || priorityId < 0) {
            return null;
        }

        ResultCard card = null;
        running = true;// 开始
        recordUseTime(context,priorityId);//记录使用时间
        resetDailyIfNeeded(context);
        
        // An unknown priorityId yields an empty config, which splits to one empty string; that
        // fails to parse, so such entries always end in the fallback card.
        List<String> priorityCardIds = Arrays.asList(getCardConfig(context,priorityId).split(","));
        List allCardIdList = Arrays.asList(getResultCardIds(context).split(","));
        // Copied into an ArrayList because the Arrays.asList view does not support removal.
        List<String> allLstCardIds = new ArrayList<>();
        allLstCardIds.addAll(allCardIdList);
        List<String> showedCardIds = null;
        String[] showedCardIdArray = getShownCardIds(context);
        if (showedCardIdArray != null){
            showedCardIds = Arrays.asList(showedCardIdArray);
        }

        for (String id : priorityCardIds) {
            int cardId = -10;
            try {
                cardId = Integer.parseInt(id);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            // An id is skipped if it was shown since the last daily reset, or if it is no longer
            // in the remaining list, for example because it was filtered out or already used in
            // this cycle.
            if ((showedCardIds != null && showedCardIds.contains(id)) ||
                !allLstCardIds.contains(id)){
                continue;
            }

            //已经检测出该项结果
            ResultCard pickResult = pickAvailableCard(context, cardId, priorityId);
            // The first priority id whose condition passes wins; it is dropped from the remaining
            // list and appended to the shown list.
            if (pickResult != null) {
                allLstCardIds.remove(id);
                markCardShown(context,id);
                card = pickResult;
                break;
            }
        }

        // Only the priority path updates the remaining list; a fallback card leaves both lists as
        // they were.
        if (card == null) {
            // 优先级项都没有满足展示条件的，则使用垫卡
            card = pickSafeCard(context,priorityId);
        }else if (allLstCardIds.size() > 0) {// 返回卡片并未全部展示
            // Rejoins the ids still remaining. Example: picking 6 from [1,2,4,5,6] leaves
            // [1,2,4,5], which is saved as "1,2,4,5".
            String allCards = "";
            for (int index = 0 ; index < allLstCardIds.size() ; index++) {
                if (index == allLstCardIds.size()-1) {
                    allCards += allLstCardIds.get(index);
                }else {
                    allCards += allLstCardIds.get(index) + ",";
                }
            }
            saveCardIds(context,allCards);
        }else {// 返回卡片已全部展示
            // Clearing the key makes the next getResultCardIds rebuild the list from allCardIds.
            resetCardIds(context);// 全部展示过则重置，使其循环
        }

        // 记录展示信息
        recordCardShow(card.getType());
        Analytics.logEvent(CardEventParams.eventName, "BigCard", CardEventParams.eventKey, CardEventParams.eventValue);//展示事件打点
        return card;
    }

    /**
     * The event value becomes "1" only for types 1, 4, 5 and 6, and only when cardFlag shows the
     * card came from pickSafeCard; types 2, 7, 8 and 9 always send "0". cardFlag is cleared at the
     * end, so the next pick starts unflagged.
     */
    private void recordCardShow(int cardType) {
        CardEventParams.eventValue = "0";
        switch (cardType) {
            case 1:
                if (cardFlag) {
                    CardEventParams.eventValue = "1";
                }
                CardEventParams.eventName = "AntiVirusCardShow";
                break;
            case 5:
                if (cardFlag) {
                    CardEventParams.eventValue = "1";
                }
                CardEventParams.eventName = "MemoryBoostCardShow";
                break;
            case 4:
                if (cardFlag) {
                    CardEventParams.eventValue = "1";
                }
                CardEventParams.eventName = "JunkFileCardShow";
                break;
            case 6:
                if (cardFlag) {
                    CardEventParams.eventValue = "1";
                }
                CardEventParams.eventName = "CPUCoolerCardShow";
                break;
            case 2:
                CardEventParams.eventName = "NotifyCleanerCardShow";
                break;
            case 7:
                CardEventParams.eventName = "ChargingAssistantCardShow";
                break;
            case 8:
                CardEventParams.eventName = "WhatAppCleanCardShow";
                break;
            case 9:
                CardEventParams.eventName = "FacebookCleanCardShow";
                break;
        }
        cardFlag = false;
    }
    
    // 获取所有卡片
    private String getResultCardIds(Context context) {
        // The stored remaining list is refiltered on every call, so a card for an app removed
        // since the last save drops out.
        String cardIds = PreferenceUtils.getString(context.getApplicationContext(), "key_should_show_result_list_card","");
        if (!TextUtils.isEmpty(cardIds)){
            cardIds = filterCardIds(context,cardIds);
        }
        // When the stored list is missing, or filtering emptied it, the list is rebuilt from the
        // full set and persisted.
        if (TextUtils.isEmpty(cardIds)){
            cardIds = filterCardIds(context,allCardIds);
            saveCardIds(context,cardIds);
        }
        return cardIds;
    }
    
    // 重置所有卡片至原始值
    private void resetCardIds(Context context) {
        PreferenceUtils.putString(context.getApplicationContext(), "key_should_show_result_list_card","");
    }

    /**
     * An empty string is written too, and getResultCardIds treats that as a signal to rebuild.
     */
    private void saveCardIds(Context context,String cardIds){
        if (TextUtils.isEmpty(cardIds)){
            PreferenceUtils.putString(context,"key_should_show_result_list_card",cardIds);
        }
        PreferenceUtils.putString(context,"key_should_show_result_list_card",cardIds);
    }
    
    //整理卡片列表，去掉未安装应用和不可用的卡片
    private String filterCardIds(Context context,String cardId) {
        // Refreshes hasWhatsApp and hasFacebook first, so the checks below use the current install
        // state.
        updateInstalledApps(context);
        List allCardIdList = Arrays.asList(cardId.split(","));
        List<String> allLstCardIds = new ArrayList<>();
        allLstCardIds.addAll(allCardIdList);

        Iterator<String> it = allLstCardIds.iterator();
        while (it.hasNext()) {
            String id = it.next();
            int cardId1 = -10;
            try {
                cardId1 = Integer.parseInt(id);
            } catch (Exception e) {
                e.printStackTrace();
                // Non-numeric entries stay in the list unchanged.
                continue;
            }

            // Card 8 is removed unless WhatsApp is installed. On its first removal, its last-show
            // time is initialized to 0, replacing the missing value -1.
            if (cardId1 == 8) {// whatsapp
                long last = PreferenceUtils.getLong(context.getApplicationContext(),"key_result_card_last_show_whatsapp",-1);
                if (!hasWhatsApp) {
                    if (last == -1) {
                        PreferenceUtils.putLong(context.getApplicationContext(),"key_result_card_last_show_whatsapp",0);// 做初始化
                    }
                    it.remove();
                }
            }
            // Card 9 follows the same rule for Facebook, under its own last-show key.
            if (cardId1 == 9 && !hasFacebook) {// facebook
                long last = PreferenceUtils.getLong(context.getApplicationContext(),"key_result_card_last_show_facebook",-1);
                if (!hasFacebook) {
                    if (last == -1) {
                        PreferenceUtils.putLong(context.getApplicationContext(),"key_result_card_last_show_facebook",0);// 做初始化
                    }
                    it.remove();
                }
            }

            // Card 2 is dropped when DensityUtils.isNotificationOn(true) returns false or the user
            // is premium.
            if (cardId1 == 2 && (!DensityUtils.isNotificationOn(true) || PremiumUtil.isPremium(context))) {
                // 开关权限关闭 或 已经开通Premium
                it.remove();
            }
        }



        // Joins the surviving ids with commas; an empty list yields "", which getResultCardIds
        // replaces with the full filtered set.
        String availableCardIds = "";
        if (allLstCardIds.size() > 0){
            for (int index = 0; index < allLstCardIds.size(); index++){
                if (index == allLstCardIds.size() - 1){
                    availableCardIds = availableCardIds + allLstCardIds.get(index);
                } else {
                    availableCardIds = availableCardIds + allLstCardIds.get(index) + ",";
                }
            }
        }
        return availableCardIds;
    }
    
    // 标记卡片已被展示过
    private void markCardShown(Context context,String cardId) {
        // Appends without removing duplicates; for example, "6" then "5" gives "6,5". The list
        // grows until resetDailyIfNeeded clears it.
        String shownCardIds = PreferenceUtils.getString(context,"key_has_show_result_list_card","");
        shownCardIds = TextUtils.isEmpty(shownCardIds) ? cardId : shownCardIds + "," + cardId;
        PreferenceUtils.putString(context,"key_has_show_result_list_card",shownCardIds);
    }
    
    // 重置被展示卡片列表
    private void resetShownCards(Context context) {
        PreferenceUtils.putString(context,"key_has_show_result_list_card","");
    }
    private String[] getShownCardIds(Context context){
        String shownCardIds = PreferenceUtils.getString(context,"key_has_show_result_list_card","");
        // Returns null rather than an empty array when nothing has been shown, and pickCard checks
        // for null before calling contains.
        if (TextUtils.isEmpty(shownCardIds)){
            return null;
        } else {
            return shownCardIds.split(",");
        }
    }
    
    // 是否需要重置所有卡片
    private void resetDailyIfNeeded(Context context) {
        // The first run only stores the current time and returns, so the first reset comes one gap
        // after the first pick.
        long lastResetTime = PreferenceUtils.getLong(context.getApplicationContext(), "key_last_common_result_reset_time", -1);
        if (lastResetTime == -1) {
            PreferenceUtils.putLong(context.getApplicationContext(), "key_last_common_result_reset_time", System.currentTimeMillis());
            return;
        }
        // The gap is in milliseconds, with a default of 86400000 (24 hours); a negative configured
        // value falls back to that default.
        long timeGap = PropConfig.getLong(context,"common_result_priority.prop","reset_time_gap",86400000L);
        if (timeGap < 0) {
            timeGap = 86400000L;
        }
        long last = System.currentTimeMillis();
        // Once the gap has passed, both the remaining and the shown lists are cleared and the
        // timestamp moves to now.
        if (last - lastResetTime >= timeGap) {
            resetCardIds(context);
            resetShownCards(context);
            PreferenceUtils.putLong(context.getApplicationContext(), "key_last_common_result_reset_time", System.currentTimeMillis());
        }
    }
    
    //优先级都没满足要求时候，根据之前垫卡列表，使用下一张卡片
    private ResultCard pickSafeCard(Context context,int priorityId) {
        // Entries 305, 303, 302 and 307 each exclude the fallback card of their own feature; any
        // other entry excludes nothing.
        int notShowCardType = -1;// 与当前入口对应、不展示的卡片类型
        switch (priorityId) {
            case 305:
                notShowCardType = 1;
                break;
            case 303:
                notShowCardType = 4;
                break;
            case 302:
                notShowCardType = 6;
                break;
            case 307:
                notShowCardType = 5;
                break;
        }

        cardFlag = true;//垫卡的话埋点打开
        ResultCard card = null;
        // Resumes after the last stored position. Example: with stored 0 (type 1) and priorityId
        // 303, index 1 is type 4, which is excluded, so index 2 gives type 5 and 2 is stored.
        int index = PreferenceUtils.getInt(context.getApplicationContext(),"key_last_common_result_safe_index",-1);
        index++;

        // Bounding at twice the array length lets the scan wrap around once. Indexes written here
        // lie in 0..3, so at least four candidates are tried, and at most one of them is excluded.
        while (index < safeCardTypes.length * 2) {
            int curIndex = index % safeCardTypes.length;
            if (safeCardTypes[curIndex] == notShowCardType) {
                index++;
                continue;
            }
            card = createCard(safeCardTypes[curIndex]);
            PreferenceUtils.putInt(context.getApplicationContext(),"key_last_common_result_safe_index",curIndex);
            break;
        }
        return card;
    }
    /**
     * Unknown types fall back to an antivirus card, so the result is never null.
     */
    private ResultCard createCard(int type){
        ResultCard card;
        switch (type) {
            case 6:
                card = new CpuCoolResultItem();
                break;
            case 5:
                card = new BoostMemoryResultItem();
                break;
            case 4:
                card = new JunkFilesResultItem();
                break;
            case 1:
                card = new AntivirusResult();
                break;
            default:
                card = new AntivirusResult();
                break;
        }
        return card;
    }

    /**
     * 获取指定入口的卡片优先级配置
     */
    private String getCardConfig(Context context,int priorityId) {
        // Entries 315 and 305 read the same antivirus key. The order "1,2,3,4,5,6,7,8,9" applies
        // when the prop file lacks the key.
        String key = "";
        switch (priorityId) {
            case 315:
                key = "antivirus_result_show";
                break;
            case 304:
                key = "battery_saver_result_show";
                break;
            case 305:
                key = "antivirus_result_show";
                break;
            case 302:
                key = "cpu_result_show";
                break;
            case 303:
                key = "rubbish_result_show";
                break;
            case 307:
                key = "booster_result_show";
                break;
            case 308:
                key = "notification_result_show";
                break;
            default:
                return "";
        }
        return PropConfig.getString(context,"common_result_priority.prop",key,"1,2,3,4,5,6,7,8,9");
    }

    /**
     * 检测whatsapp和facebook安装条件
     */
    private void updateInstalledApps(Context context) {
        // Overwrites both flags on each call; filterCardIds calls this every time, so the flags
        // reflect the latest package check.
        boolean tempHasWhatsApp = false;
        boolean tempHasFacebook = false;
        tempHasWhatsApp = PackageUtils.isInstalled(context,"com.whatsapp");
        tempHasFacebook = PackageUtils.isInstalled(context,"com.facebook.katana");
        hasWhatsApp = tempHasWhatsApp;
        hasFacebook = tempHasFacebook;
        installChecked = false;
    }
    
    // 按卡片类型检测是否满足展示条件
    private ResultCard pickAvailableCard(Context context,int cardType,int priorityId) {
        // A card whose own feature was opened within gap_time minutes is rejected before its
        // condition is evaluated.
        if (isRecentlyUsed(context,cardType)) {
            return null;
        }
        ResultCard card = null;
        // Types 3, 8 and 9 reach the default branch, so they are never returned by the priority
        // path.
        switch (cardType) {
            case 6:
                if (isCpuHot(context)) {
                    card = new CpuCoolResultItem();
                }
                break;
            case 5:
                if (isMemoryHigh(context)) {
                    card = new BoostMemoryResultItem();
                }
                break;
            case 2:
                // The notification card is suppressed only when PremiumUtil.isBlocked and
                // PremiumUtil.isLocked are both true.
                if (!(PremiumUtil.isBlocked(context) && PremiumUtil.isLocked(context))) {
                    card = new NotificationCleanResultItem();
                }
                break;
            case 4:
                if (isRubbishDue(context)) {
                    card = new JunkFilesResultItem();
                }
                break;
            case 1:
                if (isAvGapPassed(context)) {
                    card = new AntivirusResult();
                }
                break;
            case 7:// 电量较低时展示充电助理
                if (isBatteryLow(context)) {
                    BatterySaverResult batterySaverCard = new BatterySaverResult();
                    batterySaverCard.title = context.getString(R.string.start_str);// 设置充电助理文本
                    card = batterySaverCard;
                }
                break;
            default:
                card = null;
                break;
        }
        return card;
    }
    
    private boolean isAvGapPassed(Context context) {
        boolean result;
        // Status 0 makes the antivirus card eligible at once. Otherwise the last scan must be
        // older than av_gap_day days, with a minimum of 1; the default of 5 gives 432000000 ms.
        if (AvScanStatus.getStatus(context) == 0) {
            result = true;
        }else {
            long lastScanTime = System.currentTimeMillis() - AvScanStatus.getLastScanTime();
            int avGap = PropConfig.getInt(context,"common_result_priority.prop","av_gap_day",5);
            result = lastScanTime > (avGap < 1 ? 1 : avGap) * 86400000L;
        }
        return result;
    }

    // CPU温度高于配置阈值
    private boolean isCpuHot(Context context) {
        float cpuTemperature = com.talleren.lib.cpu.CpuTempManager.getInstance(context).getTemperature();

        boolean result = false;
        // The threshold is raised to at least 50, with a default of 56; the card shows only when
        // the reading is strictly above it.
        int cpuTemperatureConfig = PropConfig.getInt(context,"common_result_priority.prop","cpu_temp",56);
        if (cpuTemperatureConfig < 50) {
            cpuTemperatureConfig = 50;
        }
        result = cpuTemperature > cpuTemperatureConfig;
        return result;
    }
    
    // 电量低于配置阈值
    private boolean isBatteryLow(Context context) {
        boolean result = false;
        try {
            BatteryUtils.Info info = BatteryUtils.getInfo(context.getApplicationContext());
            // The threshold is capped at 60, with a default of 50. Missing info or any thrown
            // error leaves the result false.
            int batteryPowerConfig = PropConfig.getInt(context,"common_result_priority.prop","battery_num",50);
            if (batteryPowerConfig > 60) {
                batteryPowerConfig = 60;
            }
            result = info != null && info.level < batteryPowerConfig;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
    
    // 内存占用高于配置阈值
    private boolean isMemoryHigh(Context context) {
        boolean result = false;
        try {
            float totalMemory = MemoryUtils.getTotalMemory();
            float availableMemory = MemoryUtils.getAvailableMemory();
            int percent;
            // Without a valid total, a random usage between 40 and 79 is used instead. Otherwise,
            // for example, total 4000 with 1000 available gives (3000 / 4000) * 100 = 75.
            if (totalMemory <= 0) {
                int min = 40;
                int max = 80;
                Random random = new Random();
                percent = random.nextInt(max - min) + min;
            } else {
                int totalUsage = (int) ((totalMemory - availableMemory) / totalMemory * 100f);
                percent = totalUsage;
            }
            // The threshold is raised to at least 60, so the example usage of 75 qualifies, since
            // 75 > 60.
            int memoryPowerConfig = PropConfig.getInt(context,"common_result_priority.prop","memory_num",60);
            if (memoryPowerConfig < 60) {
                memoryPowerConfig = 60;
            }
            result = percent > memoryPowerConfig;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean isRubbishDue(Context context) {
        long lastCleanTime = StorageUtils.getLastJunkCleanTime(context,-1L);
        // A value of -1 (never cleaned) means the card is due at once; otherwise it is due after
        // rubbish_gap_day days, with a minimum of 1.
        if (lastCleanTime == -1) {
            return true;
        }

        int rubbishGap = PropConfig.getInt(context,"common_result_priority.prop","rubbish_gap_day",3);
        if (rubbishGap < 1) {
            rubbishGap = 1;
        }
        if (System.currentTimeMillis() - lastCleanTime >= rubbishGap * 86400000L) {
            return true;
        }
        StorageHelper.StorageInfo status = null;
        try {
            status = StorageHelper.getStorageInfo(context);
        } catch (Exception ignore) {
        }
        // Returns false when storage info is absent or the total is 0, which also keeps the
        // division below from using a zero total.
        if (status == null
                || status.sdcard == null
                || status.sdcard.total == 0) {
            return false;
        }
        // freePercent actually holds used bytes (total minus free). Example: total 64 with 8 free
        // gives 56 / 64 = 0.875, which meets the default threshold of 0.8.
        long freePercent = status.sdcard.total - status.sdcard.free;
        long total = status.sdcard.total;
        float usedPercent = (float) freePercent / total;

        float rubbishPercent = PropConfig.getFloat(context,"common_result_priority.prop","storage_used_percent",0.8f);
        if (rubbishPercent < 0) {
            rubbishPercent = 0.8f;
        }
        return usedPercent >= rubbishPercent;
    }
    
    private void recordUseTime(Context context,int priorityId){
        // Entry 306 is stored with the WhatsApp package appended; other entries use the bare id,
        // for example key_result_last_use_time_303.
        String useTimeKey = priorityId + "";
        if (priorityId == 306) {// 若为whatsapp或者facebook
            useTimeKey = priorityId + whatsAppPackage;
        }
        PreferenceUtils.putLong(context.getApplicationContext(),"key_result_last_use_time_"+useTimeKey,System.currentTimeMillis());
    }

    private boolean isRecentlyUsed(Context context,int cardId){
        int priorityId = toPriorityId(cardId);
        if (priorityId == -1) {
            return false;
        }
        String useTimeKey = priorityId + "";
        if (cardId == 8) {
            useTimeKey = priorityId + "com.whatsapp";
        } else if (cardId == 9) {
            useTimeKey = priorityId + "com.facebook.katana";
        }
        long lastTime = PreferenceUtils.getLong(context.getApplicationContext(),"key_result_last_use_time_"+useTimeKey,-1);
        // A card whose feature has never been used is not counted as recent.
        if (lastTime < 0) {
            return false;
        }
        int gap = PropConfig.getInt(context,"common_result_priority.prop","gap_time",30);
        if (gap < 0) {
            gap = 0;
        }
        long last = System.currentTimeMillis();
        // gap is in minutes; the default of 30 gives 1800000 ms. A gap of 0 means no card ever
        // counts as recent.
        return (last - lastTime) < (gap * 60 * 1000);
    }

    /**
     * Maps a card type back to its entry id. Both 8 and 9 map to 306, and isRecentlyUsed tells
     * them apart by the package suffix.
     */
    private int toPriorityId(int cardId){
        switch (cardId) {
            case 6:
                return 302;
            case 4:
                return 303;
            case 1:
                return 305;
            case 5:
                return 307;
            case 2:
                return 308;
            case 7:
                return 304;
            case 9:
            case 8:
                return 306;
            default:
                return -1;
        }
    }
}
