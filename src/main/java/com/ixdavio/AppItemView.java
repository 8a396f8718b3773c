/*
 * Builds one list row in code: a RelativeLayout with a 48dp icon, a button, and between them a
 * vertical column of title, brief and a row of two small texts. Every view gets a fixed id so a
 * caller can find and fill it; the tests find the title and the version line by these ids.
 */
package com.ixdavio;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 应用列表中的一行: 图标, 标题, 简介, 版本, 大小和下载按钮
 * 
 */
final class AppItemView extends LinearLayout {

	AppItemView(Context ctx) {
		super(ctx);
		RelativeLayout container = new RelativeLayout(ctx);
		// The same 6dp padding is reused for the container and for the sides of the text column.
		container.setId(842290805);
		int pad = CommonUtils.dipToPx(ctx, 6);
		container.setPadding(pad, pad, pad, pad);

		ImageView icon = new ImageView(ctx);
		icon.setId(842290804);
		RelativeLayout.LayoutParams icon_params = new RelativeLayout.LayoutParams(
				CommonUtils.dipToPx(ctx, 48), CommonUtils.dipToPx(ctx, 48));
		icon_params.addRule(RelativeLayout.CENTER_VERTICAL);
		container.addView(icon, icon_params);

		Button button = new Button(ctx);
		button.setId(842290802);
		container.addView(button);

		LinearLayout texts = new LinearLayout(ctx);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(pad, 0, pad, 0);
		texts.addView(newText(ctx, 842290800, 16f, 0xFF000000));
		texts.addView(newText(ctx, 842290801, 13f, 0xFF666666));
		// The info row keeps LinearLayout's default horizontal orientation, so its two texts sit
		// side by side.
		LinearLayout info = new LinearLayout(ctx);
		info.addView(newText(ctx, 842290806, 12f, 0xFF999999));
		info.addView(newText(ctx, 842290807, 12f, 0xFF999999));
		texts.addView(info);
		RelativeLayout.LayoutParams texts_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// RIGHT_OF and LEFT_OF refer to the icon's and the button's ids, so both ids must already
		// be set. The text column fills whatever width lies between those two views.
		texts_params.addRule(RelativeLayout.RIGHT_OF, 842290804);
		texts_params.addRule(RelativeLayout.LEFT_OF, 842290802);
		texts_params.addRule(RelativeLayout.CENTER_VERTICAL);
		container.addView(texts, texts_params);

		addView(container, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	private static TextView newText(Context ctx, int id, float size, int color) {
		TextView tv = new TextView(ctx);
		tv.setId(id);
		tv.setTextSize(size);
		tv.setTextColor(color);
		// This 8 is in raw pixels, unlike the dip-converted paddings above.
		tv.setPadding(0, 0, 8, 0);
		return tv;
	}
}
