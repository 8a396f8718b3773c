/*
 * Builds the whole ad list screen in code, with no layout resource. It stacks a header with logo
 * and tagline, a three-button tab bar, a centred loading spinner, the list with an empty-state
 * text, and a list footer with a load-more button and spinner. Child views get fixed numeric ids
 * so other code can look them up by id. Those ids are the contract with that code and must stay in
 * step with it.
 */
package com.ixdavio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class MainLayout extends LinearLayout {

	private String tagline = "精彩免费应用推荐";

	public MainLayout(Context ctx) {
		super(ctx);
		setOrientation(LinearLayout.VERTICAL);
		// 0xFFFFFFFF is opaque white; the list below uses the same colour.
		setBackgroundColor(0xFFFFFFFF);

		// top background
		LinearLayout layout_top = new LinearLayout(ctx);
		// Heights given in dp go through CommonUtils.dipToPx, here 33 dp for the header, so the
		// bar scales with screen density.
		LinearLayout.LayoutParams layout_top_params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, CommonUtils.dipToPx(ctx, 33));
		layout_top.setLayoutParams(layout_top_params);
		layout_top.setBackgroundDrawable(CommonUtils.loadAssetDrawable(ctx,
				"top.png"));
		layout_top.setGravity(Gravity.CENTER);
		// AppLogo
		ImageView iv = new ImageView(ctx);
		iv.setImageDrawable(CommonUtils.loadAssetDrawable(ctx, "egg.png"));
		LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(
				CommonUtils.dipToPx(ctx, 20), CommonUtils.dipToPx(ctx, 26));
		iv.setLayoutParams(iv_params);
		// tagline
		TextView tv = new TextView(ctx);
		tv.setText(this.tagline);
		tv.setTextColor(0xFFFFFFFF);
		tv.setTextSize(20f);
		// These padding values are raw pixels, unlike the dp-converted sizes around them.
		tv.setPadding(7, 0, 10, 0);

		// The inner layout keeps logo and tagline together, so the header's centre gravity centres
		// them as one unit.
		LinearLayout tmp_layout = new LinearLayout(ctx);
		tmp_layout.addView(iv);
		tmp_layout.addView(tv);

		layout_top.addView(tmp_layout);
		addView(layout_top);

		// menu navigation
		LinearLayout layout_menu = new LinearLayout(ctx);
		LinearLayout.LayoutParams menu_params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, CommonUtils.dipToPx(ctx, 40));
		menu_params.gravity = Gravity.CENTER;
		layout_menu.setLayoutParams(menu_params);
		// Each tab button is given a pair of drawables from assets. The ids 141972496, 141972497
		// and 141972498 go to the all, latest and hot buttons in that order.
		StateDrawableButton bt_all = new StateDrawableButton(ctx);
		StateDrawableButton bt_latest = new StateDrawableButton(ctx);
		StateDrawableButton bt_hot = new StateDrawableButton(ctx);
		Drawable all_d = CommonUtils.loadAssetDrawable(ctx, "nav1.png");
		Drawable all_s_d = CommonUtils.loadAssetDrawable(ctx, "nav1_p.png");
		Drawable latest_d = CommonUtils.loadAssetDrawable(ctx, "nav2.png");
		Drawable latest_s_d = CommonUtils.loadAssetDrawable(ctx, "nav2_p.png");
		Drawable hot_d = CommonUtils.loadAssetDrawable(ctx, "nav3.png");
		Drawable hot_s_d = CommonUtils.loadAssetDrawable(ctx, "nav3_p.png");
		bt_all.createStateDrawable(all_d, all_s_d);
		bt_latest.createStateDrawable(latest_d, latest_s_d);
		bt_hot.createStateDrawable(hot_d, hot_s_d);
		bt_all.setId(141972496);
		bt_latest.setId(141972497);
		bt_hot.setId(141972498);
		LinearLayout.LayoutParams bt_params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// All three buttons share one params object with weight 1, so they split the bar's spare
		// width equally.
		bt_params.weight = 1;
		bt_all.setLayoutParams(bt_params);
		bt_latest.setLayoutParams(bt_params);
		bt_hot.setLayoutParams(bt_params);
		layout_menu.addView(bt_all);
		layout_menu.addView(bt_latest);
		layout_menu.addView(bt_hot);
		bt_all.setSelected(true);

		// A 4 dp padding on all sides, converted once and reused for each edge.
		int pad_menu = CommonUtils.dipToPx(ctx, 4);
		layout_menu.setPadding(pad_menu, pad_menu, pad_menu, pad_menu);
		addView(layout_menu);

		// loading progress bar
		LinearLayout layout_pb = new LinearLayout(ctx);
		// The loading container is FILL_PARENT both ways and centres its spinner; 141972500 is the
		// id it is found by.
		layout_pb.setId(141972500);
		ProgressBar pb = new ProgressBar(ctx);
		pb.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		pb.setMax(10000);
		layout_pb.addView(pb);
		layout_pb.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		layout_pb.setGravity(Gravity.CENTER);
		addView(layout_pb);

		// list
		ListView lv = new ListView(ctx);
		// 141972499 is the list's id; the footer and empty view below have their own ids from the
		// same range.
		lv.setId(141972499);

		lv.setDivider(CommonUtils.loadAssetDrawable(ctx, "line.png"));
		// A transparent cache colour hint and a zero fading edge keep the list from drawing a dark
		// or faded edge over the white background while scrolling.
		lv.setCacheColorHint(0x00000000);
		lv.setFadingEdgeLength(0);
		lv.setBackgroundColor(0xFFFFFFFF);
		LinearLayout.LayoutParams list_params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Weight 1 lets the list take the height left after the header and tab bar.
		list_params.weight = 1f;
		list_params.gravity = Gravity.CENTER;
		addView(lv, list_params);

		// empty TextView
		TextView tv_empty = new TextView(ctx);
		tv_empty.setText("暂无数据,点击刷新");
		tv_empty.setTextSize(18f);
		tv_empty.setId(141972504);
		tv_empty.setVisibility(View.GONE);
		tv_empty.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams empty_params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		list_params.weight = 1;
		empty_params.gravity = Gravity.CENTER;
		this.addView(tv_empty, empty_params);
		// setEmptyView makes the ListView switch this text's visibility itself, showing it when
		// the adapter has no items, so starting it as GONE is only the initial state.
		lv.setEmptyView(tv_empty);

		// footer layout
		RelativeLayout footer_layout = new RelativeLayout(ctx);
		footer_layout.setId(141972501);
		// The footer takes ListView.LayoutParams because it becomes a direct child of the list; it
		// is 53 dp tall.
		footer_layout.setLayoutParams(new ListView.LayoutParams(
				LayoutParams.FILL_PARENT, CommonUtils.dipToPx(ctx, 53)));
		footer_layout.setGravity(Gravity.CENTER);
		Button more_button = new Button(ctx);
		// The more button is 143 by 27 dp and carries id 141972502; its spinner beside it uses
		// 141972503.
		more_button
				.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtils
						.dipToPx(ctx, 143), CommonUtils.dipToPx(ctx, 27)));
		more_button.setId(141972502);
		more_button.setBackgroundDrawable(CommonUtils
				.loadAssetDrawable(ctx, "more.png"));
		ProgressBar more_pb = new ProgressBar(ctx);
		more_pb.setId(141972503);
		more_pb.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		more_pb.setMax(10000);
		footer_layout.addView(more_button);
		footer_layout.addView(more_pb);
		more_pb.setVisibility(View.GONE);
		// The footer is added while the list is being built, before any adapter can be set on it;
		// older Android versions reject footers added after setAdapter.
		lv.addFooterView(footer_layout);
	}
}
