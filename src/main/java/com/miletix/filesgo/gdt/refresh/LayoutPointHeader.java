/*
 * A LinearLayout whose own taps are forwarded to the place listener when one is set. The grant
 * listener is only stored; nothing in this class calls it.
 */
package com.miletix.filesgo.gdt.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.home.IGDTGrantListener;
import app.home.IGDTPlaceListener;

/**
 * The header of the home page's pull-down placeholder; a tap on it goes to the place listener.
 */
public class LayoutPointHeader extends LinearLayout {
  public IGDTGrantListener grantListener;
  public IGDTPlaceListener placeListener;

  public LayoutPointHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
    // placeListener is read at tap time, so a listener set after inflation still receives taps.
    // With none set, taps do nothing.
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (placeListener != null) {
          placeListener.onPlaceClick();
        }
      }
    });
  }

  public void setIGDTGrantListener(IGDTGrantListener listener) {
    this.grantListener = listener;
  }

  public void setIGDTPlaceListener(IGDTPlaceListener listener) {
    this.placeListener = listener;
  }
}
