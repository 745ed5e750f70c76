/*
 * Computes the paging values for a list query and fills a DataMap with them, then puts the
 * navigator markup into the same map.
 */
package neo.web.utils.list;

import neo.common.data.DataMap;

public class PagingUtil {
    public static int getPageNum(int totalCount, int page, int displayCount) {
        int totalPage = (int) Math.ceil(totalCount/(double) displayCount);
        int pageNum = page;

        // A page past the end is pulled back to the last page, so 25 rows at 10 per page with page
        // 5 gives 3. A count of 0 leaves the page unchanged.
        if(page > totalPage && totalPage > 0) {
            pageNum = totalPage;
        }

        return pageNum;
    }

    /**
     * 리스트 바인드 변수 세팅
     */
    public static DataMap setPageParam(DataMap map, int totalCount, int page, int displayCount,String DBDriverName) {
        int pageNum = getPageNum(totalCount, page, displayCount);
        int startCount = (pageNum - 1) * displayCount;
        int endCount = pageNum * displayCount;

        // For page 3 at 10 rows the bounds are 20 and 30. When the driver name contains mariadb
        // they become 21 and 29.
        if(DBDriverName.indexOf("mariadb")>-1) {
            startCount = startCount + 1;
            endCount = endCount - 1;
        }
        map.put("_LIST_DISPLAY_COUNT", displayCount);
        map.put("_LIST_START_RECORD", startCount);
        map.put("_LIST_END_RECORD", endCount);

        return map;
    }


    public static DataMap setPageNavicator(DataMap dataMap, int totalCount, int page, int displayCount) throws Exception {
        return setPageNavicator(dataMap, totalCount, page, displayCount, "");
    }

    public static DataMap setPageNavicator(DataMap dataMap, int totalCount, int page, int displayCount, String surfix) throws Exception {
        PageNavigator pgNv = new PageNavigator(totalCount, page, displayCount,dataMap.getRequestURI());
        // The suffix keeps the keys apart when one map carries several paged lists.
        dataMap.put("pagingStr" + surfix , pgNv.getPagingStr());
        dataMap.put("beforeLink" + surfix , pgNv.getBeforeLink());
        dataMap.put("nextLink" + surfix , pgNv.getNextLink());
        dataMap.put("totalPage" + surfix , pgNv.getPageNum(""));

        return dataMap;
    }

}
