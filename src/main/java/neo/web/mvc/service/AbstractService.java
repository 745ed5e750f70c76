package neo.web.mvc.service;

import java.util.ArrayList;

import neo.common.data.DataMap;
import neo.common.exception.UserException;
import neo.common.jdbc.DBClient;
import neo.common.jdbc.DBContext;
import neo.common.util.StringUtil;
import neo.web.constants.Constants;
import neo.web.utils.list.PagingUtil;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service abstract class.
 * 
 * 
 */
@Service
public abstract class AbstractService{
	
	@Autowired
    protected SqlSession sqlSession;
	
	/**
	 * Paging Select.(int totalCount)
	 * @param paramMap
	 * @param nameSpace
	 * @param queryId
	 * @param countQueryId
	 * @param returnKey
	 * @param totalCountKey
	 * @param pageKey
	 * @return DataMap
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public DataMap selectList(DataMap paramMap, String nameSpace, String queryId, String countQueryId, String returnKey, String totalCountKey, String pageKey) throws Exception {
		int displayCount = paramMap.getIntParameter("displayCount", 10); 
		int totalCnt = DBClient.selectInt(new DBContext(sqlSession, nameSpace, countQueryId, paramMap));
		int curPage = PagingUtil.getPageNum(totalCnt,StringUtil.NVL(paramMap.get("page"), 1), displayCount);
		paramMap = PagingUtil.setPageParam(paramMap, totalCnt, curPage, displayCount, "oracle");
		ArrayList<DataMap> list = (ArrayList<DataMap>) DBClient.selectList(new DBContext(sqlSession, nameSpace, queryId, paramMap));
		paramMap.put(totalCountKey, totalCnt);
		paramMap.put(returnKey, list);
		paramMap.put(pageKey, curPage);
		paramMap = PagingUtil.setPageNavicator(paramMap, totalCnt, curPage, displayCount);
		return paramMap;
	}
	
	/***
	 * Paging Select.(fixed "totalCount" and "page" keys)
	 * @param paramMap
	 * @param nameSpace
	 * @param queryId
	 * @param countQueryId
	 * @param returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public DataMap selectList(DataMap paramMap, String nameSpace, String queryId, String countQueryId, String returnKey) throws Exception {
		int displayCount = paramMap.getIntParameter("displayCount", 10);
		int totalCnt = DBClient.selectInt(new DBContext(sqlSession, nameSpace, countQueryId, paramMap));
		int curPage = PagingUtil.getPageNum(totalCnt,StringUtil.NVL(paramMap.get("page"), 1), displayCount);
		paramMap = PagingUtil.setPageParam(paramMap, totalCnt, curPage, displayCount,"oracle");
		ArrayList<DataMap> list = (ArrayList<DataMap>) DBClient.selectList(new DBContext(sqlSession, nameSpace, queryId, paramMap));
		paramMap.put(Constants.pagingTotalCount, totalCnt);
		paramMap.put(returnKey, list);
		paramMap.put(Constants.pagingPage, curPage);
		paramMap = PagingUtil.setPageNavicator(paramMap, totalCnt, curPage, displayCount);
		return paramMap;
	}
	
	/**
	 * Select.
	 * @param paramMap
	 * @param nameSpace
	 * @param queryId
	 * @param returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public DataMap selectList(DataMap paramMap, String nameSpace, String queryId, String returnKey) throws Exception {
		ArrayList<DataMap> list = (ArrayList<DataMap>) DBClient.selectList(new DBContext(sqlSession, nameSpace, queryId, paramMap));
		paramMap.put(returnKey, list);
		return paramMap;
	}

	/**
	 * Select one row.
	 * @param paramMap
	 * @param nameSpace
	 * @param queryId
	 * @param returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap selectOne(DataMap paramMap, String nameSpace, String queryId, String returnKey) throws Exception {
		paramMap.put(returnKey, DBClient.selectOne(new DBContext(sqlSession, nameSpace, queryId, paramMap)));
		return paramMap;
	}

	/**
	 * Select count.
	 * @param paramMap
	 * @param nameSpace
	 * @param queryId
	 * @param returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap selectCnt(DataMap paramMap, String nameSpace, String queryId, String returnKey) throws Exception {
		int result = DBClient.selectInt(new DBContext(sqlSession, nameSpace, queryId, paramMap));
		paramMap.put(returnKey, result);
		return paramMap;
	}

	/**
	 * Return String.
	 * @param paramMap
	 * @param nameSpace
	 * @param queryId
	 * @param returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap selectString(DataMap paramMap, String nameSpace, String queryId, String returnKey) throws Exception {
		String result = DBClient.selectString(new DBContext(sqlSession, nameSpace, queryId, paramMap));
		paramMap.put(returnKey, result);
		return paramMap;
	}

	/**
	 * Insert.
	 * @param paramMap
	 * @param nameSpace
	 * @param queryId
	 * @param returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap insert(DataMap paramMap, String nameSpace, String queryId, String returnKey) throws Exception {
		int result = DBClient.insert(new DBContext(sqlSession, nameSpace, queryId, paramMap));
		paramMap.put(returnKey, result);
		return paramMap;
	}

	/**
	 * Update.
	 * @param paramMap
	 * @param nameSpace
	 * @param queryId
	 * @param returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap update(DataMap paramMap, String nameSpace, String queryId, String returnKey) throws Exception {
		int result = DBClient.update(new DBContext(sqlSession, nameSpace, queryId, paramMap));
		paramMap.put(returnKey, result);
		return paramMap;
	}

	/**
	 * Delete.
	 * @param paramMap
	 * @param nameSpace
	 * @param queryId
	 * @param returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap delete(DataMap paramMap, String nameSpace, String queryId, String returnKey) throws Exception {
		int result = DBClient.delete(new DBContext(sqlSession, nameSpace, queryId, paramMap));
		paramMap.put(returnKey, result);
		return paramMap;
	}
	
	
	/**
	 * insertOne.
	 * @param paramMap
	 * @param nameSpace
	 * @param queryId
	 * @param returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap insertOne(DataMap paramMap, String nameSpace, String queryId, String returnKey) throws Exception {
		boolean result = DBClient.insertOne(new DBContext(sqlSession, nameSpace, queryId, paramMap));
		paramMap.put(returnKey, result);
		if(!result){
			throw new UserException("데이터 삽입이 이뤄지지 않았습니다. 파라미터를 확인해주세요.");
        }
		return paramMap;
	}

	/**
	 * updateOne.
	 * @param paramMap
	 * @param nameSpace
	 * @param queryId
	 * @param returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap updateOne(DataMap paramMap, String nameSpace, String queryId, String returnKey) throws Exception {
		boolean result = DBClient.updateOne(new DBContext(sqlSession, nameSpace, queryId, paramMap));
		paramMap.put(returnKey, result);
		if(!result){
			throw new UserException("데이터 변경이 이뤄지지 않았습니다. 파라미터를 확인해주세요.");
        }
		return paramMap;
	}

	/**
	 * deleteOne.
	 * @param paramMap
	 * @param nameSpace
	 * @param queryId
	 * @param returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap deleteOne(DataMap paramMap, String nameSpace, String queryId, String returnKey) throws Exception {
		boolean result = DBClient.deleteOne(new DBContext(sqlSession, nameSpace, queryId, paramMap));
		paramMap.put(returnKey, result);
		if(!result){
			throw new UserException("데이터 삭제가 이뤄지지 않았습니다. 파라미터를 확인해주세요.");
        }
		return paramMap;
	}
}
