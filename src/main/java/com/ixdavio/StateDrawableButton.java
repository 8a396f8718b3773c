/*
 * A Button whose background, built by createStateDrawable, shows a second image when selected or
 * pressed.
 */
package com.ixdavio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/**
 * 选中或按下时显示另一张背景图的按钮
 * 
 */
final class StateDrawableButton extends Button {

	StateDrawableButton(Context ctx) {
		super(ctx);
	}

	final void createStateDrawable(Drawable normal, Drawable selected) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_selected }, selected);
		drawable.addState(new int[] { android.R.attr.state_pressed }, selected);
		// StateListDrawable uses the first entry that matches, so this empty catch-all set must be
		// added last, or it would hide the selected and pressed images.
		drawable.addState(new int[0], normal);
		setBackgroundDrawable(drawable);
	}
}
