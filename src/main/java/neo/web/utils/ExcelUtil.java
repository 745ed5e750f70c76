/*
 * Builds an .xlsx workbook from a list of DataMap rows and writes it to a configured directory.
 * The constructor calls init, which creates a fresh XSSFWorkbook, rebuilds the static cell styles
 * against it, and loads the save path, a timestamp file name and a default sheet name.
 * createExcelData adds one sheet with an optional title row and one row per map, reading values in
 * fieldOrder order, then autosizes the columns and, when isDirect is true, calls makeExcelFile.
 * makeExcelFile writes the workbook, closes it and calls init again, so one instance can produce
 * several files in turn.
 */
package neo.web.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import neo.common.data.DataMap;
import neo.common.util.DateUtil;
import neo.common.util.StringUtil;
import neo.core.log.Logger;
import neo.core.property.PropertyManager;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Component;

@Component
public class ExcelUtil {

	/**
	 * Shared by every instance and recreated on each init call, so they always belong to the
	 * workbook made by the latest init on any instance.
	 */
	public static CellStyle titleStyle, subTitleStyle, columnStyle, thickStyle, leftNormal, rightNormal, centerNormal;

	String excelSavePath;
	String fileName;
	String sheetTitle;
	/**
	 * Both stay null unless a setter is called, and a null style makes setCell leave the cell's
	 * default style.
	 */
	CellStyle titleCellStyle = null;
	CellStyle contentsCellStyle = null;
	Workbook xlsxWb = null;

	public ExcelUtil() {
		init();
	}

	/**
	 * Also clears the caller-set title and contents styles, so they must be set again before the
	 * next file is built.
	 */
	public void init() {

		Logger.info("#########엑셀 초기화를 시작합니다##########");
		xlsxWb = new XSSFWorkbook();

		setStyle(xlsxWb);

		excelSavePath = PropertyManager.getProperty("web_config", "EXCEL_SAVE_PATH"); // 저장 위치
		// A 14-digit timestamp to the second, so two files made in the same second get the same
		// name.
		fileName = DateUtil.getToday("yyyyMMddHHmmss");// 파일명
		sheetTitle = "sheet1"; //시트명

		titleCellStyle = null;
		contentsCellStyle = null;		
	}

	protected void setStyle(Workbook xlsxWb) {
		titleStyle = xlsxWb.createCellStyle();
		subTitleStyle = xlsxWb.createCellStyle();
		columnStyle = xlsxWb.createCellStyle();
		thickStyle = xlsxWb.createCellStyle();
		leftNormal = xlsxWb.createCellStyle();
		rightNormal = xlsxWb.createCellStyle();
		centerNormal = xlsxWb.createCellStyle();

		// ALIGN_CENTER_SELECTION centers the text across a selected run of adjacent cells rather
		// than within a single cell.
		titleStyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION);

		subTitleStyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION);
		subTitleStyle.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
		subTitleStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		subTitleStyle.setBorderTop(CellStyle.BORDER_MEDIUM);
		subTitleStyle.setBorderLeft(CellStyle.BORDER_MEDIUM);

		columnStyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION);
		columnStyle.setBorderBottom(CellStyle.BORDER_THIN);
		columnStyle.setBorderLeft(CellStyle.BORDER_THIN);
		columnStyle.setBorderRight(CellStyle.BORDER_THIN);
		columnStyle.setBorderTop(CellStyle.BORDER_MEDIUM);

		leftNormal.setAlignment(CellStyle.ALIGN_LEFT);
		leftNormal.setBorderBottom(CellStyle.BORDER_THIN);
		leftNormal.setBorderLeft(CellStyle.BORDER_THIN);
		leftNormal.setBorderRight(CellStyle.BORDER_THIN);
		leftNormal.setBorderTop(CellStyle.BORDER_THIN);

		rightNormal.setAlignment(CellStyle.ALIGN_RIGHT);
		rightNormal.setBorderBottom(CellStyle.BORDER_THIN);
		rightNormal.setBorderLeft(CellStyle.BORDER_THIN);
		rightNormal.setBorderRight(CellStyle.BORDER_THIN);
		rightNormal.setBorderTop(CellStyle.BORDER_THIN);

		centerNormal.setAlignment(CellStyle.ALIGN_CENTER);
		centerNormal.setBorderBottom(CellStyle.BORDER_THIN);
		centerNormal.setBorderLeft(CellStyle.BORDER_THIN);
		centerNormal.setBorderRight(CellStyle.BORDER_THIN);
		centerNormal.setBorderTop(CellStyle.BORDER_THIN);
		
		thickStyle.setBorderTop(CellStyle.BORDER_MEDIUM);
		thickStyle.setBorderLeft(CellStyle.BORDER_MEDIUM);
		thickStyle.setBorderRight(CellStyle.BORDER_MEDIUM);
		thickStyle.setBorderBottom(CellStyle.BORDER_MEDIUM);
	}

	public void createExcelData(ArrayList<DataMap> list, String[] fieldOrder, String[] titleOrder) throws Exception {
		createExcelData(list, fieldOrder, titleOrder, true);
	}
	
	/**
	 * <pre>
	 * 엑셀 생성
	 * </pre>
	 * 
	 * @param list
	 * @param fieldOrder
	 * @param titleOrder
	 * @param isDirect
	 * @throws Exception
	 */
	public void createExcelData(ArrayList<DataMap> list, String[] fieldOrder, String[] titleOrder, boolean isDirect)
			throws Exception {

		//엑셀 준비
		if (xlsxWb == null) {
			// Only needed if the workbook is missing, since makeExcelFile re-runs init after every
			// write.
			init();
		}
		// POI rejects a second sheet with the same name, so building several sheets with isDirect
		// false needs a new sheetTitle before each call.
		Sheet sheet = xlsxWb.createSheet(sheetTitle);//엑셀의 sheet를 생성한다

		// The check runs after the sheet is created, so this failure still leaves an empty sheet
		// in the workbook.
		if (fieldOrder == null) {
			throw new Exception("사용 할 필드가 정의되지 않았습니다.");
		}
		// With a null list the sheet stays empty, but the file is still written when isDirect is
		// true.
		if (list != null) {

			// title출력, title이 없을 경우엔 skip
			if (titleOrder != null) {

				Row row = sheet.createRow(0);
				for (int i = 0; i < titleOrder.length; i++) {
					setCell(row.createCell(i), titleOrder[i], getTitleCellStyle());
				}

				// Only column 0 is sized here; the loop after the data rows resizes every column
				// of fieldOrder.
				sheet.autoSizeColumn(0);
				sheet.setColumnWidth(0, (sheet.getColumnWidth(0)) + 1000);

				if (Logger.isDebugMode()) {
					Logger.debug("\n----------------------------");
				}
			}

			for (int i = 0; i < list.size(); i++) {

				// getLastRowNum is 0 both for an empty sheet and for one holding just row 0, so
				// the physical row count tells them apart: without titles the rows go to 0, 1, 2,
				// and with titles they start at 1.
				int rowTotal = sheet.getLastRowNum();

				if (rowTotal > 0 || sheet.getPhysicalNumberOfRows() > 0) {
					rowTotal += 1;
				}

				DataMap dataMap = list.get(i);

				setRow(sheet.createRow(rowTotal), dataMap, fieldOrder);
			}

			for (int i = 0; i < fieldOrder.length; i++) {
				sheet.autoSizeColumn(i);
				// Widths are in 1/256 of a character, so adding 1000 pads each column by about
				// four characters.
				sheet.setColumnWidth(i, (sheet.getColumnWidth(i)) + 1000);
			}
		}

		if (isDirect) {
			makeExcelFile();
		}
	}

	/**
	 * A null map leaves the already created row empty; a missing key is written using the ""
	 * fallback passed to getParameter.
	 */
	protected void setRow(Row row, DataMap dataMap, String[] fieldOrder) {

		if (fieldOrder == null || dataMap == null) {
			return;
		}

		for (int i = 0; i < fieldOrder.length; i++) {

			setCell(row.createCell(i), dataMap.getParameter(fieldOrder[i], ""), getContentsCellStyle());
		}

		if (Logger.isDebugMode()) {
			Logger.debug("\n----------------------------");
		}
	}

	protected void setCell(Cell cell, String value, CellStyle cellStyle) {
		// Echoes each value to standard output, prefixed with a bar.
		System.out.print(new StringBuilder("|").append(value).toString());

		// Every value is stored as a string, so numeric fields become text cells.
		cell.setCellValue(value);

		if (cellStyle != null) {
			cell.setCellStyle(cellStyle);
		}
	}

	protected void makeExcelFile() throws Exception {
		try {

			// Reloads the configured path only if a setter left it blank.
			if (StringUtil.isNull(excelSavePath)) {
				excelSavePath = PropertyManager.getProperty("web_config", "EXCEL_SAVE_PATH");
			}

			if (StringUtil.isNull(fileName)) {
				fileName = DateUtil.getToday("yyyyMMddHHmmss");
			}

			File dirPath = new File(excelSavePath);
			if (!dirPath.exists()) {
				dirPath.mkdirs();
			}

			// The directory and name are joined with no separator, so excelSavePath must end with
			// one.
			File xlsxFile = new File(new StringBuilder(excelSavePath).append(fileName).append(".xlsx").toString());
			try (FileOutputStream fileOut = new FileOutputStream(xlsxFile)) {
				xlsxWb.write(fileOut);
			}
		} catch (Exception e) {
			Logger.error(e);
			throw e;
		} finally {
			// Runs after success or failure, so the instance always starts a fresh workbook and
			// loses any caller-set styles.
			xlsxWb.close();
			init();
		}
	}

	public String getExcelSavePath() {
		return excelSavePath;
	}

	public void setExcelSavePath(String excelSavePath) {
		this.excelSavePath = excelSavePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSheetTitle() {
		return sheetTitle;
	}

	public void setSheetTitle(String sheetTitle) {
		this.sheetTitle = sheetTitle;
	}

	public CellStyle getTitleCellStyle() {
		return titleCellStyle;
	}

	public void setTitleCellStyle(CellStyle titleCellStyle) {
		this.titleCellStyle = titleCellStyle;
	}

	public CellStyle getContentsCellStyle() {
		return contentsCellStyle;
	}

	public void setContentsCellStyle(CellStyle contentsCellStyle) {
		this.contentsCellStyle = contentsCellStyle;
	}

	public static void main(String args[]) throws Exception {
		ArrayList<DataMap> test = new ArrayList<>();
		DataMap map = new DataMap();
		map.put("1", "가가가가가가가가가가가");
		map.put("2", "나나나나나나");
		map.put("3", "다다다다다다다다다다다다다다");
		map.put("4", "라라라라라라라라");
		map.put("5", "마마마마마마마마마마마마마마마마마마마마");
		test.add(map);
		test.add(map);
		test.add(map);
		test.add(map);
		test.add(map);

		String[] contentsKey = { "1", "2", "3", "4", "5" };
		String[] title = { "일11", "이22", "삼33", "사44", "오55" };
		ExcelUtil test1 = new ExcelUtil();
		// The constructor's init rebuilt the static styles, so these belong to test1's workbook.
		test1.setTitleCellStyle(subTitleStyle);
		test1.setContentsCellStyle(thickStyle);
		test1.createExcelData(test, contentsKey, title);
	}

}
