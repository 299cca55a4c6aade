/*
 * A FrameLayout subclass with no behavior of its own; the shorter constructors chain down with a
 * null attribute set and default style 0.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeMediaView extends FrameLayout {


	public NativeMediaView(Context context) {
		this(context, null);
	}

	public NativeMediaView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NativeMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
