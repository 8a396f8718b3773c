/*
 * Orders ads by status, compared as locale-collated strings, so for example status 10 sorts before
 * status 2.
 */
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
				String.valueOf(adinfo.getStatus()),
				String.valueOf(adinfo1.getStatus()));
	}
}
