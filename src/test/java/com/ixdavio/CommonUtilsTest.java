package com.ixdavio;

import static org.junit.Assert.assertEquals;

import adserver.AdServer;
import android.content.Context;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
	@Test
	public void truncateCountsChineseAndCapitalsTwiceAndMarksTheCut() {
		assertEquals("abc", CommonUtils.truncate("abc", 4));
		assertEquals("abcd..", CommonUtils.truncate("abcde", 4));
		assertEquals("AB..", CommonUtils.truncate("ABCDE", 4));
		assertEquals("中文..", CommonUtils.truncate("中文字", 4));
		assertEquals("aB..", CommonUtils.truncate("aBcd", 2));
		// a Chinese character that would pass the limit is left out, and the cut marked
		assertEquals("a中..", CommonUtils.truncate("a中文b", 4));
	}

	@Test
	public void postFormDropsPairsWithoutValueOrNull() throws Exception {
		Context app = OnlineDevice.online();
		List<String> got = AdServer.received("click.jsp");
		int before = got.size();
		CommonUtils.postForm(app, "http://api.adpush.example/dk/click.jsp", "ps=tk9&empty=&novalue&x=NULL&flag=2&&a=b=c");
		assertEquals("ps=tk9&flag=2", got.get(before));
	}
}
