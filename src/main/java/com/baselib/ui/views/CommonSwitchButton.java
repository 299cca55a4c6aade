package com.baselib.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Switch whose setChecked(checked, animate) chooses between a sliding and an immediate change.
 */
public class CommonSwitchButton extends SwitchButton {

    public CommonSwitchButton(Context context) {
        super(context);
    }

    public CommonSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked, boolean animate) {
        if (animate) {
            setChecked(checked);
        } else {
            setCheckedImmediately(checked);
        }
    }
}
