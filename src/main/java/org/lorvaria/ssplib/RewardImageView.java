/*
 * Inflates the reward end-cover layout into itself and forwards taps on its close frame and its
 * end-cover image to a RewardImageListener. It also loads an end-cover image from a URL through
 * ImageLoader. The listener may be set after construction, because each click reads it at click
 * time and skips it when null. Looked-up children are cached by id.
 */
package org.lorvaria.ssplib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.card.ImageLoader;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class RewardImageView extends FrameLayout {

  public final Context context;
  public RewardImageListener listener;

  public RewardImageView(Context context, AttributeSet attributeSet, int def) {
    super(context, attributeSet, def);
    Intrinsics.checkNotNullParameter(context, "context");
    this.context = context;
    initViews();
  }

  public RewardImageView(Context context) {
    this(context, null, 0, 6, null);
  }

  public RewardImageView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0, 4, null);
  }

  /**
   * The mask bits choose defaults: bit 2 replaces the attribute set with null, and bit 4 replaces
   * def with 0. So the one-argument constructor's mask 6 yields (context, null, 0), and the
   * two-argument constructor's mask 4 yields (context, attrs, 0).
   */
  public RewardImageView(Context context, AttributeSet attributeSet, int def, int mask,
      DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : def);
  }

  public HashMap viewCache;

  /**
   * Looks up a child once and reuses it afterwards. A null result is stored too, but since get
   * then returns null, the lookup is repeated on the next call.
   */
  public View findCachedViewById(int index) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    View view = (View) viewCache.get(index);
    if (view == null) {
      view = this.findViewById(index);
      viewCache.put(index, view);
    }
    return view;
  }

  private final void initViews() {
    // Inflation has to come first, because the two lookups below need the children it adds.
    inflate(this.context, R.layout.reward_image_view, this);
    ((FrameLayout)findCachedViewById(R.id.interstitial_close)).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            RewardImageListener imageListener = RewardImageView.this.listener;
            if (imageListener != null) {
              imageListener.onCloseClick();
            }
          }
        });
    ((ImageView)findCachedViewById(R.id.video_cover_end)).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            RewardImageListener imageListener = RewardImageView.this.listener;
            if (imageListener != null) {
              imageListener.onEndCoverClick();
            }
          }
        });
  }

  public final void setIRewardImageListener(RewardImageListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    this.listener = listener;
  }

  public final void setVideoEndCover(String endCoverUrl) {
    Intrinsics.checkNotNullParameter(endCoverUrl, "endCoverUrl");
    ImageLoader.with(this.context).load(endCoverUrl).into((ImageView)this.findCachedViewById(R.id.video_cover_end));
  }

  public interface RewardImageListener {
    void onEndCoverClick();

    void onCloseClick();
  }
}
