package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import com.talleren.lib.permission.BasePermissionRule;

/**
 * Screen capture consent, key "media_projection". The consent screen's result (request 10001) is
 * kept in {@link #resultData} by PermissionCheckActivity; holding it means granted.
 */
public class MediaProjectionRule extends BasePermissionRule {

    public Intent resultData;

    @Override
    public boolean requestFromActivity(Activity activity, String key) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager == null) {
            return false;
        }
        activity.startActivityForResult(manager.createScreenCaptureIntent(), 10001);
        return true;
    }

    @Override
    public boolean isGranted(Context context, String key) {
        return resultData != null;
    }
}
