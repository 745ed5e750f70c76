/*
 * Builds the HTML pagination bar for a list page as a row of list items with page-item and
 * page-link classes, where each link calls a JavaScript function with the escaped URL and the
 * target page number. The delegating constructors all reach the eight-argument one, which builds
 * the markup once and stores it in pagingStr. makePageLink does the arithmetic: it splits pages
 * into groups of five, emits first and previous-group links, the numbered links of the current
 * group, then next-group and last links. It also sets totalPage, which getBeforeLink, getNextLink
 * and getPageNum read.
 */
package neo.web.utils.list;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import neo.common.util.StringUtil;
import neo.core.log.Log4jManager;

public class PageNavigator implements Serializable {
	 private static final long serialVersionUID = -7574461030000322347L;
	
	final static String sbeginImg = "처음으로";
	final static String sendImg = "끝으로";
	
	final static String sprevImg = "이전";
	final static String snextImg = "다음";
	
	final static String imgPath = "/img/btn/";
	
	int total;
	int totalPage;
	int currentPage;
	/**
	 * These are doubles so the divisions in makePageLink stay fractional and Math.ceil counts a
	 * partly filled page or group as a whole one.
	 */
	double displayCount = 10;
	double pageGroupSize = 5;
	/**
	 * The group-link methods step by pageSize while makePageLink groups by pageGroupSize, so the
	 * two must stay equal for previous and next links to land on group boundaries.
	 */
	int pageSize = 5;

	String url;
	String delemeter = "&";
	String beginImg = sbeginImg;
	String endImg = sendImg;
	String prevImg = sprevImg;
	String nextImg = snextImg;	
	String pageParamName = "page";
	boolean autoMakeUrl = true;
	boolean isAjax = false;
	
	String submitFunction = "goSearch";
	
	HttpServletRequest request;
	HttpServletResponse response;
	
	String pagingStr;
	
	public PageNavigator() {
		
	}
	
	/**
	 * Every field that makePageLink reads (url, submitFunction, isAjax) is assigned before the
	 * final doStartTag call, so new assignments must go above it.
	 */
	public PageNavigator(HttpServletRequest request, HttpServletResponse response,  int total, int currentPage, int displayCount, String url, String submitFunction , boolean isAjax) {
		this.request = request;
		this.response = response;
		this.total = total;
		this.currentPage = currentPage;
		this.displayCount = displayCount;
		this.url = url;
		
		if(!StringUtil.isNull(submitFunction)) {
			this.submitFunction = submitFunction;
		}
		
		// A blank submitFunction falls back to doAjaxSubmit in Ajax mode and goSearch otherwise,
		// and a non-blank one is kept as given.
		if(isAjax && StringUtil.isNull(submitFunction)) {
			this.submitFunction = "doAjaxSubmit";
		} else if(!isAjax && StringUtil.isNull(submitFunction)) {
			this.submitFunction = "goSearch";
		}

		
		this.isAjax = isAjax;
		pagingStr = doStartTag();
	}	
	
	public PageNavigator(int total, int currentPage, int displayCount, String url) {
		this(null, null, total, currentPage, displayCount, url, null , false);
	}
	
	public PageNavigator(HttpServletRequest request, int total, int currentPage, int displayCount) {
		// request must be non-null here because its URI becomes the link URL.
		this(request, null, total, currentPage, displayCount, request.getRequestURI(), null , false);
	}
	
	public PageNavigator(int total, int currentPage, int displayCount, String url, boolean isAjax) {
		this(null, null, total, currentPage, displayCount, url, null,isAjax);
	}	
	
	public PageNavigator(int total, int currentPage, int displayCount, String url, String submitFunction,  boolean isAjax) {
		this(null, null, total, currentPage, displayCount, url, submitFunction,isAjax);
	}		
	
	public PageNavigator(int total, int currentPage, int displayCount, String url, String submitFunction) {
		this(null, null, total, currentPage, displayCount, url, submitFunction,  false);
	}	
	
	public PageNavigator(HttpServletRequest request, int total, int currentPage, int displayCount, String url, String submitFunction, boolean isAjax) {
		this(request, null,  total, currentPage, displayCount, url, submitFunction,  isAjax);
	}	
	
	public PageNavigator(HttpServletRequest request, int total, int currentPage, int displayCount, String url, boolean isAjax) {
		this(request, null,  total, currentPage, displayCount, url, null,  isAjax);
	}		
	
	public PageNavigator(HttpServletRequest request, int total, int currentPage, int displayCount, String url) {
		this(request, null,  total, currentPage, displayCount, url, null,  false);
	}	
		
	public PageNavigator(HttpServletRequest request, int total, int currentPage, String url) {
		// This overload fixes the page size at five rows.
		this(request, null,  total, currentPage, 5, url, null, false);
	}	
	
	public String getPagingStr() {
		return pagingStr;
	}
	
	public String getBeforeLink() {
		
		// The call makes sure totalPage is set, and after construction it returns the cached
		// markup.
		makePageLink();
		// On page 1 or below it returns two non-breaking spaces instead of a link.
		if(currentPage <=1) {
			return "&nbsp;&nbsp;";
		} else {
			return new StringBuffer()
					.append("<li class='page-item'><a class='page-link' aria-label='Previous' href='javascript:").append(submitFunction).append("(\"").append(escapeScript(url)).append("\",\"").append(currentPage-1).append("\")' >")
					.append("<span aria-hidden='true'>&laquo;</span><span class='sr-only'>Previous</span></a></li>").toString();
		}	
	}
	
	public String getNextLink() {
		makePageLink();
		
		// With total 0, totalPage stays 0, so this returns an empty string.
		if(currentPage >= totalPage) {
			return "";
		} else {
			return new StringBuffer()
					.append("<li class='page-item'><a class='page-link' aria-label='Next' href='javascript:").append(submitFunction).append("(\"").append(escapeScript(url)).append("\",\"").append(currentPage+1).append("\")' >")
					.append("<span aria-hidden='true'>&raquo;</span><span class='sr-only'>Next</span></a></li>").toString();
		}	
	}	
	
	
	public String doStartTag() {
		return makePageLink();
	}
	
	/**
	 * Set on the first makePageLink call, including when that call throws, so the markup is built
	 * at most once per instance.
	 */
	boolean isMade = false;
    public String makePageLink() {
    	if(isMade == false) {
            isMade = true;
    		try {
                // totalPage is left at 0 here, and no numbered links are produced.
                if(total == 0) return "";
                // For total 123, displayCount 10 and currentPage 7: totalPage is 13,
                // currentPageGroup is 2, startPage is 6 and endPage is 10.
                totalPage = (int)Math.ceil(total/displayCount);
                int currentPageGroup = (int)Math.ceil(currentPage/pageGroupSize);
                int totalPageGroup = (int)Math.ceil(totalPage/pageGroupSize);
                int startPage = (int)((currentPageGroup-1)*pageGroupSize+1);
                int endPage = (int)(currentPageGroup * pageGroupSize );
                
                // The last group is cut short, so with 13 pages the third group shows 11 to 13
                // instead of 11 to 15.
                if(endPage > totalPage) endPage = totalPage;
                StringBuffer buf = new StringBuffer();
                buf.append(makeLinkWithBeforePageParam(currentPageGroup));

                for(int i=startPage; i<=endPage; i++) {
                    // The current page is rendered as an active item without an href, so it cannot
                    // be clicked.
                    if(i==currentPage) {
                    	buf.append("<li class='page-item active'><a class='page-link'>").append(i).append("</a></li>");
                    	
                    } else {
                        buf.append(makeLinkWithPageParam(i, i+" "));
                    }
                }
                
                buf.append(makeLinkWithAfterPageParam(currentPageGroup, totalPageGroup));
                return buf.toString();
                
             } catch (Exception e) {
             		// The error is logged, and the text Paging Err takes the place of the bar.
             		Log4jManager.error("paging 처리 에서 에러" + e.getMessage());
                    return "Paging Err";
             }
    	} else {
    		// Later calls return the stored pagingStr instead of rebuilding, so field changes made
    		// after the first build are not reflected.
    		return pagingStr;
    	}

    }
    
	/**
	 * BEGIN gives page 1, and any other value gives totalPage.
	 */
	public int getPageNum(String gubun) {
		if(gubun.equals("BEGIN")){
			return 1;
		} else {
			return totalPage;
		}
	}    
	
	public String makeLinkWithBeforePageParam(int currentPageGroup) {
		StringBuffer sb = new StringBuffer();
		// The target is the last page of the previous group, so for group 2 it is 5. Group 1 gives
		// 0, and then no first or previous links are shown.
		int prevPage = currentPageGroup*pageSize-pageSize;
		if(prevPage >= 1){
				sb.append("<li class='page-item'><a href='javascript:").append(submitFunction).append("(\"").append(escapeScript(url)).append("\",\"").append(getPageNum("BEGIN")).append("\")' class='page-link' aria-label='First Page'>")
	    		.append("<span aria-hidden='true'>&laquo;</span><span class='sr-only'>First Page</span></a></li>");
	    		sb.append("<li class='page-item'><a href='javascript:").append(submitFunction).append("(\"").append(escapeScript(url)).append("\",\"").append(prevPage).append("\")' class='page-link' aria-label='Previous'>")
	    		.append("<span aria-hidden='true'>&lt;</span><span class='sr-only'>Previous</span></a></li>");
		}
		return sb.toString();
	}
    public String makeLinkWithAfterPageParam(int currentPageGroup, int totalPageGroup) {
		StringBuffer sb = new StringBuffer();
		// The target is the first page of the next group, so for group 2 it is 11. The last-page
		// link is added only when the bar has more pages than one group holds.
		int nextPage = currentPageGroup*pageSize+1; 
		if(nextPage <= totalPage) {
			sb.append("<li class='page-item'><a href='javascript:").append(submitFunction).append("(\"").append(escapeScript(url)).append("\",\"").append(nextPage).append("\")' class='page-link' aria-label='Next'>")
    		.append("<span aria-hidden='true'>&gt;</span><span class='sr-only'>Next</span></a></li>");
	
    		if(totalPage > pageSize) {
	    		sb.append("<li class='page-item'><a href='javascript:").append(submitFunction).append("(\"").append(escapeScript(url)).append("\",\"").append(getPageNum("AFTER")).append("\")' class='page-link' aria-label='Last Page'>")
	    		.append("<span aria-hidden='true'>&raquo;</span><span class='sr-only'>Last Page</span></a></li>");
    		}
    	}
		return sb.toString();
	}  
	
	public String makeLinkWithPageParam(int pageNum, String displayStr) {		
		 StringBuffer sb = new StringBuffer();
		if(isAjax()) {
            return sb.append("<li class='page-item'><a class='page-link' href='javascript:").append(submitFunction)
                    .append("(\"").append(escapeScript(url)).append("\",\"").append(pageNum).append("\")'>").append(displayStr)
                    .append("</a></li>").toString();
		} else {

            return sb.append("<li class='page-item'><a class='page-link' href='javascript:").append(submitFunction)
                    .append("(\"").append(escapeScript(url)).append("\",\"").append(pageNum).append("\")'>").append(displayStr)
                    .append("</a></li>").toString();
		}
	}
	
	public boolean isAjax() {
		return isAjax;
	}

	private static String escapeScript(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "/-_.,~".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04X", (int) c));
			}
		}
		return sb.toString();
	}
}
