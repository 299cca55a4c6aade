/*
 * Routes every image request down one of two paths. APK archives and installed-package icons are
 * read synchronously through PackageManager and set on the view directly, while files, URIs and
 * resources go through Glide requests built on one shared RequestManager. Each entry point first
 * drops the call when the view is null or ImageLoadUtils.canLoad refuses the context. Failures
 * that never reach Glide go through fail, and Glide outcomes reach the same ThumbnailCallback
 * through callbackListener. Request is a small builder whose into makes the same choice between
 * package icon and Glide load.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baselib.glidemodel.ImageLoadUtils;
import com.baselib.glidemodel.PackageIconModel;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.Collections;
import java.util.Set;

/**
 * Image loading of the app through Glide: file thumbnails, APK icons, package icons of installed
 * apps and resources. A missing file shows the error image at once.
 */
public class ImageLoader {

    /** Thumbnail type of an APK file: its icon comes from the archive. */
    public static final int THUMB_APK = FileTypeUtils.TYPE_APK;

    /**
     * Created lazily by glide and kept for the life of the process; access is guarded by the class
     * lock through the synchronized getter.
     */
    private static RequestManager sRequestManager;

    /**
     * One application-wide Glide RequestManager, the app's stand-in for Glide.with(ctx): Glide.with's
     * overloads name support-library types that are not on the class path. Loads are not tied to a
     * screen's lifecycle; callers check ImageLoadUtils.canLoad first.
     */
    public static synchronized RequestManager glide(Context context) {
        if (sRequestManager == null) {
            // The application context is preferred so the shared manager does not keep the first
            // activity that asked; the passed context is used only when getApplicationContext
            // returns null.
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            sRequestManager = new RequestManager(app, new Lifecycle() {
                @Override
                public void addListener(LifecycleListener listener) {
                    // Every listener is started as soon as it registers, and this lifecycle never
                    // calls onStop or onDestroy, so requests on this manager are never paused when
                    // a screen goes to the background.
                    listener.onStart();
                }
            }, new RequestManagerTreeNode() {
                @Override
                public Set<RequestManager> getDescendants() {
                    return Collections.emptySet();
                }
            });
        }
        return sRequestManager;
    }

    public static Request with(Context context) {
        // Nothing loads until into is called on the returned builder.
        return new Request(context);
    }

    public static void loadImage(Context context, ImageView view, String path) {
        loadImage(context, view, path, 0, null);
    }

    public static void loadImage(Context context, ImageView view, String path, Object listener) {
        loadImage(context, view, path, 0, listener);
    }

    /**
     * hint: a drawable shown while loading and on failure (0: none). listener: a ThumbnailCallback
     * or a Glide RequestListener, or null.
     */
    public static void loadImage(Context context, ImageView view, String path, int hint, Object listener) {
        if (view == null || !ImageLoadUtils.canLoad(context)) {
            return;
        }
        // The ThumbnailCallback is pulled out up front because the early failure paths below
        // report through it even when Glide is never used.
        ThumbnailCallback callback = listener instanceof ThumbnailCallback ? (ThumbnailCallback) listener : null;
        if (TextUtils.isEmpty(path)) {
            fail(view, hint, callback);
            return;
        }
        // APK paths are read through PackageManager and never reach Glide.
        if (isApk(path, 0)) {
            loadApkIcon(context, view, path, hint, callback);
            return;
        }
        File file = new File(path);
        // A path containing "://" is handed to Glide as a string with no existence check; any
        // other path must name an existing file, so a deleted "/sdcard/gone.jpg" fails here at
        // once instead of inside Glide.
        if (!path.contains("://") && !file.exists()) {
            fail(view, hint, callback);
            return;
        }
        Object model = path.contains("://") ? path : file;
        DrawableRequestBuilder<Object> request = glide(context).load(model);
        // The same hint serves as both placeholder and error image.
        if (hint != 0) {
            request = request.placeholder(hint).error(hint);
        }
        // A Glide RequestListener is passed through as is and takes precedence; a
        // ThumbnailCallback is wrapped only when no Glide listener was given.
        if (listener instanceof RequestListener) {
            @SuppressWarnings("unchecked")
            RequestListener<Object, GlideDrawable> glideListener = (RequestListener<Object, GlideDrawable>) listener;
            request = request.listener(glideListener);
        } else if (callback != null) {
            request = request.listener(callbackListener(callback));
        }
        request.into(view);
    }

    /** Thumbnail of a file: APK icon or decoded image/video frame. */
    public static void loadIcon(Context context, ImageView view, String path, int thumbType) {
        // A thumbType equal to THUMB_APK forces the APK path even when the name lacks the .apk
        // suffix.
        if (isApk(path, thumbType)) {
            loadApkIcon(context, view, path, 0, null);
        } else {
            loadImage(context, view, path, 0, null);
        }
    }

    /**
     * Local files only: a path with "://" fails the existence check below. Placeholder and error
     * image are set separately, and errorRes is also what the APK path shows when no icon can be
     * read.
     */
    public static void loadCover(Activity activity, ImageView view, String path, int thumbType,
                                 ThumbnailCallback callback, int placeholderRes, int errorRes) {
        if (view == null || !ImageLoadUtils.canLoad(activity)) {
            return;
        }
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            fail(view, errorRes, callback);
            return;
        }
        if (isApk(path, thumbType)) {
            loadApkIcon(activity, view, path, errorRes, callback);
            return;
        }
        DrawableRequestBuilder<File> request = glide(activity).load(new File(path));
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes);
        }
        if (errorRes != 0) {
            request = request.error(errorRes);
        }
        if (callback != null) {
            request = request.listener(ImageLoader.<File>callbackListener(callback));
        }
        request.into(view);
    }

    private static boolean isApk(String path, int thumbType) {
        // The suffix check ignores case, so a name ending in ".APK" counts as well.
        return thumbType == THUMB_APK || (path != null && path.toLowerCase().endsWith(".apk"));
    }

    /**
     * With errorRes 0 the view is cleared rather than left showing an earlier image; the callback,
     * if any, is then told of the failure.
     */
    private static void fail(ImageView view, int errorRes, ThumbnailCallback callback) {
        if (errorRes != 0) {
            view.setImageResource(errorRes);
        } else {
            view.setImageDrawable(null);
        }
        if (callback != null) {
            callback.onFailed();
        }
    }

    /**
     * Runs on the caller's thread and parses the archive through PackageManager, so it blocks
     * until that is done; errorRes and callback follow the same rules as in fail.
     */
    private static void loadApkIcon(Context context, ImageView view, String path, int errorRes,
                                    ThumbnailCallback callback) {
        Drawable icon = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo info = path == null ? null : pm.getPackageArchiveInfo(path, 0);
        if (info != null && info.applicationInfo != null) {
            ApplicationInfo app = info.applicationInfo;
            // loadIcon resolves the icon resource through these paths, so both are pointed at the
            // archive before the icon is read.
            app.sourceDir = path;
            app.publicSourceDir = path;
            icon = app.loadIcon(pm);
        }
        if (icon == null) {
            fail(view, errorRes, callback);
            return;
        }
        view.setImageDrawable(icon);
        if (callback != null) {
            callback.onLoaded();
        }
    }

    /**
     * Both methods return false, so Glide still applies its own outcome to the target (error
     * drawable on failure, the image on success); the callback only observes.
     */
    private static <M> RequestListener<M, GlideDrawable> callbackListener(final ThumbnailCallback callback) {
        return new RequestListener<M, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, M model, Target<GlideDrawable> target, boolean isFirstResource) {
                callback.onFailed();
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, M model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                callback.onLoaded();
                return false;
            }
        };
    }

    /**
     * One load: with(ctx).load(model)[.as(PackageIconModel.class)][.placeholder(res)].into(view).
     */
    public static class Request {
        private final Context context;
        private Object model;
        private Class<?> modelClass;
        private int placeholderRes;

        Request(Context context) {
            this.context = context;
        }

        public Request load(Object model) {
            // The last load call wins; a resource id arrives here boxed as an Integer and goes to
            // Glide like any other model.
            this.model = model;
            return this;
        }

        public Request load(int resId) {
            return load(Integer.valueOf(resId));
        }

        public Request as(Class<?> modelClass) {
            this.modelClass = modelClass;
            return this;
        }

        public Request placeholder(int resId) {
            this.placeholderRes = resId;
            return this;
        }

        public void into(ImageView view) {
            if (view == null || !ImageLoadUtils.canLoad(context)) {
                return;
            }
            // A PackageIconModel, or as(PackageIconModel.class) with any model, takes the
            // synchronous PackageManager path instead of Glide.
            if (modelClass == PackageIconModel.class || model instanceof PackageIconModel) {
                intoPackageIcon(view);
                return;
            }
            // With no model, only the placeholder is shown, and only if one was set.
            if (model == null) {
                if (placeholderRes != 0) {
                    view.setImageResource(placeholderRes);
                }
                return;
            }
            DrawableRequestBuilder<Object> request = glide(context).load(model);
            if (placeholderRes != 0) {
                request = request.placeholder(placeholderRes);
            }
            request.into(view);
        }

        private void intoPackageIcon(ImageView view) {
            // pkg is null when the model is of another type. A lookup that throws
            // NameNotFoundException or any runtime exception leaves icon null, which falls back to
            // the placeholder or an empty view.
            String pkg = model instanceof PackageIconModel ? ((PackageIconModel) model).packageName : null;
            Drawable icon = null;
            try {
                icon = context.getPackageManager().getApplicationIcon(pkg);
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                icon = null;
            }
            if (icon != null) {
                view.setImageDrawable(icon);
            } else if (placeholderRes != 0) {
                view.setImageResource(placeholderRes);
            } else {
                view.setImageDrawable(null);
            }
        }
    }
}
