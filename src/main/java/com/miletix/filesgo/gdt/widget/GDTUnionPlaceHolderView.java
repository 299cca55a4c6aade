/*
 * Wraps the inflated layout_home_gdt_place_view layout in a centered, full-width FrameLayout and
 * connects listeners to the LayoutPointHeader inside it. The constructor inflates the layout into
 * itself and then registers this view as the header's grant listener. setIGDTPlaceListener passes
 * a place listener straight through to the same header, so the view keeps no listener of its own.
 */
package com.miletix.filesgo.gdt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.home.IGDTGrantListener;
import app.home.IGDTPlaceListener;

import com.miletix.filesgo.R;
import com.miletix.filesgo.gdt.refresh.LayoutPointHeader;

import java.util.HashMap;

/**
 * 联盟广告主页面下拉占位布局
 */
public final class GDTUnionPlaceHolderView extends FrameLayout implements IGDTGrantListener {

    private HashMap _$_findViewCache;

    /**
     * Looks a child up by id once and keeps it in a lazily created map. A lookup that finds
     * nothing stores null, so the next call misses the cache and searches again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public GDTUnionPlaceHolderView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the attributes (4 & 2 is 0) but replaces the passed 0 with -1, so this ends
        // in the three-argument constructor with defStyleAttr -1.
        this(context, attributeSet, 0, 4, null);
    }

    // Default-argument constructor: bit 2 drops the attributes, bit 4 uses -1 as defStyleAttr
    public GDTUnionPlaceHolderView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? -1 : defStyleAttr);
    }

    public GDTUnionPlaceHolderView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);

        // Inflating with this as the root attaches the layout's children here, and the header
        // lookup below depends on that having happened first.
        LayoutInflater.from(context).inflate(R.layout.layout_home_gdt_place_view, this);

        ((LayoutPointHeader) _$_findCachedViewById(R.id.layout_p_header))
                .setIGDTGrantListener(this);
    }

    public void setIGDTPlaceListener(IGDTPlaceListener gdtPlaceListener) {
        ((LayoutPointHeader) _$_findCachedViewById(R.id.layout_p_header))
                .setIGDTPlaceListener(gdtPlaceListener);
    }
}
