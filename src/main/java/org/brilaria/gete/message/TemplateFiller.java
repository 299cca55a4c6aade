/*
 * Fills placeholders in message text with device and app figures fetched from BridgeManager. The
 * source of each figure is chosen by the ordinal of the rule's parse type. fillTemplate handles
 * count, percent, memory and app-usage values. fillScanTime handles texts based on elapsed time.
 * Both rely on TextTemplate to replace markers such as *d*, *p*, *c* and *t*. When a figure is
 * missing or out of range they return the text unchanged, except in some fillScanTime cases that
 * return a fixed text instead.
 */
package org.brilaria.gete.message;

import android.text.TextUtils;

import app.card.TimeUtils;
import app.card.BatteryInfo;
import app.card.MemoryInfo;
import app.card.ResultItem;
import app.card.FeedRule;
import app.card.TokenRecord;

import java.util.List;
import java.util.Random;

import org.brilaria.gete.bridge.BridgeManager;

/**
 * 运行信息填充模板
 *
 */
public class TemplateFiller {
    
    /**
     * Returns the input unchanged for a null rule, a null parse type or empty text.
     */
    public static String fillTemplate(FeedRule rule, String text) {
        if (rule == null || rule.parseType() == null || TextUtils.isEmpty(text)) {
            return text;
        }
        // cases are ordinals of the rule's parse type
        switch (rule.parseType().ordinal()) {
            case 1: {
                ResultItem card = BridgeManager.getInstance().getCountResult();
                // Only strictly positive values are used; a zero or missing result falls through
                // to break and the final return of the unchanged text.
                if (card != null && !(card.getValue() <= 0)) {
                    // The cast drops any fractional part before it goes into *d*.
                    return TextTemplate.replaceDays(text, (int) card.getValue());
                }
                break;
            }
            case 2: {
                ResultItem card = BridgeManager.getInstance().getPercentResult();
                if (card != null && !(card.getValue() <= 0)) {
                    // Example: a value of 72.5 puts 72 into *p* and 100 - 72.5 = 27.5, truncated
                    // to 27, into *-p*.
                    return TextTemplate.replaceNegativePercent(
                            TextTemplate.replacePercent(text, card.getValue()), 100f - card.getValue());
                }
                return text;
            }
            case 4:
                return fillStats(text);
            case 5:
            case 7:
            case 9:
            case 12:
            case 14:
                // These types get no value here; type 9 is filled by fillScanTime instead.
                return text;
            case 6:
                return fillAppInfo(rule, text);
            case 10: {
                ResultItem card = BridgeManager.getInstance().getWechatCleanResult();
                // Unlike cases 1 and 2, a value of zero is accepted here and goes into *d*.
                if (card != null && !(card.getValue() < 0)) {
                    return TextTemplate.replaceDays(text, (int) card.getValue());
                }
                return text;
            }
            case 11: {
                ResultItem card = BridgeManager.getInstance().getIncomingCallResult();
                if (card != null && !(card.getValue() < 0)) {
                    return TextTemplate.replaceDays(text, (int) card.getValue());
                }
                return text;
            }
            case 13: {
                BatteryInfo batteryInfo = BridgeManager.getInstance().getBatteryInfo();
                // Battery values must be above zero to be used.
                if (batteryInfo != null && batteryInfo.getValue() > 0) {
                    return TextTemplate.replaceDays(text, batteryInfo.getValue());
                }
                return text;
            }
            case 15: {
                ResultItem card = BridgeManager.getInstance().getAppUsageResult();
                if (card != null && !(card.getValue() < 0)) {
                    return TextTemplate.replaceDays(text, (int) card.getValue());
                }
                return text;
            }
            default:
                return text;
        }
        // Reached only through the break in case 1.
        return text;
    }

    /**
     * Puts the memory amount into *d* and the percent into *p*, each only when it is positive, so
     * one, both or neither may be replaced.
     */
    public static String fillStats(String text) {
        MemoryInfo stats = BridgeManager.getInstance().getMemoryInfo();
        if (stats == null) {
            return text;
        }
        if (stats.getAmount() > 0) {
            text = TextTemplate.replaceDays(text, (int) stats.getAmount());
        }
        if (stats.getPercent() > 0) {
            text = TextTemplate.replacePercent(text, stats.getPercent());
        }
        return text;
    }

    public static String fillAppInfo(FeedRule rule, String text) {
        if (rule.getTriggerCondition() == null) {
            return text;
        }
        // Records are looked up by the key of the rule's trigger condition.
        List<TokenRecord> stats = BridgeManager.getInstance().getAppRecords(rule.getTriggerCondition().getKey());
        if (stats == null) {
            return text;
        }
        String name = "应用";
        int count  = 1, timeCost  = 0;
        if (stats.size() > 0) {
            // The name comes from the last record and the count is the number of records; an empty
            // list keeps the default name and a count of 1.
            name = stats.get(stats.size() - 1).getName();
            if (TextUtils.isEmpty(name)) {
                name =  "应用";
            }
            count = stats.size();
        }
        for (int i = 0 ; i < stats.size(); i++) {
            // Durations of all records are summed into an int.
            timeCost += stats.get(i).getDuration();
        }
        // nothing recorded: use a random value from 10 to 40
        if (timeCost == 0) {
            timeCost = 10 + (new Random()).nextInt(31);
        }
        
        // Replacements run in this order: name into *s*, count into *c*, then total duration into
        // *d*.
        text = TextTemplate.replaceString(text, name);
        text = TextTemplate.replaceCount(text, count);
        text = TextTemplate.replaceDays(text, timeCost);
       
        return text;
    }

    /**
     * Unlike fillTemplate, this method does not check the text for emptiness.
     */
    public static String fillScanTime(FeedRule rule, String text) {
        if (rule == null || rule.parseType() == null) {
            return text;
        }
        // cases are ordinals of the rule's parse type
        switch (rule.parseType().ordinal()) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 12:
            case 14:
                break;
            case 9: {
                long scanTime = BridgeManager.getInstance().getLastScanTime();
                if (scanTime > 0) {
                    long now = System.currentTimeMillis();
                    // Elapsed milliseconds go to replaceTime, which shows rounded hours below 24
                    // hours and rounded days above that; for example, 30 hours becomes 1.25 days,
                    // rounded to 1.
                    return TextTemplate.replaceTime(text, (now - scanTime));
                }
                // With no recorded scan, a fixed message is returned in place of the input text.
                return "从未扫描，可能有病毒入侵您的手机";
            }
            case 10: {
                ResultItem card = BridgeManager.getInstance().getWechatCleanResult();
                if (card == null || card.getTime() <= 0) {
                    break;
                }
                long time = System.currentTimeMillis() - card.getTime();
                int dayDuration = TimeUtils.toDays(time);
                // Fewer than 3 whole days since the last clean leaves the text unchanged.
                if (dayDuration < 3) {
                    break;
                }
                String[] dirtyMessages = new String[]{
                        "你已经有*t*没有深度清理微信垃圾",
                        "微信垃圾 已超过*t*未清理",
                        "您已*t*未清理微信垃圾"};
                // One of the three fixed templates is picked at random and the input text is
                // discarded; for example, 5 days elapsed puts 5 with a day unit into *t*.
                int position = (new Random()).nextInt(3);
                String encourage = dirtyMessages[position];
                return TextTemplate.replaceTime(encourage, time);
            }
            case 13: {
                BatteryInfo batteryInfo = BridgeManager.getInstance().getBatteryInfo();
                // A count of zero is still written into *c*; only negative counts are skipped.
                if (batteryInfo == null || batteryInfo.getCount() < 0) {
                    break;
                }
                return TextTemplate.replaceCount(text, batteryInfo.getCount());
            }
            default:
                return text;
        }
        return text;
    }
}
