package com.talleren.lib.permission.ui;

/**
 * 权限引导的类型
 */
public enum GuideType {
    /**
     * 点一下
     */
    CLICK,
    /**
     * 翻页点 应用类型
     */
    TURN_PAGE_CLICK_APP,
    /**
     * 翻页点 权限类型
     */
    TURN_PAGE_CLICK_PERMISSION,
    /**
     * 小手上滑后点 应用类型
     */
    SCROLL_CLICK_APP,
    /**
     * 小手上滑后点 权限类型
     */
    SCROLL_CLICK_PERMISSION,
    /**
     * showItems treats any value other than CLICK and the TURN_PAGE types like the scroll types.
     */
    ;
}
