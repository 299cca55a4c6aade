/*
 * Plays the looping hand demo of how to grant a permission. bindItem fills the texts, records the
 * guide type and schedules the first round two seconds later; each round, run by GuideHandler,
 * resets the child views and starts a HandAnimView clip chosen by the type. onAnimFinished chains
 * the next step from each clip's end: click starts the page-turn animator, which then plays the
 * scroll clip; scroll starts the slide-up animator, which then plays the button clip; the button
 * clip ends the round and may schedule another. Both animators are built once in onMeasure from
 * the content area's measured size.
 */
package com.talleren.lib.permission.ui.internal.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talleren.lib.permission.ui.GuideConfig;
import com.talleren.lib.permission.ui.GuideType;
import com.talleren.lib.permission.ui.PermissionGuideItem;
import com.talleren.lib.permission.ui.PermissionGuideManager;
import com.talleren.lib.permission.ui.R;

public class GuideView extends FrameLayout implements HandAnimView.AnimCallback {
    private ConstraintLayout contentLayout;
    private AnimatorSet exitAnimator;
    private AnimatorSet enterAnimator;
    private HandAnimView handAnimView;
    private GuideHandler handler;
    private GuideType guideType;
    /**
     * Rounds started so far; GuideHandler raises it and onAnimFinished compares it with the max
     * show count.
     */
    private int loopCount = 0;
    /**
     * Stays true until the first showItems, while the views are still at their layout positions
     * and need no reset.
     */
    private boolean firstShow = true;

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View inflate = inflate(context, R.layout.permission_ui_view_guide_permission, this);
        View bottomLayout = inflate.findViewById(R.id.cl_guide_layout);
        GradientDrawable drawable = (GradientDrawable) bottomLayout.getBackground();
        drawable.setColor(PermissionGuideManager.getConfig().getMainColor());

        contentLayout = inflate.findViewById(R.id.anim_bg);

        handAnimView = findViewById(R.id.lottie_layout);
        handAnimView.setAnimCallBack(this);
        handler = new GuideHandler(this);
    }

    /**
     * Shows only the content-area children whose ids are given and sets the rest to GONE, leaving
     * the hand animation child alone; with null or no ids every other child is hidden.
     */
    private void setItemViewVisibility(int... ids) {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View childAt = contentLayout.getChildAt(i);
            if (childAt.getId() == R.id.lottie_layout) {
                continue;
            }

            int viewId = childAt.getId();
            boolean match = false;
            if (ids != null) {
                for (int id : ids) {
                    if (id == viewId) {
                        match = true;
                        break;
                    }
                }
            }

            if (match) {
                childAt.setVisibility(VISIBLE);
            } else {
                childAt.setVisibility(GONE);
            }
        }
    }

    // 初始化页面元素的位置
    public void showItems() {
        // 第一次初始化时位置固定，无需重置位置
        if (!firstShow) {
            // Undoes the translations a previous round left, putting each child back at its start
            // margin and at the top of the content area.
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                View childAt = contentLayout.getChildAt(i);
                if (childAt.getId() == R.id.lottie_layout) {
                    continue;
                }

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) childAt.getLayoutParams();
                childAt.setX(layoutParams.getMarginStart());
                childAt.setY(0F);
            }
        }
        firstShow = false;

        if (guideType == null) {
            return;
        }
        // Picks the first frame by type: a page-turn guide starts on the permission-manager text,
        // a click guide on the permission list, and a scroll guide on the placeholder image.
        if (guideType == GuideType.TURN_PAGE_CLICK_APP || guideType == GuideType.TURN_PAGE_CLICK_PERMISSION) {
            setItemViewVisibility(R.id.tv_permission_manager);
        } else if (guideType == GuideType.CLICK) {
            setItemViewVisibility(R.id.ll_permission_item_layout);
        } else {
            setItemViewVisibility(R.id.view_placeholder_img);
        }
        // Also drops any pending round message, so a caller that wants another round must post it
        // after this call, as bindItem does.
        stopAnimations();
    }

    @Override
    public void onAnimFinished(int anim_type) {
        // anim_type is the what of HandAnimView's message: 0 after a click clip, 1 after a scroll
        // clip, 2 after a blue or green button clip.
        switch (anim_type) {
            case 0:
                if (enterAnimator != null) {
                    enterAnimator.start();
                }
                break;
            case 1:
                if (exitAnimator != null) {
                    exitAnimator.start();
                }
                break;
            case 2:
                if (handler != null) {
                    int maxShowCount = PermissionGuideManager.getConfig().getMaxShowCount();
                    // -1 loops forever; otherwise a round is posted only while loopCount is below
                    // the max, e.g. a max of 2 stops after the second round, when loopCount is 2.
                    if (maxShowCount == -1 || maxShowCount > loopCount) {
                        handler.sendEmptyMessageDelayed(1, 2000);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void bindItem(PermissionGuideItem item) {

        TextView titleTextView = findViewById(R.id.tv_title);
        titleTextView.setText(item.getTitle());

        TextView subTitleTextView = findViewById(R.id.tv_sub_title);
        subTitleTextView.setText(item.getSubTitle());

        TextView managerTextView = findViewById(R.id.tv_permission_manager);
        managerTextView.setText(item.getPermissionManagerText());

        TextView contentTextView = findViewById(R.id.tv_content);
        CharSequence contentText;
        // For the two app types the icon comes from the config and is made visible, and the item's
        // getContent is not called.
        if (item.getType() == GuideType.SCROLL_CLICK_APP || item.getType() == GuideType.TURN_PAGE_CLICK_APP) {
            ImageView appIcon = findViewById(R.id.iv_icon);
            appIcon.setImageResource(PermissionGuideManager.getConfig().getIconRes());
            appIcon.setVisibility(View.VISIBLE);
            contentText = PermissionGuideManager.getConfig().getContentText();
        } else {
            contentText = item.getContent();
        }
        contentTextView.setText(contentText);

        // Must be set before showItems, which picks the visible views from it and returns early
        // while it is null.
        guideType = item.getType();
        showItems();
        // Posted after showItems, whose stopAnimations would otherwise remove this first round
        // message.
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    public void stopAnimations() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (enterAnimator != null) {
            enterAnimator.cancel();
        }

        if (exitAnimator != null) {
            exitAnimator.cancel();
        }

        if (handAnimView != null) {
            handAnimView.stopAnimation();
        }
    }

    public void release() {
        stopAnimations();

        if (enterAnimator != null) {
            enterAnimator.removeAllListeners();
            enterAnimator = null;
        }
        if (exitAnimator != null) {
            exitAnimator.removeAllListeners();
            exitAnimator = null;
        }

        if (handAnimView != null) {
            handAnimView.setAnimCallBack(null);
            handAnimView = null;
        }

        contentLayout = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimations();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Built only on the first measure, once the content area has a size; later size changes do
        // not rebuild them.
        if (enterAnimator == null) {
            // Page turn: the manager text slides left by the content width while the placeholder
            // image enters from the right, e.g. with a width of 900 px it moves from 900 to 0.
            int translationX = contentLayout.getMeasuredWidth();
            enterAnimator = new AnimatorSet();
            enterAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    setItemViewVisibility(R.id.tv_permission_manager, R.id.view_placeholder_img);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    handAnimView.playScroll();
                }
            });
            enterAnimator.setDuration(1410);
            enterAnimator
                    .play(ObjectAnimator.ofFloat(contentLayout.findViewById(R.id.tv_permission_manager), "translationX", 0, -translationX))
                    .with(ObjectAnimator.ofFloat(contentLayout.findViewById(R.id.view_placeholder_img), "translationX", translationX, 0));
        }

        if (exitAnimator == null) {
            // Slide up: the placeholder image leaves upward by the content height while the
            // permission list rises from below into place.
            int translationY = contentLayout.getMeasuredHeight();
            exitAnimator = new AnimatorSet();
            exitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // The button clip matching the configured color plays next, and its end
                    // reports as anim type 2, closing the round.
                    if (PermissionGuideManager.getConfig().getButtonColor() == GuideConfig.ButtonColor.BLUE) {
                        handAnimView.playBlueButton();
                    } else {
                        handAnimView.playGreenButton();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    setItemViewVisibility(R.id.view_placeholder_img, R.id.ll_permission_item_layout);
                }
            });
            exitAnimator.setDuration(1000);
            exitAnimator
                    .play(ObjectAnimator.ofFloat(contentLayout.findViewById(R.id.view_placeholder_img), "translationY", 0, -translationY))
                    .with(ObjectAnimator.ofFloat(contentLayout.findViewById(R.id.ll_permission_item_layout), "translationY", translationY, 0));
        }
    }

    /**
     * Holds the GuideView strongly and runs one round per message; the message's what is not read.
     */
    static final class GuideHandler extends Handler {
        public GuideView guideView;

        GuideHandler(GuideView guideView) {
            this.guideView = guideView;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Counts the round before it plays, so the check in onAnimFinished sees the rounds
            // already started.
            guideView.loopCount++;
            guideView.showItems();
            // A page-turn round opens with the click clip, a scroll round with the scroll clip,
            // and a click round goes straight to the button clip.
            if (guideView.guideType == GuideType.TURN_PAGE_CLICK_APP
                    || guideView.guideType == GuideType.TURN_PAGE_CLICK_PERMISSION) {
                guideView.handAnimView.playClick();
            } else if (guideView.guideType == GuideType.SCROLL_CLICK_APP
                    || guideView.guideType == GuideType.SCROLL_CLICK_PERMISSION) {
                guideView.handAnimView.playScroll();
            } else {
                if (PermissionGuideManager.getConfig().getButtonColor() == GuideConfig.ButtonColor.BLUE) {
                    guideView.handAnimView.playBlueButton();
                } else {
                    guideView.handAnimView.playGreenButton();
                }
            }
        }
    }
}
