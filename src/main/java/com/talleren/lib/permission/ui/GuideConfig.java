/*
 * Holds the settings for the permission guide page: a builder carries each value with its default,
 * and build wraps that builder so the getters read straight from it. Colors, content text and the
 * app icon are resolved through AppInfoUtils when the builder is created, so a context must be
 * available by then. PermissionGuideManager.init stores the built object, and the guide page and
 * views read it from there.
 */
package com.talleren.lib.permission.ui;

import android.graphics.Color;

import app.home.AppInfoUtils;

/**
 * 权限弹框信息配置
 */
public class GuideConfig {
    /**
     * Shares the builder instead of copying its fields; every getter below reads from it.
     */
    private GuideConfigBuilder builder;

    private GuideConfig(GuideConfigBuilder builder) {
        this.builder = builder;
    }

    /**
     * 按钮颜色
     */
    public enum ButtonColor {
        BLUE,
        GREEN,
    }

    public boolean isEnabled() {
        return builder.enabled;
    }

    public long getDelay() {
        return builder.delay;
    }

    public ButtonColor getButtonColor() {
        return builder.buttonColor;
    }

    public int getMainColor() {
        return builder.mainColor;
    }

    public CharSequence getContentText() {
        return builder.contentText;
    }

    public int getBgColor() {
        return builder.bgColor;
    }

    public int getIconRes() {
        return builder.iconRes;
    }

    public int getTipImageRes() {
        return builder.tipImageRes;
    }

    /**
     * -1 loops without limit; otherwise GuideView stops posting new rounds once its round count
     * reaches this value, so 2 gives two rounds, and 0 still gives one because bindItem always
     * posts the first.
     */
    public int getMaxShowCount() {
        return builder.maxShowCount;
    }

    public static class GuideConfigBuilder {
        /**
         * 是否开启调试log
         */
        private boolean enabled;
        // 延时展示
        private long delay = 800;
        /**
         * 按钮颜色
         */
        private GuideConfig.ButtonColor buttonColor = GuideConfig.ButtonColor.BLUE;
        /**
         * 背景色
         */
        private int bgColor = androidx.core.content.ContextCompat.getColor(AppInfoUtils.getContext(),
                R.color.permission_ui_page_bg_color);
        /**
         * 提示弹框主色调 按钮色
         */
        private int mainColor = androidx.core.content.ContextCompat.getColor(AppInfoUtils.getContext(),
                R.color.permission_ui_color_main);
        /**
         * 弹框标题颜色 默认#ffffff
         */
        private int titleColor = Color.WHITE;
        /**
         * 弹框副标题颜色 默认#ffffff
         */
        private int subTitleColor = Color.WHITE;
        /**
         * 底部描述信息
         */
        private CharSequence contentText = AppInfoUtils.getContentText();
        /**
         * app图标
         */
        private int iconRes = AppInfoUtils.getAppIconRes();
        /**
         * 底部提示图片
         */
        private int tipImageRes = R.drawable.permission_ui_open_tips;
        /**
         * 最多展示次数 <br/>
         * 默认-1 没有上限，一直循环 <br/>
         * 其他值 循环次数到达次数后结束
         */
        private int maxShowCount = -1;

        public GuideConfig build() {
            return new GuideConfig(this);
        }
    }
}
