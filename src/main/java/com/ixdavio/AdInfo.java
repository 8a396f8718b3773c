/*
 * Holds one recommended app parsed from a JSON object, and fetches one page of such apps with a
 * form POST. requestList builds an android Message: what carries the list type, obj the parsed
 * AdInfo list, and the data Bundle holds either total and hide or an error flag. Each parsed app's
 * status is set from the caller's installed package list, so callers can tell installed apps apart
 * without another lookup.
 */
package com.ixdavio;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个推荐应用, 字段与list.jsp返回的一致
 * 
 */
public final class AdInfo {
	private String pkg;
	private String title;
	private String brief;
	private String logo;
	private String icon;
	private String banner;
	private String versionName;
	private String fileSize;
	private String fileToken;
	private String filePath;
	private String tag;
	/**
	 * 1 when the package was in the installed list given to requestList and 0 otherwise; setStatus
	 * lets callers change it later.
	 */
	private int status = 0;

	AdInfo(JSONObject json) {
		// Every field comes from optString, so a missing key gives an empty string rather than
		// null. The keys version, size, token and apk differ from the field names, and this
		// constructor is the only place that maps them.
		pkg = json.optString("pkg");
		title = json.optString("title");
		brief = json.optString("brief");
		logo = json.optString("logo");
		icon = json.optString("icon");
		banner = json.optString("banner");
		versionName = json.optString("version");
		fileSize = json.optString("size");
		fileToken = json.optString("token");
		filePath = json.optString("apk");
		tag = json.optString("tag");
	}

	/**
	 * 请求list.jsp的一页应用: what为类型, obj为应用列表, data中有total, hide和error
	 */
	static Message requestList(Context context, int type, int page, List installed) {
		Message msg = new Message();
		msg.what = type;
		Bundle data = new Bundle();
		try {
			String result = CommonUtils.postForm(context, "http://api.adpush.example/dk/list.jsp",
					"appid=" + CommonUtils.getAppId(context) + "&type=" + type + "&page=" + page);
			// Any failure from here on lands in the catch, whether it is the POST, malformed JSON
			// or a missing list array. The message then has obj null, no total or hide, and error
			// true.
			JSONObject json = new JSONObject(result);
			JSONArray array = json.getJSONArray("list");
			List list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				AdInfo info = new AdInfo(array.getJSONObject(i));
				// A null installed list would throw here and turn the whole page into an error;
				// AdsLoader passes an empty list, so every app gets status 0.
				info.setStatus(installed.contains(info.getPkg()) ? 1 : 0);
				list.add(info);
			}
			msg.obj = list;
			// optInt gives 0 for a missing key, so a reply without total reads as zero apps in
			// all.
			data.putInt("total", json.optInt("total"));
			data.putInt("hide", json.optInt("hide"));
		} catch (Exception e) {
			e.printStackTrace();
			data.putBoolean("error", true);
		}
		msg.setData(data);
		return msg;
	}

	public String getPkg() {
		return pkg;
	}

	public String getTitle() {
		return title;
	}

	public String getBrief() {
		return brief;
	}

	public String getLogo() {
		return logo;
	}

	public String getIcon() {
		return icon;
	}

	public String getBanner() {
		return banner;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getFileToken() {
		return fileToken;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getTag() {
		return tag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
