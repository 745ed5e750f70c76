/*
 * Drives SampleController through MockMvc on the full dispatcher-servlet.xml context, so the real
 * data source, views and exception resolver all take part. The sample table must hold 24 rows. The
 * tests check list's JSON page and its locale kept in the session, excel's forward and model, and
 * error's JSON and HTML answers.
 */
package neo.sample;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.List;

import neo.common.data.DataMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("file:src/main/webapp/WEB-INF/dispatcher-servlet.xml")
public class SampleControllerTest {

	@Autowired
	private WebApplicationContext context;
	private MockMvc mvc;

	@Before
	public void setUp() {
		// Rebuilt before each test from the shared context; the only state carried between
		// requests is an explicit MockHttpSession.
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	private static JsonNode json(MockHttpServletResponse response) throws Exception {
		return new ObjectMapper().readTree(response.getContentAsString());
	}

	@Test
	public void listPagesAndKeepsTheLanguageInTheSession() throws Exception {
		MockHttpSession session = new MockHttpSession();
		JsonNode json = json(mvc.perform(get("/sample/list.do?page=2&displayCount=5").header("Accept-Language", "ko-KR").session(session))
				.andReturn().getResponse());
		// With 24 rows, page 2 at 5 per page holds rows 6 to 10. That gives a first SAMPLE_ID of 6
		// and a paging link to page 3.
		assertEquals(24, json.at("/dataMap/totalCount").asInt());
		assertEquals(2, json.at("/dataMap/page").asInt());
		assertEquals(5, json.at("/dataMap/sqlResult").size());
		assertEquals(6, json.at("/dataMap/sqlResult/0/SAMPLE_ID").asInt());
		assertTrue(json.at("/dataMap/pagingStr").asText().contains("goSearch(\"/sample/list.do\",\"3\")"));
		assertEquals("ko", json.at("/locale").asText());

		// Without displayCount, page 9 is past the last page and comes back as page 3; lang=en
		// wins over the default locale.
		json = json(mvc.perform(get("/sample/list.do?page=9&lang=en").session(session)).andReturn().getResponse());
		assertEquals(3, json.at("/dataMap/page").asInt());
		assertEquals("en", json.at("/locale").asText());
		// The same session keeps en even though the header asks for ko.
		json = json(mvc.perform(get("/sample/list.do").header("Accept-Language", "ko-KR").session(session)).andReturn().getResponse());
		assertEquals("en", json.at("/locale").asText());
	}

	@Test
	public void excelForwardsTheRowsToTheServletOfTheType() throws Exception {
		MvcResult result = mvc.perform(get("/sample/excel.do?type=xlsx")).andReturn();
		assertEquals("/newExcelDown", result.getResponse().getForwardedUrl());
		// The forwarded request still carries the model map under "dataMap".
		DataMap dataMap = (DataMap) result.getRequest().getAttribute("dataMap");
		// All 24 rows, not a single page.
		assertEquals(24, ((List<?>) dataMap.get("excelList")).size());
		assertEquals("STATUS", ((String[]) dataMap.get("code"))[2]);
		assertEquals("/excelDown", mvc.perform(get("/sample/excel.do?type=xls")).andReturn().getResponse().getForwardedUrl());
	}

	@Test
	public void errorAnswersJsonOrTheErrorPage() throws Exception {
		// The Accept header chooses the answer: JSON here and the error JSP below, both with
		// status 500.
		MockHttpServletResponse response = mvc.perform(get("/sample/error.do").accept(MediaType.APPLICATION_JSON)).andReturn().getResponse();
		assertEquals(500, response.getStatus());
		JsonNode json = json(response);
		assertEquals("error", json.at("/result").asText());
		assertEquals("NEO00001", json.at("/dataMap/ERROR_CODE").asText());
		assertEquals("샘플 오류입니다.", json.at("/dataMap/ERROR_MESSAGE").asText());

		response = mvc.perform(get("/sample/error.do").accept(MediaType.TEXT_HTML)).andReturn().getResponse();
		assertEquals(500, response.getStatus());
		assertEquals("/WEB-INF/jsp/error/errorPage.jsp", response.getForwardedUrl());
	}
}
