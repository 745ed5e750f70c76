/*
 * Streams the rows of the request's DataMap to the client as an .xls workbook built with JXL. The
 * request attribute "dataMap" must carry "excelList", a List of Maps, plus "title" and "column"
 * arrays, and may carry "code" and "fileName". The titles fill row 0 of Sheet1, and each list
 * entry becomes one row with a cell per column key, written as a code name, a number, a date or
 * text. Column widths come from the longest byte length seen per column. An empty list gets a
 * script alert page instead of a file. formatToExcel and printTitle write tab-separated text to a
 * PrintWriter and are not called by service.
 */
package neo.web.init;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import neo.common.data.DataMap;
import neo.common.util.FormatUtil;
import neo.common.util.StringUtil;
import neo.core.log.Logger;
import neo.web.utils.CodeUtil;

/**
 * ExcelDownServlet
 * 
 * [목적]
 * * 실제 데이터를 Excel 파일로 다운 시킴
 * 
 */
public class ExcelDownServlet extends  HttpServlet {
	
	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
		
		Logger.debug("ExcelDownServlet 시작==========================================================================================");
		
		
        // The casts and the size() call assume both the attribute and its "excelList" are present;
        // a missing one throws before anything is written.
        DataMap dataMap = (DataMap)request.getAttribute("dataMap");
        
        
        List list = (List)dataMap.get("excelList");
        
        // An empty result sends the alert page and no workbook.
        if (list.size() == 0) {
            printMessage(response);
            return;
        }
        
        String fileName = null;
        
        
        String[] title = null;
        String[] column = null;
        String[] code = null;
        
        String value = null;
        
        String[] columnLength = null;
        
        
        title = (String[])dataMap.get("title");
        column = (String[])dataMap.get("column");
        code = (String[])dataMap.get("code");
        
        // One entry per title, each holding the widest value in bytes as a string. The width loop
        // parses every entry, so each title needs a column that fills it.
        columnLength = new String[title.length];
        
        // Without a "fileName" entry the download is named Book1.xls, through the NVL fallback.
        fileName = StringUtil.NVL(dataMap.getString("fileName"), "Book1");

        fileName = fileName + ".xls";
        
        OutputStream out = null;
        
        
        try {

            out = response.getOutputStream();

            // Called before the workbook writes any byte, because setHeader resets the response
            // and sets the download headers.
            setHeader(request, response, fileName);
            
            
    		WorkbookSettings ws = new WorkbookSettings();
    		ws.setLocale(Locale.KOREA);
    		WritableWorkbook workbook = Workbook.createWorkbook(out, ws);

			WritableSheet sheet = workbook.createSheet("Sheet1", 0);
			
			// All four formats have thin borders. Dates and numbers use the JXL default formats,
			// text is left-aligned, and titles are centred on a grey fill.
			WritableCellFormat dateFormat = new WritableCellFormat(DateFormats.DEFAULT);
			dateFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
			WritableCellFormat numberFormat = new WritableCellFormat(NumberFormats.DEFAULT);
			numberFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
			WritableCellFormat defaultFormat = new WritableCellFormat();
			defaultFormat.setAlignment(Alignment.LEFT);
			defaultFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
			
			Label label = null;
			
			WritableCellFormat titleFormat = new WritableCellFormat();
			titleFormat.setAlignment(Alignment.CENTRE);
			titleFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
			titleFormat.setBackground(Colour.GRAY_25); // 셀색갈 표시(회색)
			
			// The titles go only on the first sheet; sheets added by the rollover below start
			// their data at row 0 with no title row.
			for(int i = 0; i < title.length; i++){
				label = new Label(i, 0, title[i],titleFormat);
				sheet.addCell(label);				
			}
			// k is the index of the sheet being filled; row is the next row on it, which starts at
			// 1 because row 0 holds the titles.
			int k =0;
			
			int row = 1;
			
			Logger.debug("Export object is List...");
            for(int i = 0; i < list.size(); i++){
            	
                // 10000건마다 새 시트로 넘긴다.
                if (i > 0 && i % 10000 == 0) {
                	k++;
                    workbook.createSheet("Sheet" + (k + 1), k);
                    sheet = workbook.getSheet(k);
                    row = 0;
                }
                
                Map map = (Map)list.get(i);
                
                for(int j = 0; j < column.length; j++){
                	
					// code is indexed in step with column; a non-blank entry turns the raw value
					// into its code name through CodeUtil, written as text.
					if (code != null && !StringUtil.isNull(code[j])) {
						
						value = CodeUtil.getCodeName(code[j], StringUtil.NVL(map.get(column[j])));
						
						label = new Label(j, row, value, defaultFormat);
						sheet.addCell(label);

					} else {
						Object valueObj = map.get(column[j]);
						
						if(valueObj == null){
							
							value = StringUtil.NVL(map.get(column[j]));
							
							label = new Label(j, row, value, defaultFormat);
							sheet.addCell(label);
							
						}else if(valueObj instanceof Number){
								
							// The number goes through its string form and parseDouble, so the cell
							// holds a double.
							value = StringUtil.NVL(valueObj);
							jxl.write.Number number = new jxl.write.Number(j, row, Double.parseDouble(value), numberFormat);
							sheet.addCell(number); 
								
						}else{
							value = StringUtil.NVL(map.get(column[j]));
							// Keys ending in _DT or _DTTM have their string parsed by
							// FormatUtil.getDate into a date cell; any other non-number value is
							// written as text.
							if(column[j].endsWith("_DT") || column[j].endsWith("_DTTM")) {
								DateTime dateTime = new DateTime(j, row, FormatUtil.getDate(value), dateFormat);
								sheet.addCell(dateTime); 
							} else {
								label = new Label(j, row, value, defaultFormat);
								sheet.addCell(label);
							}
						}
					}
					
					// Width is measured on value as a string, so for numbers and dates it is the
					// text before conversion.
					byte[] blength = value.getBytes();
					
					// On row 1 the width is set outright; on other rows it only grows. Example:
					// "AB" then "ABCDE" in one column give 2, then 5.
					if(row == 1){
						columnLength[j] = String.valueOf(blength.length);
					}else{
						int size = Integer.parseInt(columnLength[j]);
						if(size < blength.length){
							columnLength[j] = String.valueOf(blength.length);
						}
					}

				}
                
                row++;
            } 
            
            
            // Each width becomes the larger of the title's byte length and the widest value,
            // passed to setColumnView as a count of characters. Example: title "Name" (4) and
            // widest value 12 give 12. The widths apply to the sheet held in sheet when the row
            // loop ends.
            for(int y = 0; y< columnLength.length; y ++){
            	
            	int titleLength = title[y].getBytes().length;
            	
            	if(titleLength > Integer.parseInt(columnLength[y])){
            		sheet.setColumnView(y, titleLength);
            	}else{
            		sheet.setColumnView(y, Integer.parseInt(columnLength[y]));
            	}
            }
            
            // Nothing is sent until write() serialises the whole workbook to out; close() then
            // releases it.
            workbook.write();
            
            workbook.close();
            
        }catch(RowsExceededException e){
        	e.printStackTrace();    		
        	response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }catch(WriteException e){
        	e.printStackTrace();
        	response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }catch(IOException e){
            e.printStackTrace();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }catch(Exception e){
            e.printStackTrace();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }finally{	
            // The stream is closed on every path once it has been obtained.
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
     * reset() drops any headers set earlier. MSIE 5.5 gets the file name without "attachment".
     */
    private void setHeader(HttpServletRequest request, HttpServletResponse response, String fileName){
        response.reset();
        response.setContentType("application/vnd.ms-excel; charset=UTF-8");

        try {
			// Encoding keeps non-ASCII names in the header; a name like "Book1.xls" passes
			// unchanged, and any space becomes "+".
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
        // The binary and no-cache headers are added on both branches.
        response.setHeader("Content-Transfer-Encoding", "binary;");

        response.setHeader("Pragma", "no-cache;");
        response.setHeader("Expires", "-1;");
    }

	/**
	 * Reads the list under "list", not "excelList". It writes the titles, or the column keys when
	 * title is null, then one tab-separated line per row; a missing value prints as "null".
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
	

}
