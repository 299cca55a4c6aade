/*
 * Binds ad result cards into a list row. The constructor finds the banner, dislike and
 * call-to-action views and wires up the dislike button. bindData stores the card and may start a
 * looping shake on the call-to-action text. The shake needs both a prop flag and style 308. Any
 * earlier shake is cancelled on each bind, and each new animation is posted on the default
 * EventBus.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baselib.ui.views.recyclerview.stickyrecyclerview.BaseViewHolder;
import com.miletix.filesgo.ui.result.AdResultCard;
import com.miletix.filesgo.ui.result.AnimationWrapper;
import com.kot.applock.R;

import org.greenrobot.eventbus.EventBus;

public class AdCardHolder extends BaseViewHolder implements View.OnClickListener {

    private Context context;
    private View cardView;
    private int styleId;
    private String placementTag;
    private ImageView dislikeButton;
    private FrameLayout bannerContainer;
    private TextView actionButtonView;
    private AdResultCard resultItem;
    private Animation animation;

    public AdCardHolder(Context context, View view, int type, String placementTag, int styleId) {
        super(view);
        this.context = context;
        this.styleId = styleId;
        this.placementTag = placementTag;
        bannerContainer=(FrameLayout)view.findViewById(R.id.banner_container);
        dislikeButton = (ImageView) view.findViewById(R.id.img_juhe_native_dislike);
        actionButtonView = (TextView) view.findViewById(R.id.call_to_action);
        cardView = view;

        // The dislike view may be absent from the inflated layout, so both its visibility and its
        // click wiring are skipped when it is missing.
        if(dislikeButton !=null)dislikeButton.setVisibility(AdDislikeConfig.getVisibility());
        if(dislikeButton !=null)dislikeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_juhe_native_dislike) {
            // Passes the dislike tap to the card's listener as a card click; a tap before the
            // first bind, or on a card with no listener, does nothing.
            if (resultItem != null && resultItem.listener != null)resultItem.listener.onCardClick(resultItem);
        }
    }

    @Override
    public void bindData(Object data) {
        if(data!=null&&data instanceof AdResultCard){
            resultItem=(AdResultCard)data;
            // A recycled holder may still be shaking from its previous card, so the old animation
            // is cancelled before a new one can start.
            if(animation != null)animation.cancel();
            // The prop value defaults to 1, so the shake runs for style 308 unless the config sets
            // btn_amin_enable to another value.
            if(PropConfig.getInt(context.getApplicationContext(), "juhe_result_ads_config.prop", "btn_amin_enable", 1)==1
                    &&styleId== 308){
                startShakeAnimation(actionButtonView,4,1000);
            }
        }

    }

    public void startShakeAnimation(View view, float radio, long duration) {
        animation = AnimationUtils.loadAnimation(context, com.miletix.filesgo.R.anim.shake);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animation.reset();
                animation.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        view.startAnimation(animation);
        EventBus.getDefault().post(new AnimationWrapper(animation));
    }
}
