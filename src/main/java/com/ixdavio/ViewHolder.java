/*
 * Keeps one list row's child views, found once when the row is created. The adapter stores the
 * holder as the row's tag and reads it back when the row is recycled, and the image callback uses
 * its icon as a fallback target.
 */
package com.ixdavio;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 负责存储AppListAdapter中item的所有View
 * 
 */
final class ViewHolder {
	final AppListAdapter adapter;
	RelativeLayout container;
	ImageView icon;
	Button button;
	TextView title;
	TextView date;
	TextView version;
	TextView size;

	ViewHolder(AppListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
