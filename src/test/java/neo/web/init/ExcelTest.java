/*
 * Runs the two Excel download servlets and ExcelUtil end to end and reads the produced files back:
 * .xls output through jxl, .xlsx output through POI. download builds the request the servlets
 * expect, with a dataMap request attribute holding the rows and the parallel title, column and
 * code arrays, and calls service directly. The ExcelUtil tests write under the EXCEL_SAVE_PATH
 * setting of web_config and read the file back from disk.
 */
package neo.web.init;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.servlet.http.HttpServlet;

import jxl.CellType;
import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import neo.common.data.DataMap;
import neo.core.property.PropertyManager;
import neo.web.utils.ExcelUtil;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class ExcelTest {

	private static final String[] TITLE = { "이름", "상태", "금액", "등록일" };

	/**
	 * Every row has STATUS_CD 10 and AMOUNT i*1000. REG_DT is a Timestamp for row 2 and the string
	 * "20261201" otherwise, so both date forms get checked.
	 */
	private static List<HashMap<String, Object>> rows(int count) {
		List<HashMap<String, Object>> rows = new ArrayList<>();
		for (int i = 1; i <= count; i++) {
			HashMap<String, Object> row = new HashMap<>();
			row.put("SAMPLE_NAME", "샘플 " + i);
			row.put("STATUS_CD", "10");
			row.put("AMOUNT", i * 1000);
			row.put("REG_DT", i == 2 ? Timestamp.valueOf("2026-12-02 10:20:30") : "20261201");
			rows.add(row);
		}
		return rows;
	}

	/**
	 * fileName is put only when given; with null the servlets name the file Book1.
	 */
	private static MockHttpServletResponse download(HttpServlet servlet, List<?> rows, String fileName) throws Exception {
		DataMap dataMap = new DataMap();
		dataMap.put("excelList", rows);
		dataMap.put("title", TITLE);
		dataMap.put("column", new String[] { "SAMPLE_NAME", "STATUS_CD", "AMOUNT", "REG_DT" });
		dataMap.put("code", new String[] { "", "STATUS", "", "" });
		if (fileName != null) dataMap.put("fileName", fileName);
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0) Chrome/120.0");
		request.setAttribute("dataMap", dataMap);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	/**
	 * Formats in GMT so the day read from a jxl DateCell does not shift with the JVM's time zone.
	 */
	private static String day(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}

	@Test
	public void xlsOfTitlesCodeNamesNumbersAndDates() throws Exception {
		MockHttpServletResponse response = download(new ExcelDownServlet(), rows(2), "목록");
		// The Korean file name appears URL-encoded as UTF-8 in the header.
		assertEquals("attachment;filename=%EB%AA%A9%EB%A1%9D.xls;", response.getHeader("Content-Disposition"));
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheet(0);
		assertEquals("등록일", sheet.getCell(3, 0).getContents());
		assertEquals("샘플 1", sheet.getCell(0, 1).getContents());
		// Code 10 of the STATUS group is written as its name.
		assertEquals("접수", sheet.getCell(1, 1).getContents());
		assertEquals(1000, ((NumberCell) sheet.getCell(2, 1)).getValue(), 0);
		assertEquals(CellType.DATE, sheet.getCell(3, 1).getType());
		// Both the string and the Timestamp value become real date cells.
		assertEquals("20261201", day(((DateCell) sheet.getCell(3, 1)).getDate()));
		assertEquals("20261202", day(((DateCell) sheet.getCell(3, 2)).getDate()));
	}

	@Test
	public void xlsNamedBook1AndSplitAfter10000Rows() throws Exception {
		// Sheet 0 holds 10001 rows, the title plus 10000 data rows. Data row 10001 then starts the
		// second sheet at row 0, with no title row.
		MockHttpServletResponse response = download(new ExcelDownServlet(), rows(10001), null);
		assertEquals("attachment;filename=Book1.xls;", response.getHeader("Content-Disposition"));
		Workbook workbook = Workbook.getWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()));
		assertEquals(2, workbook.getNumberOfSheets());
		assertEquals(10001, workbook.getSheet(0).getRows());
		assertEquals("샘플 10001", workbook.getSheet(1).getCell(0, 0).getContents());
	}

	@Test
	public void emptyListAnswersTheNoResultPage() throws Exception {
		// Both servlets answer an empty list with an alert page and no attachment header.
		for (HttpServlet servlet : new HttpServlet[] { new ExcelDownServlet(), new NewExcelDownServlet() }) {
			MockHttpServletResponse response = download(servlet, new ArrayList<>(), null);
			assertNull(response.getHeader("Content-Disposition"));
			assertTrue(response.getContentAsString().contains("alert('조회 결과가 없습니다.')"));
		}
	}

	/**
	 * The timeout bounds the 2000-row run below.
	 */
	@Test(timeout = 30000)
	public void xlsxOfTitlesCodeNamesNumbersAndDates() throws Exception {
		MockHttpServletResponse response = download(new NewExcelDownServlet(), rows(2), "목록");
		// The .xlsx attachment is named Book1.xlsx here, whatever fileName holds.
		assertEquals("attachment;filename=Book1.xlsx;", response.getHeader("Content-Disposition"));
		try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()))) {
			Row title = workbook.getSheetAt(0).getRow(0);
			Row row = workbook.getSheetAt(0).getRow(1);
			assertEquals("이름", title.getCell(0).getStringCellValue());
			assertEquals("접수", row.getCell(1).getStringCellValue());
			assertEquals(1000, row.getCell(2).getNumericCellValue(), 0);
			assertTrue(DateUtil.isCellDateFormatted(row.getCell(3)));
			assertEquals("20261201", new SimpleDateFormat("yyyyMMdd").format(row.getCell(3).getDateCellValue()));
			assertEquals("20261202", new SimpleDateFormat("yyyyMMdd").format(workbook.getSheetAt(0).getRow(2).getCell(3).getDateCellValue()));
			// data cells share their styles, so more rows add none (a workbook holds at most 64000);
			// columns are sized once, so 2000 rows take seconds
			try (XSSFWorkbook longer = new XSSFWorkbook(new ByteArrayInputStream(download(new NewExcelDownServlet(), rows(2000), null).getContentAsByteArray()))) {
				assertEquals(workbook.getNumCellStyles(), longer.getNumCellStyles());
			}
		}
	}

	@Test
	public void excelUtilWritesTheFileUnderTheSetting() throws Exception {
		DataMap first = new DataMap();
		first.put("NAME", "김");
		first.put("AGE", 30);
		DataMap second = new DataMap();
		second.put("NAME", "이");
		ArrayList<DataMap> list = new ArrayList<>();
		list.add(first);
		list.add(second);
		ExcelUtil excel = new ExcelUtil();
		excel.setFileName("excel-util-test");
		// Values come back as text: the int 30 reads as "30", and the second row's missing AGE
		// reads as an empty string.
		excel.createExcelData(list, new String[] { "NAME", "AGE" }, new String[] { "이름", "나이" });

		// The path is EXCEL_SAVE_PATH, the name and .xlsx joined by plain concatenation.
		File file = new File(PropertyManager.getProperty("web_config", "EXCEL_SAVE_PATH") + "excel-util-test.xlsx");
		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(file))) {
			String[][] expected = { { "이름", "나이" }, { "김", "30" }, { "이", "" } };
			for (int r = 0; r < expected.length; r++) {
				for (int c = 0; c < 2; c++) {
					Cell cell = workbook.getSheetAt(0).getRow(r).getCell(c);
					assertEquals(expected[r][c], cell.getStringCellValue());
				}
			}
		}
		try {
			new ExcelUtil().createExcelData(list, null, null);
			fail();
		} catch (Exception e) {
			// Null field names are rejected with this message.
			assertEquals("사용 할 필드가 정의되지 않았습니다.", e.getMessage());
		}
		ExcelUtil underAFile = new ExcelUtil();
		// A save path below an existing file cannot be opened for writing, so createExcelData ends
		// in an IOException.
		underAFile.setExcelSavePath(file.getPath() + "/");
		try {
			underAFile.createExcelData(list, new String[] { "NAME" }, null);
			fail();
		} catch (IOException e) {
			// the file could not be written
		}
	}

	@Test
	public void excelUtilMainWritesItsSampleFile() throws Exception {
		// One second of slack for file systems whose timestamps are coarse.
		long start = System.currentTimeMillis() - 1000;
		ExcelUtil.main(null);
		File[] written = new File(PropertyManager.getProperty("web_config", "EXCEL_SAVE_PATH"))
				.listFiles(f -> f.lastModified() >= start && !f.getName().startsWith("excel-util-test"));
		assertEquals(1, written.length);
		// named by the time of writing, yyyyMMddHHmmss
		long named = new SimpleDateFormat("yyyyMMddHHmmss").parse(written[0].getName().replace(".xlsx", "")).getTime();
		assertTrue(written[0].getName(), named >= start - 1000 && named <= System.currentTimeMillis());
		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(written[0]))) {
			// main writes a fixed sample of six rows whose first cell is 일11.
			assertEquals("일11", workbook.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
			assertEquals(6, workbook.getSheetAt(0).getPhysicalNumberOfRows());
		}
	}
}
