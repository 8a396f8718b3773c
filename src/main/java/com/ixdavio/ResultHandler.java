/*
 * Applies a loaded page of ads to the matching tab on the handler's thread, where what 0, 1 and 2
 * select the all, latest and hot lists. A non-empty page sets the tab's total on first use,
 * subtracts the bundle's hide count, appends the items and advances that tab's page counter. The
 * tab is then sorted by status and shown through the shared adapter, and the footer is removed
 * once the items cover the total. Finally this tab's entry in pendingRequests is cleared.
 */
package com.ixdavio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Collections;
import java.util.List;

final class ResultHandler extends Handler {

	final DankeActivity activity;

	ResultHandler(DankeActivity danke) {
		super();
		activity = danke;
	}

	@Override
	public final void handleMessage(Message msg) {
		List list = null;
		Bundle data = msg.getData();
		// Missing keys read as 0, 0 and false; hide is subtracted from the tab's total on each
		// non-empty page.
		int alreadyGetNum = data.getInt("hide", 0);
		int total = data.getInt("total", 0);
		boolean error = data.getBoolean("error", false);
		switch (msg.what) {
		case 0:
			// for all apps result
			activity.loadingLayout.setVisibility(View.GONE);
			list = (List) msg.obj;
			if (list == null || list.isEmpty()) {
				// empty
			} else {
				// The server total is taken only while the tab's total is 0, and hide is
				// subtracted on every page. For example, total 50 with hide 3 over two pages gives
				// 47, then 44.
				if (activity.allApps.getTotal() == 0)
					activity.allApps.setTotal(total);
				// 计算剩余的
				activity.allApps.setTotal(activity.allApps.getTotal() - alreadyGetNum);
				activity.allApps.addItems(list);
				activity.allPage++;
			}

			// Sorting runs even for an empty page and covers the whole accumulated list, so
			// earlier pages can change order too.
			Collections.sort(activity.allApps.getItems(), new AppStatusComparator(activity)); // 根据应用的下载状态排序

			// The shared adapter is pointed at this tab's list whenever its result arrives,
			// whichever tab was chosen since the request.
			activity.adapter.setAppList(activity.allApps);
			activity.adapter.notifyDataSetChanged();

			// 是否仍然显示底部加载按钮
			if (activity.allApps.getItems().size() != 0
					&& activity.allApps.getItems().size() >= activity.allApps.getTotal())
				activity.listView.removeFooterView(activity.footerView);
			else {
				// 显示加载按钮
				activity.moreButton.setVisibility(View.VISIBLE);
				// Otherwise items remain or none have arrived, so the more button returns and its
				// spinner hides; for example, 20 items against a total of 47 keep the footer.
				activity.moreProgress.setVisibility(View.GONE);
			}

			// An error brings the more button back even when the footer was just removed. Without
			// an error, the empty text is reset to the refresh prompt.
			if (error) {
				// 显示加载按钮
				activity.moreButton.setVisibility(View.VISIBLE);
				activity.moreProgress.setVisibility(View.GONE);
			} else {
				// 显示list空值描述
				activity.emptyView.setText("暂无数据,点击刷新");
			}

			break;

		// Latest tab: the same steps, using latestApps and latestPage.
		case 1:
			// for latest app result
			// 隐藏loading
			activity.loadingLayout.setVisibility(View.GONE);
			list = (List) msg.obj;
			if (list == null || list.isEmpty()) {
				// empty
			} else {
				if (activity.latestApps.getTotal() == 0)
					activity.latestApps.setTotal(total);
				// 计算剩余的
				activity.latestApps.setTotal(activity.latestApps.getTotal() - alreadyGetNum);
				activity.latestApps.addItems(list);
				activity.latestPage++;
			}

			Collections.sort(activity.latestApps.getItems(), new AppStatusComparator(activity)); // 根据应用的下载状态排序

			activity.adapter.setAppList(activity.latestApps);
			activity.adapter.notifyDataSetChanged();

			// 是否仍然显示底部加载按钮
			if (activity.latestApps.getItems().size() != 0
					&& activity.latestApps.getItems().size() >= activity.latestApps.getTotal())
				activity.listView.removeFooterView(activity.footerView);
			else {
				// 显示加载按钮
				activity.moreButton.setVisibility(View.VISIBLE);
				activity.moreProgress.setVisibility(View.GONE);
			}
			if (error) {
				// 显示加载按钮
				activity.moreButton.setVisibility(View.VISIBLE);
				activity.moreProgress.setVisibility(View.GONE);
			} else {
				// 显示list空值描述
				activity.emptyView.setText("暂无数据,点击刷新");
			}
			break;

		// Hot tab: the same steps, using hotApps and hotPage.
		case 2:
			// for hot app result
			// 隐藏loading
			activity.loadingLayout.setVisibility(View.GONE);
			list = (List) msg.obj;
			if (list == null || list.isEmpty()) {
				// empty
			} else {
				if (activity.hotApps.getTotal() == 0)
					activity.hotApps.setTotal(total);
				// 计算剩余的
				activity.hotApps.setTotal(activity.hotApps.getTotal() - alreadyGetNum);
				activity.hotApps.addItems(list);
				activity.hotPage++;
			}

			Collections.sort(activity.hotApps.getItems(), new AppStatusComparator(activity)); // 根据应用的下载状态排序

			activity.adapter.setAppList(activity.hotApps);
			activity.adapter.notifyDataSetChanged();

			// 是否仍然显示底部加载按钮
			if (activity.hotApps.getItems().size() != 0
					&& activity.hotApps.getItems().size() >= activity.hotApps.getTotal())
				activity.listView.removeFooterView(activity.footerView);
			else {
				// 显示加载按钮
				activity.moreButton.setVisibility(View.VISIBLE);
				activity.moreProgress.setVisibility(View.GONE);
			}
			if (error) {
				// 显示加载按钮
				activity.moreButton.setVisibility(View.VISIBLE);
				activity.moreProgress.setVisibility(View.GONE);
			} else {
				// 显示list空值描述
				activity.emptyView.setText("暂无数据,点击刷新");
			}
			break;
		}
		// This tab's pending entry is removed whatever the outcome, errors included. A what
		// outside 0 to 2 changes nothing except clearing its own key.
		if (activity.pendingRequests.containsKey(msg.what))
			activity.pendingRequests.remove(msg.what);
	}
}
