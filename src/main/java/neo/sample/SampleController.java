/*
 * Sample Spring MVC controller under /sample. list returns one page of the sample table and the
 * current locale through jsonView. excel loads every row and forwards to one of two Excel download
 * servlets, with the column setup in the model. error throws a NeoException for the exception
 * resolver to render.
 */
package neo.sample;

import javax.servlet.http.HttpServletRequest;

import neo.common.data.DataMap;
import neo.web.constants.Constants;
import neo.web.exception.NeoException;
import neo.web.mvc.service.DBService;
import neo.web.utils.LocaleUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * 이 모듈 위에 만드는 애플리케이션의 컨트롤러 예제. 샘플 테이블(neo.web.sample)을 DBService로 읽는다.
 */
@Controller
@RequestMapping("/sample")
public class SampleController {

	@Autowired
	private DBService dbService;

	/**
	 * 목록 한 쪽과 현재 언어: /sample/list.do?page=N&amp;displayCount=M[&amp;lang=en]
	 */
	@RequestMapping("/list.do")
	public ModelAndView list(HttpServletRequest request) throws Exception {
		DataMap dataMap = new DataMap();
		// Raw request strings go in unchanged and may be null. DBService.doSelectPage applies
		// defaults and bounds; the test shows page=9 coming back as page 3.
		dataMap.put("page", request.getParameter("page"));
		dataMap.put("displayCount", request.getParameter("displayCount"));
		ModelAndView mav = new ModelAndView("jsonView");
		mav.addObject(Constants.MODEL_ATTRNAME_DATAMAP, dbService.doSelectPage(dataMap));
		// Read after the query; the test expects a lang parameter to stick for later requests in
		// the same session.
		mav.addObject("locale", LocaleUtil.getLocale());
		return mav;
	}

	/**
	 * 목록 전체를 엑셀로: /sample/excel.do?type=xls|xlsx
	 */
	@RequestMapping("/excel.do")
	public String excel(@RequestParam(value = "type", defaultValue = "xls") String type, Model model) throws Exception {
		DataMap dataMap = dbService.doSelect(new DataMap(), "excelList");
		// title, column and code are parallel arrays matched by index. STATUS_CD is shown through
		// the STATUS code group, and an empty code keeps the raw value.
		dataMap.put("title", new String[] { "번호", "이름", "상태", "금액", "등록일" });
		dataMap.put("column", new String[] { "SAMPLE_ID", "SAMPLE_NAME", "STATUS_CD", "AMOUNT", "REG_DT" });
		dataMap.put("code", new String[] { "", "", "STATUS", "", "" });
		dataMap.put("fileName", "sample");
		model.addAttribute(Constants.MODEL_ATTRNAME_DATAMAP, dataMap);
		// Any type other than "xlsx", including the default "xls", forwards to /excelDown.
		return "xlsx".equals(type) ? "forward:/newExcelDown" : "forward:/excelDown";
	}

	/**
	 * NeoExceptionResolver가 JSON(application/json) 또는 오류 화면으로 답한다.
	 */
	@RequestMapping("/error.do")
	public void error() {
		throw new NeoException("NEO00001", "샘플 오류입니다.");
	}
}
