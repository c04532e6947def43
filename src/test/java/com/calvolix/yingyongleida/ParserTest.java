/*
 * Feeds hand-built plist streams, and one bundled asset, to the AppTypeXMLParser methods and
 * checks how string positions map onto bean fields. xml wraps comma-separated values in string
 * elements, one array per part split on "|", so a test can write a record as a single line. The
 * tests also fix how each parser reacts to a null or truncated stream: some return null, one
 * throws, and one keeps what it had read.
 */
package com.calvolix.yingyongleida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.calvolix.yingyongleida.bean.AppRank;
import com.calvolix.yingyongleida.bean.ApplicationSet;
import com.calvolix.yingyongleida.bean.MyCollectSet;
import com.calvolix.yingyongleida.bean.SearchApp;
import com.calvolix.yingyongleida.service.AppTypeXMLParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.xmlpull.v1.XmlPullParserException;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	private static InputStream in(String text) {
		// UTF-8 is required because the test data holds Chinese text.
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/** A plist of <string>s: arrays split by "|", strings by ",". */
	private static String xml(String arrays) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist>");
		for (String array : arrays.split("\\|")) {
			sb.append("<array>");
			for (String s : array.split(",")) {
				sb.append("<string>").append(s).append("</string>");
			}
			sb.append("</array>");
		}
		return sb.append("</plist>").toString();
	}

	/**
	 * One chart or collection record of eleven strings; position 9 ("6015") is read as the
	 * category and position 11 ("d") as the details link.
	 */
	private static final String APP = "n,i,u,p,s1,s2,s3,2002,6015,11,d";

	@Test
	public void chartAndDictionary() throws Exception {
		// The three extra strings after the record end up with the last one as the update time and
		// no second app.
		ApplicationSet set = AppTypeXMLParser.appParserByPull(in(xml(APP + ",x,y,更新时间：t")));
		assertEquals("更新时间：t", set.getUpdateTime());
		assertEquals(1, set.getApps().size());
		assertEquals("6015", set.getApps().get(0).getAcate());
		assertEquals("d", set.getApps().get(0).getDetailsUrl());
		assertNull(AppTypeXMLParser.appParserByPull(null));
		// A truncated document gives null from this parser, unlike dictParserByPull below, which
		// throws.
		assertNull(AppTypeXMLParser.appParserByPull(in("<plist><string>a")));

		List<AppRank> dicts = AppTypeXMLParser.dictParserByPull(
				RuntimeEnvironment.getApplication().getAssets().open("radar602.xml"));
		assertEquals("33", dicts.get(0).getId());
		assertEquals("总榜", dicts.get(0).getName());
		assertEquals("Games", dicts.get(1).getEnname());
		for (AppRank r : dicts) {
			// Fails with NumberFormatException if any dictionary id is not an integer.
			Integer.parseInt(r.getId());
		}
		assertThrows(XmlPullParserException.class, () -> AppTypeXMLParser.dictParserByPull(in("<plist><string>a")));
	}

	@Test
	public void collectionAndSearch() {
		// The second array holds name, id pairs, so four strings make two categories, with "游戏" at
		// index 1 having id "6014".
		MyCollectSet collect = AppTypeXMLParser.getMyCollectSetByPull(in(xml(APP + "|财务,6015,游戏,6014")));
		assertEquals(1, collect.getApplications().size());
		assertEquals("2002", collect.getApplications().get(0).getAid());
		assertEquals(2, collect.getMyCollectClassifies().size());
		assertEquals("游戏", collect.getMyCollectClassifies().get(1).getName());
		assertEquals("6014", collect.getMyCollectClassifies().get(1).getId());
		// a broken stream keeps what was read
		collect = AppTypeXMLParser.getMyCollectSetByPull(in(xml(APP).replace("</array></plist>", "<str")));
		assertEquals(1, collect.getApplications().size());

		List<SearchApp> found = AppTypeXMLParser.getAppsByInputStream(
				in(xml("n,i,u,s1,s2,s3,2002,6015,11,d,m,i2,u2,t1,t2,t3,2005,6014,13,d2")));
		assertEquals(2, found.size());
		assertEquals("s1", found.get(0).getSt1());
		assertEquals("d", found.get(0).getDetailsUrl());
		assertEquals("2005", found.get(1).getAid());
		assertNull(AppTypeXMLParser.getAppsByInputStream(null));
	}
}
