/*
 * Fragment that holds a banner area with a dislike icon. Its view is inflated once and cached in
 * rootView, so later onCreateView calls return the same view tree. Releasing a touch on the
 * dislike icon, or a click routed to onClick with that id, calls the registered DislikeListener if
 * one is set. loadAds runs after inflation with the application context taken in onCreate, and
 * init lets a caller run it with another context.
 */
package app.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class AdsBannerFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private FrameLayout bannerContainer;
    private ImageView dislikeView;
    private TextView ctaView;
    private Context appContext;

    public static final AdsBannerFragment newInstance() {
        return new AdsBannerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because onCreateView passes it to loadAds, so onCreate must run before the
        // view is built.
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view skips inflating the layout again and setting its listeners
        // again when the fragment's view is requested a second time.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(com.miletix.filesgo.R.layout.layout_home_ads_fragment, container, false);
        bannerContainer = (FrameLayout)rootView.findViewById(com.kot.applock.R.id.banner_container);
        dislikeView = (ImageView)rootView.findViewById(com.kot.applock.R.id.img_juhe_native_dislike);
        ctaView = (TextView)rootView.findViewById(com.kot.applock.R.id.call_to_action);
        // The touch listener returns true for every event, so the icon consumes the whole gesture.
        // Only ACTION_UP fires the callback, so one tap gives one onDislike.
        dislikeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (dislikeListener != null) {
                        dislikeListener.onDislike();
                    }
                }

                return true;
            }
        });
        loadAds(appContext);
        return rootView;
    }

    private void loadAds(Context context) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.kot.applock.R.id.img_juhe_native_dislike:
                if (dislikeListener != null) {
                    dislikeListener.onDislike();
                }
                break;
        }

    }

    public static interface DislikeListener {
        void onDislike();
    }

    /**
     * Null until setDislikeListener is called. Both dislike paths check for null, so with no
     * listener a tap does nothing.
     */
    private DislikeListener dislikeListener;

    public void setDislikeListener(DislikeListener dislikeListener) {
        this.dislikeListener = dislikeListener;
    }

    /**
     * Runs loadAds with the caller's context rather than the one stored in onCreate.
     */
    public void init(Context context) {
        loadAds(context);
    }
}
