package org.brilaria.gete.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.card.BallItem;
import app.card.BallType;
import app.card.ResidentStatistics;

import com.taldario.locker.sdk.StatisticsReporter;
import com.taldario.locker.sdk.ui.BaseWidowActivity;
import com.miletix.filesgo.R;

import java.util.List;

import org.control.center.LinkNavigator;

public class ResidentView extends LinearLayout {
    public Context context;
    public VisibilityListener listener;

    public ResidentView(Context context) {
        super(context);
        initContext(context);
    }

    public ResidentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public ResidentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    public void bindBalls(List<BallItem> ballData, VisibilityListener visibilityListener) {
        this.listener = visibilityListener;
        int size = ballData.size();
        switch (size) {
            case 2:
                View.inflate(context, R.layout.aa_resident_two_ball, this);
                bindBallViews(ballData, "ball_two");
                break;
            case 3:
                View.inflate(context, R.layout.aa_resident_three_ball, this);
                bindBallViews(ballData, "ball_three");
                break;
            case 4:
                View.inflate(context, R.layout.aa_resident_four_ball, this);
                bindBallViews(ballData, "ball_four");
                break;
        }
    }

    private void bindBallViews(List<BallItem> itemData, String prefix) {
        int existRedNum = 0;
        for (int position = 0; position < itemData.size(); position++) {
            // Ball views are looked up by their id name "<prefix>_<position>"
            int ballItemId = context.getResources().getIdentifier(prefix + "_" + position, "id", context.getPackageName());

            View ballItemRoot;
            try {
                ballItemRoot = findViewById(ballItemId);
                if (ballItemRoot == null) {
                    continue;
                }
            } catch (Exception e) {
                continue;
            }
            ImageView ballItemIcon = ballItemRoot.findViewById(R.id.aa_resident_icon);
            TextView ballItemTitle = ballItemRoot.findViewById(R.id.aa_resident_ball_title);
            ImageView ballItemRed = ballItemRoot.findViewById(R.id.aa_resident_ball_dot);
            final BallItem ballItemData = itemData.get(position);
            final int finalPosition = position;
            ballItemRoot.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ballItemRed.setVisibility(View.INVISIBLE);

                            BaseWidowActivity activity = StatisticsReporter.getInstance().getCurrentActivity();
                            if (activity != null) {
                                StatisticsReporter.getInstance().getCurrentActivity().dismissed = true;
                            }

                            LinkNavigator.create(context, ballItemData.getLink()).setExtra(ballItemData.getExtra()).navigate();
                            ResidentStatistics.reportClick(ballItemData.getKey(), ballItemData.getSource(), finalPosition, ballItemData.getTag(), ballItemData.hasRedDot() ? 2 : 1
                            );
                            if (openAppPageListener != null) {
                                openAppPageListener.initInstance();
                            }

                        }
                    }

            );
            if (ballItemData != null && !TextUtils.isEmpty(ballItemData.getKey())) {
                if (TextUtils.equals(ballItemData.getType().typeName, BallType.TYPE_CPU.typeName)) {
                    ballItemIcon.setImageResource(R.drawable.aa_resident_ball_cpu);
                } else if (TextUtils.equals(ballItemData.getType().typeName, BallType.TYPE_BOOST.typeName)) {
                    ballItemIcon.setImageResource(R.drawable.aa_resident_ball_boost);
                } else if (TextUtils.equals(ballItemData.getType().typeName, BallType.TYPE_SCAN.typeName)) {
                    if (ballItemData.getLink().contains("alipay")) {
                        ballItemIcon.setImageResource(R.drawable.aa_resident_ball_scan_ali);
                    } else {
                        ballItemIcon.setImageResource(R.drawable.aa_resident_ball_scan);
                    }
                } else if (TextUtils.equals(ballItemData.getType().typeName, BallType.TYPE_RUBBISH.typeName)) {
                    ballItemIcon.setImageResource(R.drawable.aa_resident_ball_rubbish);
                } else if (TextUtils.equals(ballItemData.getType().typeName, BallType.TYPE_HEALTH_QR_CODE.typeName)) {
                    ballItemIcon.setImageResource(R.drawable.aa_resident_ball_health_qr_code);
                }
                if (!TextUtils.isEmpty(ballItemData.getTitle())) {
                    ballItemTitle.setText(ballItemData.getTitle());
                }
                if (ballItemData.hasRedDot()) {
                    ballItemRed.setVisibility(View.VISIBLE);
                    existRedNum = 1;
                } else {
                    ballItemRed.setVisibility(View.INVISIBLE);
                }
                ResidentStatistics.reportShow(ballItemData.getKey(), ballItemData.getSource(), position, ballItemData.getTag(), ballItemData.hasRedDot() ? 2 : 1
                );
            }
        }
        if (listener != null) {
            listener.onVisibilityChanged(existRedNum != 0 ? 8 : 16);
        }
    }

    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }


    public OpenAppPageListener openAppPageListener;


    public void setOnOpenAppPageListener(OpenAppPageListener openAppPageListener) {
        this.openAppPageListener = openAppPageListener;
    }


}
