/*
 * Activity that asks the system for a set of runtime permissions and reports the outcome to a
 * listener stored in CallbackRegistry under the request id from the intent. onCreate reads the id,
 * the permission names and the launch source, then calls requestPermissions.
 * onRequestPermissionsResult sorts each name into granted, denied or pending, and delivers the
 * rationale, denied and granted callbacks in that order. It then either finishes or opens a
 * settings screen. When settings were opened, onActivityResult rechecks the pending names, reports
 * them and finishes. The slot taken in onCreate is released in onDestroy.
 */
package org.obleren.prm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import common.OnPermissionGranted;
import common.OnPermissionDenied;
import common.OnPermissionRationale;

import java.util.ArrayList;

/**
 * 权限请求Activity：申请权限，并把授予/拒绝的结果回调给请求方
 */
public class PermissionActivity extends Activity {

    private String[] permissions;
    private long requestId = 0L;
    private String action = "";
    /**
     * Request code for the settings screen opened from onRequestPermissionsResult, and the only
     * code onActivityResult acts on. The runtime-permission request itself uses 0.
     */
    private final int requestCode = 151;
    /**
     * Holds names the system reported as granted while checkSelfPermission still says denied. They
     * are rechecked after the settings screen returns.
     */
    private ArrayList<String> pendingPermissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The slot is keyed by the concrete subclass. It is taken before any early finish so that
        // the release in onDestroy still pairs with it.
        ActivitySlots.acquire(this.getClass());
        if (getIntent() == null) {
            finish();
            return;
        }
        // A missing id reads as 0.
        requestId = getIntent().getLongExtra(CallbackRegistry.EXTRA_REQUEST_ID, 0L);
        if (getIntent().getExtras() != null) {
            permissions = getIntent().getExtras().getStringArray(CallbackRegistry.EXTRA_PERMISSIONS);
            // getString gives null when the source extra is absent. isServiceLaunch tolerates a
            // null because it calls equals on the literal.
            action = getIntent().getExtras().getString(CallbackRegistry.EXTRA_SOURCE);
        }
        if (permissions != null && permissions.length > 0) {
            ActivityCompat.requestPermissions(this, permissions, 0);
        } else {
            // With nothing to request, the activity closes at once and drops the registry entry
            // without invoking any callback.
            finishWithCallback();
        }
    }

    private boolean isServiceLaunch() {
        // PermissionService passes "service" as the source. This makes deny reporting include
        // rationale-type denials and ignore the rationale result.
        if ("service".equals(action)) {
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void finishWithCallback() {
        CallbackRegistry.getInstance().remove(requestId);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> grantPermissions = new ArrayList<>();
        ArrayList<String> denyPermissions = new ArrayList<>();
        // Set when any reported grant is not confirmed by checkSelfPermission; the settings screen
        // is then opened instead of finishing.
        boolean isSettings = false;
        for (int i = 0; i < grantResults.length; i++) {
            // Each reported result is rechecked against the actual state. For example, with
            // [CAMERA granted, LOCATION denied] and both confirmed, CAMERA goes to
            // grantPermissions and LOCATION to denyPermissions. A reported grant that
            // checkSelfPermission rejects goes to pendingPermissions. A reported denial that
            // checkSelfPermission accepts counts as granted. Results that are neither granted nor
            // denied are dropped.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                    grantPermissions.add(permissions[i]);
                } else {
                    pendingPermissions.add(permissions[i]);
                    isSettings = true;
                }
            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                    grantPermissions.add(permissions[i]);
                } else {
                    denyPermissions.add(permissions[i]);
                }
            }
        }
        // The listener is either a PermissionCallback or an object with annotated handler methods.
        // If it is null, nothing is reported, but the activity still finishes or opens settings
        // below.
        Object callbackStub = CallbackRegistry.getInstance().get(requestId);

        int rationaleResult = 0;
        ArrayList<String> rationalePermissions = new ArrayList<>();
        ArrayList<String> otherDenyPermissions = new ArrayList<>();
        for (String str : denyPermissions) {
            // Denials of type 1 go to the rationale list; every other type goes to
            // otherDenyPermissions.
            if (PermissionUtils.getDenialType(this, str) == 1) {
                rationalePermissions.add(str);
            } else {
                otherDenyPermissions.add(str);
            }
        }
        if (rationalePermissions.size() != 0 && callbackStub != null) {
            if (callbackStub instanceof PermissionCallback) {
                PermissionCallback permissionRequestCallback = (PermissionCallback) callbackStub;
                permissionRequestCallback.onRationale(rationalePermissions.toArray(new String[rationalePermissions.size()]));
                // A non-zero result suppresses onGranted and, unless the service launched this
                // activity, onDenied as well. The annotated path leaves rationaleResult at 0, so
                // annotated listeners get their deny and grant calls whenever those lists are
                // non-empty.
                rationaleResult = permissionRequestCallback.getRationaleResult();
            } else {
                // requestCode here is the method parameter, which shadows the field and is 0, as
                // passed to requestPermissions.
                PermissionUtils.invokeAnnotated(callbackStub, requestCode, OnPermissionRationale.class, rationalePermissions.toArray(new String[rationalePermissions.size()]));
            }
        }
        if (denyPermissions.size() > 0 && callbackStub != null) {
            String[] denyArray;
            // For service launches every denied name is reported. Otherwise rationale-type denials
            // have already gone to the rationale handler, and only the rest are reported as
            // denied.
            if (isServiceLaunch()) {
                denyArray = denyPermissions.toArray(new String[denyPermissions.size()]);
            } else {
                denyArray = otherDenyPermissions.toArray(new String[otherDenyPermissions.size()]);
            }
            if (denyArray != null && denyArray.length > 0) {
                if (callbackStub instanceof PermissionCallback) {
                    PermissionCallback permissionRequestCallback = (PermissionCallback) callbackStub;
                    if (isServiceLaunch() || rationaleResult == 0) {
                        permissionRequestCallback.onDenied(denyArray);
                    }
                } else {
                    PermissionUtils.invokeAnnotated(callbackStub, requestCode, OnPermissionDenied.class, denyArray);
                }
            }
        }
        // Granted is reported after denied. With PermissionService, a partial onDenied keeps the
        // remote callback registered and onGranted unregisters it. A mixed result therefore
        // reaches the remote side as deny, then accept.
        if (grantPermissions.size() > 0 && callbackStub != null) {
            if (callbackStub instanceof PermissionCallback) {
                PermissionCallback permissionRequestCallback = (PermissionCallback) callbackStub;
                if (rationaleResult == 0) {
                    try {
                        // Exceptions from the listener are swallowed, so the activity still
                        // finishes or opens settings.
                        permissionRequestCallback.onGranted(grantPermissions.toArray(new String[grantPermissions.size()]));
                    } catch (Exception e) {
                    }
                }
            } else {
                try {
                    PermissionUtils.invokeAnnotated(callbackStub, requestCode, OnPermissionGranted.class, grantPermissions.toArray(new String[grantPermissions.size()]));
                } catch (Exception ignore) {
                }
            }
        }
        if (isSettings) {
            // The activity stays open; onActivityResult with code 151 finishes it once the user
            // returns.
            SettingsLauncher.get(this).open(this, this.requestCode);
        } else {
            finishWithCallback();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            ArrayList<String> grantPermissions = new ArrayList<>();
            ArrayList<String> denyPermissions = new ArrayList<>();
            // Only names sorted into pendingPermissions are rechecked; the others were already
            // reported in onRequestPermissionsResult.
            for (String str : pendingPermissions) {
                if (ContextCompat.checkSelfPermission(this, str) == PackageManager.PERMISSION_GRANTED) {
                    grantPermissions.add(str);
                } else {
                    denyPermissions.add(str);
                }
            }
            Object obj = CallbackRegistry.getInstance().get(requestId);
            // There is no rationale step here. Grant and deny are reported straight from the
            // current state, grant first.
            if (grantPermissions.size() > 0 && obj != null) {
                try {
                    if (obj instanceof PermissionCallback) {
                        ((PermissionCallback) obj).onGranted(grantPermissions.toArray(new String[grantPermissions.size()]));
                    } else {
                        PermissionUtils.invokeAnnotated(obj, requestCode, OnPermissionGranted.class, grantPermissions.toArray(new String[grantPermissions.size()]));
                    }
                } catch (Exception e) {
                }
            }
            if (denyPermissions.size() > 0 && obj != null) {
                if (obj instanceof PermissionCallback) {
                    ((PermissionCallback) obj).onDenied(denyPermissions.toArray(new String[denyPermissions.size()]));
                } else {
                    PermissionUtils.invokeAnnotated(obj, requestCode, OnPermissionDenied.class, denyPermissions.toArray(new String[denyPermissions.size()]));
                }
            }
            // Finishing removes the registry entry, so later lookups for this id find no listener.
            finishWithCallback();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the acquire in onCreate.
        ActivitySlots.release(this.getClass());
    }
}
