/*
 * Exercises DBService select, paging, insert, update and delete against the sample table through a
 * MyBatis session. A fresh autocommit session is opened before each test, with "neo.web.sample" as
 * the namespace. Results come back in a DataMap under RETURN_KEY unless a caller or the data map
 * names another key. The assertions rely on 24 seeded sample rows with ids 1 to 24. Rows the tests
 * insert are deleted again within the same test.
 */
package neo.web.mvc.service;

import static org.junit.Assert.*;

import java.util.List;

import neo.common.data.DataMap;
import neo.common.exception.UserException;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.junit.Before;
import org.junit.Test;

public class DBServiceTest {

	private final DBService service = new DBService();

	@Before
	public void open() throws Exception {
		// Autocommit makes each change visible at once, so a test can read back its own writes.
		service.sqlSession = new SqlSessionFactoryBuilder().build(Resources.getResourceAsStream("mybatis-config.xml")).openSession(true);
		service.setNameSapce("neo.web.sample");
	}

	private static DataMap map(Object... keyValues) {
		DataMap map = new DataMap();
		// Keys and values alternate; an odd number of arguments would throw
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
		return map;
	}

	@Test
	public void pagesOfTheSampleTable() throws Exception {
		// Page 2 with 10 rows per page gives ids 11 to 20. totalPage is 24/10 rounded up, which is
		// 3.
		DataMap result = service.doSelectPage(map("page", "2", "displayCount", "10"));
		List<DataMap> rows = (List<DataMap>) result.get(DBService.RETURN_KEY);
		assertEquals(10, rows.size());
		assertEquals("11", rows.get(0).getString("SAMPLE_ID"));
		assertEquals("20", rows.get(9).getString("SAMPLE_ID"));
		assertEquals(24, result.get("totalCount"));
		assertEquals(2, result.get("page"));
		assertEquals(3, result.get("totalPage"));
		// The current page is rendered as a link with no handler.
		assertTrue(result.getString("pagingStr").contains("<a class='page-link'>2</a>"));

		// Integer arguments work as well as strings. Page 9 is past the end and is clamped to 3,
		// which leaves 4 rows (21 to 24) and an empty nextLink.
		result = service.doSelectPage(map("page", 9, "displayCount", 10), "rows");
		rows = (List<DataMap>) result.get("rows");
		assertEquals(3, result.get("page"));
		assertEquals(4, rows.size());
		assertEquals("24", rows.get(3).getString("SAMPLE_ID"));
		assertEquals("", result.get("nextLink"));
	}

	@Test
	public void selectAndSelectOne() throws Exception {
		assertEquals(24, ((List<?>) service.doSelect(map()).get(DBService.RETURN_KEY)).size());
		DataMap row = (DataMap) service.doSelectOne(map("SAMPLE_ID", 5)).get(DBService.RETURN_KEY);
		assertEquals("샘플 5", row.get("SAMPLE_NAME"));
		assertEquals("20261205", row.get("REG_DT"));
		// Read through Number so the check holds whatever numeric type the driver returns.
		assertEquals(5000, ((Number) row.get("AMOUNT")).intValue());
	}

	@Test
	public void insertUpdateDeleteGiveRowCounts() throws Exception {
		assertEquals(1, service.doInsert(map("SAMPLE_ID", 100, "SAMPLE_NAME", "새 샘플", "STATUS_CD", "10", "AMOUNT", 1, "REG_DT", "20261231"))
				.get(DBService.RETURN_KEY));
		assertEquals(1, service.doUpdate(map("SAMPLE_ID", 100, "SAMPLE_NAME", "고친 샘플")).get(DBService.RETURN_KEY));
		assertEquals("고친 샘플", ((DataMap) service.doSelectOne(map("SAMPLE_ID", 100)).get(DBService.RETURN_KEY)).get("SAMPLE_NAME"));
		// doUpdate reports a missing row as a count of 0 rather than failing; doDelete does the
		// same on a second delete.
		assertEquals(0, service.doUpdate(map("SAMPLE_ID", 999, "SAMPLE_NAME", "없음")).get(DBService.RETURN_KEY));
		assertEquals(1, service.doDelete(map("SAMPLE_ID", 100)).get(DBService.RETURN_KEY));
		assertEquals(0, service.doDelete(map("SAMPLE_ID", 100)).get(DBService.RETURN_KEY));
	}

	@Test
	public void oneRowMethodsAndTheirUserException() throws Exception {
		// insertOne, updateOne and deleteOne take the namespace, the statement id and the key
		// under which the success flag is written back into the row.
		DataMap row = map("SAMPLE_ID", 101, "SAMPLE_NAME", "하나", "STATUS_CD", "20", "AMOUNT", 2, "REG_DT", "20261231");
		assertEquals(true, service.insertOne(row, "neo.web.sample", "insertSql", "done").get("done"));
		assertEquals(true, service.updateOne(row, "neo.web.sample", "updateSql", "done").get("done"));
		assertEquals(true, service.deleteOne(row, "neo.web.sample", "deleteSql", "done").get("done"));
		try {
			// The row is already deleted, so updateOne throws UserException after setting the flag
			// to false in the map it was given.
			service.updateOne(row, "neo.web.sample", "updateSql", "done");
			fail();
		} catch (UserException e) {
			assertEquals(false, row.get("done"));
		}
		try {
			service.deleteOne(row, "neo.web.sample", "deleteSql", "done");
			fail();
		} catch (UserException e) {
			assertTrue(e.getMessage().contains("삭제"));
		}
	}

	@Test
	public void namespaceAndStatementIdsFromTheDataMap() throws Exception {
		// The namespace, statement id and return key can all come from the data map instead of the
		// service defaults.
		DataMap result = service.doSelect(map(DBService.NAMESPACE_KEY, "neo.web.util", DBService.SELECT_SQL, "selectCodeGroupList",
				DBService.RETURN_KEY, "groups"));
		assertEquals(2, ((List<?>) result.get("groups")).size());
		// A record window of 22 to 30 over 24 rows yields 2 rows, ids 23 and 24.
		result = service.doSelect(map(DBService.SELECT_SQL, "selectPageListSql", "_LIST_START_RECORD", 22, "_LIST_END_RECORD", 30));
		assertEquals(2, ((List<?>) result.get(DBService.RETURN_KEY)).size());
	}
}
