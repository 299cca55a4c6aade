/*
 * ViewPager subclass for the lock screen pages; both constructors only pass through to ViewPager,
 * so it adds no behaviour of its own.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the lock screen pages.
 */
public class LockerViewPager extends ViewPager {

    public LockerViewPager(Context context) {
        super(context);
    }

    public LockerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
