/*
 * Bound service that runs permission requests on behalf of other processes. A client registers an
 * IResultCallback under a request id and calls requestpermission. startPermissionRequest then
 * stores a local PermissionCallback under that id in CallbackRegistry. It also launches a
 * permission activity, passing the id, the names and the source "service". When the activity
 * reports back, the local callback looks up the remote callback by id and forwards the result as
 * accept or deny. The callbacks map is reached from binder calls and from the activity's
 * callbacks, and every shown access holds its lock.
 */
package org.obleren.prm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

public class PermissionService extends Service {

    private final IServerBinder.Stub binder = new IServerBinder.Stub() {
        @Override
        public void requestpermission(long requestId, String[] permission) {
            startPermissionRequest(requestId, permission);
        }

        @Override
        public void registerCallback(long requestId, IResultCallback cb) {
            // A null callback is ignored, leaving no entry for the id.
            if (cb != null) {
                // Each id gets its own list holding one callback; registering again for the same
                // id replaces the earlier list.
                RemoteCallbackList<IResultCallback> callbackList = new RemoteCallbackList<>();
                callbackList.register(cb);
                synchronized (callbacks) {
                    callbacks.put(requestId, callbackList);
                }
            }
        }

        @Override
        public void unregisterCallback(IResultCallback cb) {
        }
    };

    final HashMap<Long, RemoteCallbackList<IResultCallback>> callbacks = new HashMap<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void startPermissionRequest(final long requestId, final String[] permissions) {
        PermissionCallback permissionRequestCallback = new PermissionCallback() {
            @Override
            public void onGranted(String[] granted) {
                RemoteCallbackList<IResultCallback> callbackList;
                synchronized (callbacks) {
                    callbackList = callbacks.get(requestId);
                }
                if (callbackList == null) {
                    return;
                }
                try {
                    callbackList.beginBroadcast();
                    // Only the first item is used, which is the single callback stored by
                    // registerCallback. After accept, that callback is unregistered from the list.
                    callbackList.getBroadcastItem(0).accept(granted);
                    callbackList.unregister(callbackList.getBroadcastItem(0));
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    // Every beginBroadcast must be matched by finishBroadcast, so the call sits in
                    // finally.
                    callbackList.finishBroadcast();
                }
            }

            @Override
            public void onDenied(String[] denied) {
                RemoteCallbackList<IResultCallback> callbackList;
                synchronized (callbacks) {
                    callbackList = callbacks.get(requestId);
                }
                if (callbackList == null) {
                    return;
                }
                // Example: in a request for 3 names with 1 denied, the callback is kept so a
                // following onGranted can still reach it. With 3 of 3 denied, it is unregistered.
                boolean remove = true;
                try {
                    callbackList.beginBroadcast();
                    callbackList.getBroadcastItem(0).deny(denied);
                    // 只有全部权限都被拒绝时才注销回调
                    if (denied.length != permissions.length) {
                        remove = false;
                    }
                    if (remove) {
                        callbackList.unregister(callbackList.getBroadcastItem(0));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callbackList.finishBroadcast();
                }
            }
        };
        // The entry is stored before startActivity so that it exists when the activity looks it up
        // by id in its result handlers.
        CallbackRegistry.getInstance().put(requestId, permissionRequestCallback);

        Intent intent = new Intent();
        intent.setClass(this, ActivitySlots.nextSlot());
        intent.setPackage(getPackageName());
        intent.putExtra(CallbackRegistry.EXTRA_REQUEST_ID, requestId);
        intent.putExtra(CallbackRegistry.EXTRA_SOURCE, "service");
        intent.putExtra(CallbackRegistry.EXTRA_PERMISSIONS, permissions);
        // NEW_TASK is required because the activity is started from a service context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null intent just returns the binder without starting any request.
        if (intent == null) {
            return binder;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Extras on the bind intent start a request right away. A missing id becomes 0, and
            // missing names arrive as null, which makes the activity finish without asking.
            startPermissionRequest(bundle.getLong(CallbackRegistry.EXTRA_REQUEST_ID, 0L), bundle.getStringArray(CallbackRegistry.EXTRA_PERMISSIONS));
        }
        return binder;
    }
}
