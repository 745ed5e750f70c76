/*
 * Checks how PagingUtil computes pages and record windows and how PageNavigator renders its HTML
 * links. Links call goSearch with the list URL and a page number. Page groups are ten wide;
 * Previous and Next jump to the page just outside the current group, and First and Last link to
 * the ends. Outside a web request the URL appears as "null".
 */
package neo.web.utils.list;

import static org.junit.Assert.*;

import neo.common.data.DataMap;

import org.junit.Test;

public class PagingTest {

	private static String link(int page, String label) {
		return "goSearch(\"/list\",\"" + page + "\")' class='page-link' aria-label='" + label + "'";
	}

	@Test
	public void pagePastTheEndIsClampedAndSetsTheRecordWindow() {
		// 23 rows at 10 per page make 3 pages, so page 5 is clamped to 3. With 0 rows nothing is
		// clamped, and page 4 stays 4.
		assertEquals(3, PagingUtil.getPageNum(23, 5, 10));
		assertEquals(2, PagingUtil.getPageNum(23, 2, 10));
		assertEquals(4, PagingUtil.getPageNum(0, 4, 10));

		DataMap map = PagingUtil.setPageParam(new DataMap(), 23, 5, 10, "oracle");
		// For oracle, page 3 gives a start of (3-1)*10 = 20 and an end of 3*10 = 30.
		assertEquals(20, map.get("_LIST_START_RECORD"));
		assertEquals(30, map.get("_LIST_END_RECORD"));
		assertEquals(10, map.get("_LIST_DISPLAY_COUNT"));
		map = PagingUtil.setPageParam(new DataMap(), 23, 2, 10, "mariadb");
		// For mariadb, page 2 gives 11 and 19, not the 10 and 20 the oracle formula would give.
		assertEquals(11, map.get("_LIST_START_RECORD"));
		assertEquals(19, map.get("_LIST_END_RECORD"));
	}

	@Test
	public void middleGroupLinksEveryWay() {
		// 123 rows make 13 pages, and page 7 sits in the group 1 to 10. Previous links to 5, Next
		// to 11, Last to 13, and the active page has no handler.
		String paging = new PageNavigator(123, 7, 10, "/list").getPagingStr();
		assertTrue(paging.contains(link(1, "First Page")));
		assertTrue(paging.contains(link(5, "Previous")));
		assertTrue(paging.contains("<li class='page-item active'><a class='page-link'>7</a></li>"));
		for (int page : new int[] { 6, 8, 9, 10 }) {
			assertTrue(paging.contains("goSearch(\"/list\",\"" + page + "\")'>" + page + " </a>"));
		}
		// Page 11 belongs to the next group, so it gets no plain number link.
		assertFalse(paging.contains("\"11\")'>"));
		assertTrue(paging.contains(link(11, "Next")));
		assertTrue(paging.contains(link(13, "Last Page")));
	}

	@Test
	public void nextGroupStartingAtTheLastPageIsLinked() {
		// 110 rows make 11 pages. The next group holds only the last page, yet Next still links to
		// 11.
		String paging = new PageNavigator(110, 7, 10, "/list").getPagingStr();
		assertTrue(paging.contains(link(11, "Next")));
		assertTrue(paging.contains(link(11, "Last Page")));
		// 100 rows fill exactly one group of 10, so there is no Next link; 0 rows render an empty
		// string.
		paging = new PageNavigator(100, 7, 10, "/list").getPagingStr();
		assertFalse(paging.contains("aria-label='Next'"));
		assertEquals("", new PageNavigator(0, 1, 10, "/list").getPagingStr());
	}

	@Test
	public void navigatorKeysOutsideARequest() throws Exception {
		// On page 3 of 3 the next link is empty and the previous link points to 2, with a null
		// list URL since no request is present.
		DataMap map = PagingUtil.setPageNavicator(new DataMap(), 23, 3, 10);
		assertEquals(3, map.get("totalPage"));
		assertEquals("", map.get("nextLink"));
		assertTrue(map.getString("beforeLink").contains("goSearch(\"null\",\"2\")"));
		assertTrue(map.getString("pagingStr").contains("<a class='page-link'>3</a>"));
	}
}
