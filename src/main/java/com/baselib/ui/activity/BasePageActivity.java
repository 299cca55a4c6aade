package com.baselib.ui.activity;

/**
 * A function page; backAdShown tells whether the back-press ad has already been shown here.
 */
public abstract class BasePageActivity extends BaseActivity {

    protected boolean backAdShown;

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }
}
