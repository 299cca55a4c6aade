package app.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads images from urls into views: with(context).load(url).into(imageView). The image is fetched
 * and decoded in the background and set on the main thread; a failed load leaves the view as it is.
 */
public final class ImageLoader {
  private static final OkHttpClient CLIENT = new OkHttpClient();
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  private String url;

  private ImageLoader() {
  }

  public static ImageLoader with(Context context) {
    return new ImageLoader();
  }

  public ImageLoader load(String url) {
    this.url = url;
    return this;
  }

  public void into(final ImageView view) {
    final String source = url;
    view.setTag(source);
    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        final Bitmap bitmap = fetch(source);
        if (bitmap == null) {
          return;
        }
        MAIN.post(new Runnable() {
          @Override
          public void run() {
            // a later load into the same view wins
            if (source.equals(view.getTag())) {
              view.setImageBitmap(bitmap);
            }
          }
        });
      }
    });
  }

  private static Bitmap fetch(String url) {
    try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
      if (!response.isSuccessful() || response.body() == null) {
        return null;
      }
      try (InputStream in = response.body().byteStream()) {
        return BitmapFactory.decodeStream(in);
      }
    } catch (Exception e) {
      return null;
    }
  }
}
