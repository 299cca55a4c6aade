/*
 * A plain AppCompatTextView subclass that adds no behaviour and offers only the two constructors
 * that take an AttributeSet.
 */
package org.lorvaria.ssplib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountDownView extends AppCompatTextView {

  public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public CountDownView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
