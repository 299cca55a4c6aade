/*
 * Base for the data one guide page shows: subclasses supply the texts and the guide type, and the
 * constructor ties each item to a non-empty permission name.
 */
package com.talleren.lib.permission.ui;

import android.text.TextUtils;

public abstract class PermissionGuideItem {
    protected String permissionName;

    public PermissionGuideItem(String permissionName) {
        if (TextUtils.isEmpty(permissionName)) {
            throw new IllegalArgumentException("权限引导 权限名错误");
        }
        this.permissionName = permissionName;
    }

    public String getPermissionName() {
        return permissionName;
    }

    /**
     * @return 标题
     */
    public abstract CharSequence getTitle();

    /**
     * @return 副标题
     */
    public abstract CharSequence getSubTitle();

    /**
     * @return 权限使用场景描述，引导类型为{@link GuideType#SCROLL_CLICK_APP}和{@link GuideType#TURN_PAGE_CLICK_APP}时不使用，
     * 改为展示配置中的描述信息
     */
    public abstract CharSequence getContent();

    /**
     * @return 打开权限管理 文本
     */
    public String getPermissionManagerText() {
        // A null here leaves the permission-manager text in GuideView empty.
        return null;
    }

    /**
     * @return 权限引导类型
     */
    public abstract GuideType getType();
}
