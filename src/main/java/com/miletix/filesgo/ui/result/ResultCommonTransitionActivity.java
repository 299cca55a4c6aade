package com.miletix.filesgo.ui.result;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.miletix.filesgo.scene.internetbooster.ui.NetWorkSpeedResultActivity;
import com.miletix.filesgo.ui.boost.NotificationBoostResultActivity;
import com.valdeza.activity.SavePowerResultActivity;

/**
 * The result page every feature starts with RESULT_TYPE (and AD_INTERACTION_TYPE). Types that have
 * their own result page (307 RAM boost, 328 network, 326 power) are handed on to it with the same
 * extras and this page finishes; any other type (303 junk, 333 short video, ...) is shown here.
 */
public class ResultCommonTransitionActivity extends BaseResultActivity {

    private int resultType = -1;
    private Class<?> forwardTarget;
    private String pageTitle;
    private String bottomTitle;
    private String bottomContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (forwardTarget != null) {
            // Nothing of this page is shown: drop its pending list loads and hand on every extra.
            handler.removeCallbacksAndMessages(null);
            Intent intent = new Intent(this, forwardTarget);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        resultType = intent.getIntExtra("RESULT_TYPE", -1);
        forwardTarget = getForwardTarget(resultType);
        pageTitle = intent.getStringExtra("commontransition_title_text");
        bottomTitle = intent.getStringExtra("commontransition_bottomtitle_text");
        bottomContent = intent.getStringExtra("commontransition_bottomcontent_text");
    }

    private static Class<?> getForwardTarget(int type) {
        switch (type) {
            case 307:
                return NotificationBoostResultActivity.class;
            case 328:
                return NetWorkSpeedResultActivity.class;
            case 326:
                return SavePowerResultActivity.class;
            default:
                return null;
        }
    }

    @Override
    public void initViews() {
        if (forwardTarget != null) {
            return;
        }
        if (!TextUtils.isEmpty(pageTitle)) {
            setTitle(pageTitle);
        }
        titleText.setText(bottomTitle);
        if (TextUtils.isEmpty(bottomContent)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(bottomContent);
        }
    }

    /**
     * A page that is handed on picks no card here (-1), so the forwarded page alone picks one.
     */
    @Override
    protected int getResultType() {
        return forwardTarget != null ? -1 : resultType;
    }
}
