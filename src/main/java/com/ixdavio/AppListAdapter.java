/*
 * Supplies the activity's list with rows built from the current AppList, keeping each row's child
 * views in a ViewHolder stored as the row's tag. The constructor stores shared button layouts and
 * drawables on the activity, so every row reuses the same objects. Icons come from the activity's
 * image loader: a cached bitmap shows at once, otherwise the default icon shows until
 * AdapterImageCallback replaces it.
 */
package com.ixdavio;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AppListAdapter extends BaseAdapter {
	private AppList appList;
	ListView listView;
	final DankeActivity activity;

	public AppListAdapter(DankeActivity activity, ListView listView) {
		super();
		this.activity = activity;
		this.listView = listView;
		// Sizes are given in dp and converted to pixels: 80 by 24 for the go button and 67 by 24
		// for the installed one. The go button's right margin of 5 is raw pixels.
		activity.goButtonParams = new RelativeLayout.LayoutParams(CommonUtils.dipToPx(activity.getApplicationContext(), 80),
				CommonUtils.dipToPx(activity.getApplicationContext(), 24));
		activity.goButtonParams.rightMargin = 5;
		activity.goButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		activity.goButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		activity.installedButtonParams = new RelativeLayout.LayoutParams(CommonUtils.dipToPx(activity.getApplicationContext(), 67),
				CommonUtils.dipToPx(activity.getApplicationContext(), 24));
		activity.installedButtonParams.rightMargin = CommonUtils.dipToPx(activity.getApplicationContext(), 10);
		activity.installedButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		activity.installedButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		activity.goDrawable = CommonUtils.loadAssetDrawable(activity.getApplicationContext(), "arrow_go.png");
		activity.installedDrawable = CommonUtils.loadAssetDrawable(activity.getApplicationContext(), "is_setup.png");
	}

	/**
	 * This must be called before the list asks for a count, because appList starts out null.
	 */
	public void setAppList(AppList list) {
		appList = list;
	}

	@Override
	public int getCount() {
		return appList.getItems().size();
	}

	@Override
	public Object getItem(int arg0) {
		return appList.getItems().get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h = null;
		if (convertView == null) {
			h = new ViewHolder(this);
			convertView = new AppItemView(activity);
			// The children are looked up by fixed numeric ids, which must match the ids
			// AppItemView gives its views, or these fields stay null.
			h.container = (RelativeLayout) convertView.findViewById(842290805);
			h.icon = (ImageView) convertView.findViewById(842290804);
			h.button = (Button) convertView.findViewById(842290802);
			h.title = (TextView) convertView.findViewById(842290800);
			h.date = (TextView) convertView.findViewById(842290801);
			h.version = (TextView) convertView.findViewById(842290806);
			h.size = (TextView) convertView.findViewById(842290807);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}

		AdInfo info = (AdInfo) appList.getItems().get(position);

		// 异步读取Logo图标，如果未读到数据，则引用默认的图标
		h.icon.setTag(info.getLogo());
		// Setting the tag to the logo URL before loading lets the callback find this row by URL. A
		// recycled row that now shows another ad then does not take the old image.
		Bitmap bm = activity.imageLoader.loadBitmap(info.getLogo(),
				new AdapterImageCallback(this, h));
		if (bm == null)
			h.icon.setImageDrawable(activity.defaultIcon);
		else
			h.icon.setImageBitmap(bm);

		h.title.setText(info.getTitle());
		// The brief is shortened with a limit of 24 and shown in the date field.
		String tmp = CommonUtils.truncate(info.getBrief(), 24);
		h.date.setText(tmp);

		h.version.setText("版本: " + info.getVersionName());
		h.size.setText("大小: " + info.getFileSize());
		// An unfocusable button leaves the row itself able to take list clicks.
		h.button.setFocusable(false);
		// Status 0 gets the go look; any other status gets the installed look, with its own size
		// and margin.
		if (info.getStatus() == 0) {
			h.button.setLayoutParams(activity.goButtonParams);
			h.button.setBackgroundDrawable(activity.goDrawable);
		} else {
			h.button.setLayoutParams(activity.installedButtonParams);
			h.button.setBackgroundDrawable(activity.installedDrawable);
		}
		// A new flag-2 listener on every bind ties the button to the ad now at this position, not
		// the ad a recycled row showed before.
		h.button.setOnClickListener(new AppClickListener(activity, info,
				2));

		return convertView;
	}
}
