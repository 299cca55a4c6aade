/*
 * Supplies Glide with PNG streams of installed packages' icons. The ModelProvider is resolved only
 * when Glide asks for the cache id or the data. Its PackageModel names the package and the context
 * whose PackageManager returns the icon, and toPng turns that Drawable into bytes, which are read
 * back through a ByteArrayInputStream.
 */
package com.baselib.glidemodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Glide model loader for the icons of installed packages: the icon from PackageManager, as PNG.
 */
public class ApkPackageGlide {

    public static class PackageModel {
        final Context context;
        final String packageName;

        public PackageModel(Context context, String packageName) {
            // Keeps the application context when there is one, so a model does not hold on to an
            // activity.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.packageName = packageName;
        }
    }

    public static abstract class ModelProvider {
        public abstract PackageModel getModel();
    }

    public static class IconLoader implements StreamModelLoader<ModelProvider> {

        public IconLoader() {
        }

        @Override
        public DataFetcher<InputStream> getResourceFetcher(final ModelProvider provider, int width, int height) {
            return new DataFetcher<InputStream>() {
                private volatile boolean cancelled;

                @Override
                public InputStream loadData(Priority priority) throws Exception {
                    // getApplicationIcon throws when the package is not installed, and the
                    // exception leaves loadData, so Glide sees a failed load.
                    PackageModel model = provider.getModel();
                    Drawable icon = model.context.getPackageManager().getApplicationIcon(model.packageName);
                    // Cancellation is checked only after the icon lookup, so a cancelled request
                    // skips the PNG encoding but not the lookup.
                    if (cancelled) {
                        return null;
                    }
                    return new ByteArrayInputStream(toPng(icon));
                }

                @Override
                public void cleanup() {
                }

                @Override
                public String getId() {
                    // The id is the cache key, so one package maps to one cache entry and a null
                    // model gives the bare prefix. getModel is called both here and in loadData,
                    // so the provider should return the same model each time.
                    PackageModel model = provider.getModel();
                    return "package-icon:" + (model == null ? "" : model.packageName);
                }

                @Override
                public void cancel() {
                    cancelled = true;
                }
            };
        }
    }

    /** The drawable drawn into a bitmap (48 px when it has no size) and compressed as PNG. */
    public static byte[] toPng(Drawable drawable) {
        Bitmap bitmap;
        // A BitmapDrawable's own bitmap is compressed as it is. Any other drawable is drawn at its
        // intrinsic size; one reporting -1 by -1, for example, becomes a 48 by 48 bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
