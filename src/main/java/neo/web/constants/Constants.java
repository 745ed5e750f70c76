/*
 * Shared string keys for paging results, model attributes, JSON accept-header detection and locale
 * handling.
 */
package neo.web.constants;

public class Constants {

	public final static String pagingTotalCount = "totalCount";
	public final static String pagingList = "list";
	public final static String pagingPage = "page";

	public final static String MODEL_ATTRNAME_DATAMAP = "dataMap";
	public final static String REQUEST_HEADER_TYPE = "accept";
	public final static String REQUEST_HEADER_TYPE_JSON = "application/json";

    /**
     * Session에 저장 하기 위해서는 client에서 넘어오는 Parameter명
     */
	public final static String DEFAULT_SERVICE_LOCALE_PARAM_NAME = "lang";
    /**
     * Session attribute key for the locale, kept distinct from the request parameter name above.
     */
    public final static String SESSION_LOCALE_PARAM = "_lang";
}
