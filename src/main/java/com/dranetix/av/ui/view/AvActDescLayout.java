/*
 * Turns one behaviour string into a vertical list of TextViews, each prefixed with a bullet,
 * replacing whatever lines were shown before.
 */
package com.dranetix.av.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranetix.av.R;

/**
 * Lists a threat's behaviours, one line each; the engine separates them with ';' or new lines.
 */
public class AvActDescLayout extends LinearLayout {

    public AvActDescLayout(Context context) {
        this(context, null);
    }

    public AvActDescLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setActDesc(String actDesc) {
        // Old lines are cleared first, so a null or empty string leaves the layout empty rather
        // than showing stale lines.
        removeAllViews();
        if (TextUtils.isEmpty(actDesc)) {
            return;
        }
        // Example: "reads SMS;\n sends data" splits into "reads SMS", "" and " sends data". The
        // blank piece is skipped and the others are trimmed, giving two bullets.
        for (String act : actDesc.split("[;\n]")) {
            if (TextUtils.isEmpty(act.trim())) {
                continue;
            }
            TextView line = new TextView(getContext());
            line.setText("\u2022 " + act.trim());
            line.setTextColor(getResources().getColor(R.color.av_text_secondary));
            addView(line);
        }
    }
}
