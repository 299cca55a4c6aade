/*
 * Static entry point of the guide library: init stores the GuideConfig and sets PermissionUtils
 * logging, and any path that reaches getConfig or checkInit throws until then. requestPermissions
 * hands the list to PermissionUtils with a callback wrapper that, on a rationale, schedules the
 * guide on the shared GuideController after the configured delay, and tells the controller when
 * the request ends.
 */
package com.talleren.lib.permission.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import app.home.GuideController;
import app.home.ValuePair;

import com.talleren.lib.permission.PermissionCallback;
import com.talleren.lib.permission.PermissionRule;
import com.talleren.lib.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionGuideManager {
    private static GuideConfig config;

    /**
     * Throws a RuntimeException while init has not yet run.
     */
    private static void checkInit() {
        if (config == null) {
            throw new RuntimeException("请先调用init初始化");
        }
    }

    public static GuideConfig getConfig() {
        checkInit();
        return config;
    }

    /**
     * 请求权限，需要说明时延时展示权限引导
     *
     * @param activity     上下文
     * @param listener     权限回调
     * @param permissions  所有需要授权的权限
     */
    public static void requestPermissions(final Context activity, final PermissionCallback listener, List<String> permissions) {
        // A null or empty list returns at once and the listener is never called.
        if (permissions == null || permissions.isEmpty()) {
            return;
        }

        ArrayList<String> permissionList;
        // An ArrayList is passed on as is, without copying; any other List is copied into a new
        // one.
        if (permissions instanceof ArrayList) {
            permissionList = (ArrayList<String>) permissions;
        } else {
            permissionList = new ArrayList<>(permissions);
        }

        PermissionUtils.requestPermissions(activity, new PermissionCallback(listener) {
            @Override
            public void onRationale(Activity activity, String deniedPermission) {
                super.onRationale(activity, deniedPermission);
                GuideController controller = GuideController.Holder.getInstance();
                // Clears every pending message on the controller's handler, so only the latest
                // denied permission gets a guide; e.g. two rationales 100 ms apart with the
                // default 800 ms delay show one guide, for the second permission, 900 ms after the
                // first.
                controller.handler.removeCallbacksAndMessages(null);
                Message message = Message.obtain();
                message.what = GuideController.MSG_SHOW_GUIDE;
                message.obj = new ValuePair<>(activity, deniedPermission);
                // getConfig here throws if init was never called, even though the request has
                // already been sent.
                controller.handler.sendMessageDelayed(message, PermissionGuideManager.getConfig().getDelay());
            }

            @Override
            public void onFinished(boolean bug, String... permissions) {
                super.onFinished(bug, permissions);
                GuideController.Holder.getInstance().onRequestFinished();
            }
        }, permissionList);
    }

    /**
     * @see #requestPermissions(Context, PermissionCallback, List)
     */
    public static void requestPermissions(final Context activity, final PermissionCallback listener, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return;
        }

        ArrayList<String> permissionList = new ArrayList<>(permissions.length);
        permissionList.addAll(Arrays.asList(permissions));
        requestPermissions(activity, listener, permissionList);
    }

    /**
     * 初始化设置
     *
     * @param guide 权限引导配置
     */
    public static void init(GuideConfig guide) {
        if (guide == null) {
            throw new IllegalArgumentException("config 参数异常");
        }

        // Calling init again replaces the config that later getConfig calls return.
        config = guide;
        PermissionUtils.setLogEnabled(guide.isEnabled());
    }

    /**
     * 添加权限监听
     */
    public static void addPermissionListener(String permissionType, PermissionRule rule) {
        checkInit();
        // Requires init; the rule itself is stored by PermissionUtils under this permission type.
        PermissionUtils.registerRule(permissionType, rule);
    }

    /**
     * @see PermissionUtils#isPermissionGranted(Context, String...)
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return PermissionUtils.isPermissionGranted(context, permissions);
    }
}
