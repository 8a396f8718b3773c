package com.ixdavio;

import java.util.Comparator;

final class AppStatusComparator implements Comparator {

	final DankeActivity activity;

	AppStatusComparator(DankeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		AdInfo adinfo = (AdInfo) obj;
		AdInfo adinfo1 = (AdInfo) obj1;
		return java.text.Collator.getInstance().compare(
				(new StringBuilder()).append(adinfo.getStatus()).toString(),
				(new StringBuilder()).append(adinfo1.getStatus()).toString());
	}
}
