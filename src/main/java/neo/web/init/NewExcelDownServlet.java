/*
 * Streams the rows of the request's DataMap to the client as an .xlsx workbook built in memory
 * with POI's XSSFWorkbook, always named Book1.xlsx. It reads the same "excelList", "title",
 * "column" and optional "code" entries as the .xls servlet. A styled title row comes first, then
 * one row per list entry, appended after the sheet's last row. Each cell gets a value, an
 * alignment and a format, and cells with the same alignment and format share one cached style.
 * Columns are auto-sized with added padding before the workbook is written out. An empty list gets
 * a script alert page instead.
 */
package neo.web.init;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import neo.common.data.DataMap;
import neo.common.util.FormatUtil;
import neo.common.util.StringUtil;
import neo.core.log.Logger;
import neo.web.utils.CodeUtil;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * NewExcelDownServlet
 * 
 * [목적]
 * * 실제 데이터를 Excel 파일로 다운 시킴
 * 
 */
public class NewExcelDownServlet extends  HttpServlet {
	
	/**
	 * NewExcelDownServlet
	 * excel down 2007 version
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
		
		Logger.debug("ExcelDownServlet 시작==========================================================================================");
		
		
        DataMap dataMap = (DataMap)request.getAttribute("dataMap");
        
        
        // The request attribute and its "excelList" must be present; size() on an empty list
        // triggers the alert page below.
        List list = (List)dataMap.get("excelList");
        
        if (list.size() == 0) {
            printMessage(response);
            return;
        }
        
        String fileName = null;
        
        String[] title = null;
        String[] column = null;
        String[] code = null;
        
        Object value = null;
        
        
        // The name is fixed; a "fileName" entry is not read.
        fileName = "Book1.xlsx";
        
        title = (String[])dataMap.get("title");
        column = (String[])dataMap.get("column");
        code = (String[])dataMap.get("code");
        
        OutputStream out = null;
        
        
        try {

            out = response.getOutputStream();

            setHeader(request, response, fileName);
            
            // The whole workbook stays in memory until write(out) below.
            Workbook workbook = new XSSFWorkbook();

			Sheet sheet = workbook.createSheet("Sheet1");

			Row row = sheet.createRow(0);
			
			for(int i = 0; i < title.length; i++){
				Cell cell = row.createCell(i);
				// A separate style object is created for each title cell. Data cells share one style
				// per alignment and format, since a workbook holds at most 64000 styles.
				CellStyle cellStyle = workbook.createCellStyle();
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				
				cellStyle.setBorderTop(CellStyle.BORDER_MEDIUM);
				cellStyle.setBorderBottom(CellStyle.BORDER_MEDIUM);
				cellStyle.setBorderLeft(CellStyle.BORDER_MEDIUM);
				cellStyle.setBorderRight(CellStyle.BORDER_MEDIUM);
				
				cellStyle.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);			//배경색깔 표시(회색)
				cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
				cell.setCellStyle(cellStyle);
				cell.setCellValue(title[i]);
				// Sizing here follows the title text alone; the loop after the rows sizes each
				// column again with its data.
				sheet.autoSizeColumn(i);
				//이 코드는 반드시 autoSizeColumn 이후에 해주어야 한다.
				sheet.setColumnWidth(i, sheet.getColumnWidth(i) + 2000);
			}
			Logger.debug("Export object is List...");
			// Caches one style per alignment and format pair, so the branches below create at most
			// three: left with General, right with General for numbers, centre with format 14 for
			// dates.
			Map<String, CellStyle> contentCellStyles = new HashMap<String, CellStyle>();
            for(int i = 0; i < list.size(); i++){
            	Logger.debug("row = " + i);
                
                Map map = (Map)list.get(i);
                
            
                // After the title row, getLastRowNum() is 0 and one physical row exists, so the
                // first data row goes to 1, the next to 2, and so on. The physical-row test tells
                // an empty sheet from one holding only row 0.
                int rowTotal = sheet.getLastRowNum();
                
                if((rowTotal > 0 || sheet.getPhysicalNumberOfRows() > 0) ){
                	rowTotal+=1;
                }
                
                Row contentRow = sheet.createRow(rowTotal);
                
                for(int j = 0; j < column.length; j++){
                	Cell contentCell = contentRow.createCell(j);
                	 // Default is left-aligned text with format 0 (General); the branches below
                	 // override these.
                	 short alignment = CellStyle.ALIGN_LEFT;
                	 short dataFormat = 0;
                	 int cellType = Cell.CELL_TYPE_STRING;
                	
                	// code is indexed in step with column; a non-blank entry writes the code name
                	// from CodeUtil as text.
                	if(code != null && !StringUtil.isNull(code[j])){
	                	
						
						value = CodeUtil.getCodeName(code[j], StringUtil.NVL(map.get(column[j])));

						contentCell.setCellValue(value.toString());
						alignment = CellStyle.ALIGN_LEFT;
                	}else{
						Object valueObj = map.get(column[j]);
						
						if(valueObj == null){

							value = StringUtil.NVL(valueObj);

							contentCell.setCellValue(value.toString());
							alignment = CellStyle.ALIGN_LEFT;
							
						}else if(valueObj instanceof Number){

							// Numbers are right-aligned and stored as a double parsed from their
							// string form.
							cellType = Cell.CELL_TYPE_NUMERIC;
							contentCell.setCellValue(Double.parseDouble(StringUtil.NVL(valueObj)));
							alignment = CellStyle.ALIGN_RIGHT;
								
						}else{

							cellType = Cell.CELL_TYPE_STRING;
							
							// Unlike the .xls servlet, any key ending in "DT" or "DTTM" counts as
							// a date, with or without an underscore. The value is parsed by
							// FormatUtil.getDate and centred.
							if(column[j].endsWith("DT") || column[j].endsWith("DTTM")){
								
								contentCell.setCellValue(FormatUtil.getDate(StringUtil.NVL(valueObj)));
								alignment = CellStyle.ALIGN_CENTER;
								cellType = Cell.CELL_TYPE_NUMERIC;
								// 내장 날짜 형식
								dataFormat = 14;
							} else {
								value = StringUtil.NVL(valueObj);
								contentCell.setCellValue(value.toString());
								alignment = CellStyle.ALIGN_LEFT;
							}
														
						}

                	}

					
					
					// Example key: the centre alignment value, "/", then 14 for a date cell.
					String styleKey = alignment + "/" + dataFormat;
					CellStyle contentCellStyle = contentCellStyles.get(styleKey);
					if(contentCellStyle == null){
						contentCellStyle = workbook.createCellStyle();
						contentCellStyle.setAlignment(alignment);
						contentCellStyle.setDataFormat(dataFormat);
				        contentCellStyle.setBorderTop(CellStyle.BORDER_THIN);
				        contentCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
				        contentCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				        contentCellStyle.setBorderRight(CellStyle.BORDER_THIN);
						contentCellStyles.put(styleKey, contentCellStyle);
					}
           

                
                // cellType was chosen together with the value: numeric for numbers and dates,
                // string otherwise.
                contentCell.setCellType(cellType);
                contentCell.setCellStyle(contentCellStyle);
                }
          }
            // Each column is sized once, after all rows: autoSizeColumn reads every row of the
            // column. 2000 units of 1/256 character is about 7.8 characters.
            for(int j = 0; j < column.length; j++){
                sheet.autoSizeColumn(j);
                sheet.setColumnWidth(j, sheet.getColumnWidth(j) + 2000);
            }
            
            // write(out) serialises the workbook to the response stream, and close() releases it.
            workbook.write(out);
            
            workbook.close();
            
        }catch(IOException e){
            e.printStackTrace();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }catch(Exception e){
            e.printStackTrace();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }finally{	
            if(out != null) out.close();
        }
        
        Logger.debug("ExcelDownServlet 끝   ==========================================================================================");
	}

    /**
     * Answers with an EUC-KR HTML page whose script shows an alert that there are no results.
     */
    private void printMessage(HttpServletResponse response) {
        PrintWriter out = null;
        response.setContentType("text/html;charset=euc-kr");
        try {
            out = response.getWriter();
            out.println("<SCRIPT>");
            out.println("alert('조회 결과가 없습니다.')");
            out.println("</SCRIPT>");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(out != null) out.close();
        }
    }

    /**
     * Resets the response before setting headers. The fixed name Book1.xlsx is unchanged by URL
     * encoding, and the content type stays the ms-excel one.
     */
    private void setHeader(HttpServletRequest request, HttpServletResponse response, String fileName){
        response.reset();
        response.setContentType("application/vnd.ms-excel; charset=UTF-8");

        try {
			fileName = URLEncoder.encode(fileName, "UTF-8" );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        if(StringUtil.NVL(request.getHeader("User-Agent")).indexOf("MSIE 5.5") > -1) {

            //MSIE 5.5 인 경우
            response.setHeader("Content-Disposition", "filename=" + fileName +";");
        }
        else {
            response.setHeader("Content-Disposition", "attachment;filename="+ fileName +";");
        }
        response.setHeader("Content-Transfer-Encoding", "binary;");

        response.setHeader("Pragma", "no-cache;");
        response.setHeader("Expires", "-1;");
    }

	/**
	 * Reads the list under "list", not "excelList", and writes titles (or column keys when title
	 * is null) and rows as tab-separated lines; a missing value prints "null".
	 */
	protected void formatToExcel(String[] title, String[] column, DataMap result, PrintWriter out) {
		List list = (List)result.get("list");
		printTitle(title == null ? column : title, out);
		for(int i = 0; i < list.size(); i++){
			Map map = (Map)list.get(i);
			for(int j = 0; j < column.length; j++){
				out.print(map.get(column[j]));
				out.print("\t");
			}
			out.println();
		}
		out.flush();
	}
	
	/**
	 * Each value is followed by a tab, the last one too, and the line ends with a newline.
	 */
	private void printTitle(String[] values, PrintWriter out){
		for(int i = 0; i < values.length; i++){
			out.print(values[i]);
			out.print("\t");
		}
		out.println();
	}
	
	/**
	 * Logs false, since "LAST_UPD_DTTM" ends in "TM"; that is why the date test in service also
	 * checks "DTTM".
	 */
	public static void main(String[] args) {
		
		
		String a = "LAST_UPD_DTTM";
		Logger.debug(a.endsWith("DT"));
		
	}
	

}
