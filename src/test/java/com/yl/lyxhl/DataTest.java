/*
 * Checks DBService's download and works tables against real files, and checks the ContentData
 * helpers and the ComparatorMusic order that the lists rely on. Download rows carry a percentage
 * in shownum: below 100 a row is read as unfinished, at 100 as finished. A row whose local file is
 * missing is dropped when the tables are read. Each test gets a fresh DBService on the Robolectric
 * application after TestHost.setUp.
 */
package com.yl.lyxhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.db.DBService;
import com.yl.lyxhl.entity.ComparatorMusic;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.entity.MyZuopBean;
import com.yl.lyxhl.utils.ChineseToPinYin;
import com.yl.lyxhl.utils.ContentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The download and works tables, and the conversions and ordering the lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
	private DBService db;

	@Before
	public void setUp() {
		TestHost.setUp();
		db = new DBService(RuntimeEnvironment.getApplication());
	}

	private DownBean bean(String taid, int shownum, boolean fileExists) throws Exception {
		// The local path comes from the URL through getThemeRingsFileName. The file is first
		// deleted and only recreated when fileExists is set, so a leftover file can't change the
		// outcome. nowsieze is shownum times 10, so 40 gives "400" of the allsize "1000".
		DownBean b = new DownBean();
		b.setTaid(taid);
		b.setDownname("歌" + taid);
		b.setDownurl("http://x/" + taid + ".wav");
		b.setSdname(ContentData.getThemeRingsFileName(b.getDownurl()));
		new File(b.getSdname()).delete();
		if (fileExists) {
			new File(b.getSdname()).createNewFile();
		}
		b.setAllsize("1000");
		b.setNowsieze(shownum * 10 + "");
		b.setShownum(shownum);
		return b;
	}

	@Test
	public void downloadTableSplitsFinishedFromRunningAndPurgesMissingFiles() throws Exception {
		// rows whose file is gone come first, so the rows after them must still be read
		db.down_Insert(bean("d3", 40, false));
		db.down_Insert(bean("d4", 100, false));
		db.down_Insert(bean("d1", 40, true));
		db.down_Insert(bean("d2", 100, true));

		List<DownBean> bad = db.down_GetBad();
		List<DownBean> well = db.down_GetWell();
		assertEquals(1, bad.size());
		assertEquals("d1", bad.get(0).getTaid());
		// d1 at 40 percent keeps its stored progress of "400".
		assertEquals("400", bad.get(0).getNowsieze());
		assertEquals(1, well.size());
		assertEquals("d2", well.get(0).getTaid());
		// d3 and d4 had no file, so reading the lists removed both.
		assertFalse("a row whose file is gone is deleted", db.down_Query("d3") || db.down_Query("d4"));

		DownBean d1 = bean("d1", 100, true);
		// Updating d1 to 100 moves it from the unfinished list to the finished one, where d2 makes
		// two.
		db.down_Udpate(d1);
		assertTrue(db.down_GetBad().isEmpty());
		assertEquals(2, db.down_GetWell().size());
		DownBean stored = db.down_Query_Bean("d1");
		assertEquals("1000", stored.getNowsieze());
		// The stored row gets a 32-character _id.
		assertEquals(32, stored.get_id().length());
		// An unknown id gives null, not an empty bean.
		assertNull(db.down_Query_Bean("nothing"));
	}

	@Test
	public void worksTableKeepsOnlyWorksWhoseFileExists() throws Exception {
		File kept = new File(ContentData.BASE_CROPMUSIC, "kept.wav");
		kept.createNewFile();
		MyZuopBean a = new MyZuopBean();
		a.setName("作品一");
		a.setTime("00:12");
		a.setSdPath(kept.getPath());
		MyZuopBean b = new MyZuopBean();
		b.setName("作品二");
		b.setTime("00:20");
		b.setSdPath(ContentData.BASE_CROPMUSIC + "/gone.wav");
		// The work without a file is inserted first, so the one after it must still be returned.
		db.insert_MyZP(b);
		db.insert_MyZP(a);

		List<MyZuopBean> works = db.query_MyZP();
		assertEquals(1, works.size());
		assertEquals("作品一", works.get(0).getName());
		// A second read returns the same single row.
		assertEquals(1, db.query_MyZP().size());
	}

	@Test
	public void timesAndSizesConvert() {
		// 75400 ms is 75 seconds, which is one minute 15; the remaining 400 ms are dropped.
		assertEquals("01:15", ContentData.getTimeFormatValue2(75400));
		assertEquals("00:05", ContentData.showTime("5000"));
		// 3 minutes 25 is 205 seconds, returned in milliseconds; null gives "0".
		assertEquals("205000", ContentData.getMiao("03:25"));
		assertEquals("0", ContentData.getMiao(null));
		// 1572864 bytes divided by 1048576 is 1.5, shown with two decimals.
		assertEquals("1.50", ContentData.changeSize("1572864"));
		assertTrue("shorter than 10 s is left out", ContentData.checkMusicTime("9999"));
		assertFalse(ContentData.checkMusicTime("10000"));
	}

	@Test
	public void localFileOfAUrlIsStableAndKeepsItsExtension() {
		String one = ContentData.getThemeRingsFileName("http://h/lyx/file/a.mp3?x=1");
		// The same URL maps to the same name every time, a different path maps to another name,
		// and null maps to "".
		assertEquals(one, ContentData.getThemeRingsFileName("http://h/lyx/file/a.mp3?x=1"));
		assertTrue(one.endsWith(".mp3"));
		assertFalse(one.equals(ContentData.getThemeRingsFileName("http://h/lyx/other/a.mp3")));
		assertEquals("", ContentData.getThemeRingsFileName(null));
	}

	@Test
	public void songsSortByPinyinWithUnkeyedLast() {
		List<SdMusicEntity> list = new ArrayList<SdMusicEntity>();
		for (String title : Arrays.asList("张三", "Bob", "阿里", "没有键")) {
			SdMusicEntity e = new SdMusicEntity();
			e.setTitle(title);
			if (!"没有键".equals(title)) {
				e.setSortKey(ChineseToPinYin.getPYString(title));
			}
			list.add(e);
		}
		// In the expected order the titles with a pinyin key come first and the title with no key
		// comes last.
		Collections.sort(list, new ComparatorMusic());
		List<String> titles = new ArrayList<String>();
		for (SdMusicEntity e : list) {
			titles.add(e.getTitle());
		}
		assertEquals(Arrays.asList("阿里", "Bob", "张三", "没有键"), titles);
	}
}
