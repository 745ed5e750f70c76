package neo.web.mvc.service;

import neo.common.data.DataMap;

import org.springframework.stereotype.Service;

/**
 * DB service class
 * 
 * 
 */
@Service
public class DBService extends AbstractService{
	
	public static final String PAGE_LIST_SQL = "selectPageListSql";
	public static final String PAGE_COUNT_SQL = "selectPageCountSql";
	
	public static final String SELECT_SQL = "selectSql";
	public static final String SELECT_ONE_SQL = "selectOneSql";  
	public static final String INSERT_SQL = "insertSql"; 
	public static final String UPDATE_SQL = "updateSql"; 
	public static final String DELETE_SQL = "deleteSql"; 

	public static final String NAMESPACE_KEY = "sqlNameSpace";
	public static final String RETURN_KEY = "sqlResult";
	
	String NAMESPACE = "";

	/**
	 * get name space
	 * @return name space
	 */
	public String getNameSpace() {
		return NAMESPACE;
	}
	
	/**
	 * set name space
	 * @param nameSpace
	 */
	public void setNameSapce(String nameSpace) {
		NAMESPACE = nameSpace;
	}
	
	/**
	 * Paging Select.(parameter key setting)
	 * @param DataMap
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doSelectPage(DataMap paramDataMap) throws Exception {
		
		return this.selectList(
				paramDataMap,
				paramDataMap.getParameter(NAMESPACE_KEY, this.getNameSpace()),
				paramDataMap.getParameter(PAGE_LIST_SQL, PAGE_LIST_SQL),
				paramDataMap.getParameter(PAGE_COUNT_SQL, PAGE_COUNT_SQL),
				paramDataMap.getParameter(RETURN_KEY, RETURN_KEY)
		);
	}
	
	/**
	 * Paging Select.(parameter key setting)
	 * @param DataMap
	 * @param String returenKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doSelectPage(DataMap paramDataMap, String returnKey) throws Exception {
		return this.selectList(
				paramDataMap,
				paramDataMap.getParameter(NAMESPACE_KEY, this.getNameSpace()),
				paramDataMap.getParameter(PAGE_LIST_SQL, PAGE_LIST_SQL),
				paramDataMap.getParameter(PAGE_COUNT_SQL, PAGE_COUNT_SQL),
				returnKey
		);
	}
	
	/**
	 * Paging Select.(parameter key setting)
	 * @param DataMap
	 * @param String nameSpace
	 * @param String listQueryId 
	 * @param String countQueryId
	 * @param String returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doSelectPage(DataMap paramDataMap, String nameSpace, String listQueryId, String countQueryId, String returnKey) throws Exception {
		return this.selectList(
				paramDataMap,
				nameSpace,
				listQueryId,
				countQueryId,
				returnKey
		);
	}
	
	/**
	 * Select. (parameter key setting)
	 * @param DataMap
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doSelect(DataMap paramDataMap) throws Exception {
		
		return this.selectList(
				paramDataMap, 
				paramDataMap.getParameter(NAMESPACE_KEY, this.getNameSpace()),
				paramDataMap.getParameter(SELECT_SQL, SELECT_SQL),
				paramDataMap.getParameter(RETURN_KEY, RETURN_KEY)
		);
	}
	
	/**
	 * Select.(parameter key setting)
	 * @param DataMap
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doSelect(DataMap paramDataMap, String returnKey) throws Exception {
		
		return this.selectList(
				paramDataMap, 
				paramDataMap.getParameter(NAMESPACE_KEY, this.getNameSpace()),
				paramDataMap.getParameter(SELECT_SQL, SELECT_SQL),
				returnKey
		);
	}
	
	/**
	 * Select.(parameter key setting)
	 * @param DataMap
	 * @param String nameSpace
	 * @param String queryId
	 * @param String returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doSelect(DataMap paramDataMap, String nameSpace, String queryId, String returnKey) throws Exception {
		
		return this.selectList(
				paramDataMap, 
				nameSpace,
				queryId,
				returnKey
		);
	}
	
	/**
	 * Select one row.(parameter key setting)
	 * @param DataMap
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doSelectOne(DataMap paramDataMap) throws Exception {
		
		return this.selectOne(
				paramDataMap, 
				paramDataMap.getParameter(NAMESPACE_KEY, this.getNameSpace()),
				paramDataMap.getParameter(SELECT_ONE_SQL, SELECT_ONE_SQL),
				paramDataMap.getParameter(RETURN_KEY, RETURN_KEY)
		);
	}
	
	/**
	 * Select one row.(parameter key setting)
	 * @param DataMap
	 * @param String returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doSelectOne(DataMap paramDataMap, String returnKey) throws Exception {
		
		return this.selectOne(
				paramDataMap, 
				paramDataMap.getParameter(NAMESPACE_KEY, this.getNameSpace()),
				paramDataMap.getParameter(SELECT_ONE_SQL, SELECT_ONE_SQL),
				returnKey
		);
	}
	
	/**
	 * Select one row.(parameter key setting)
	 * @param DataMap
	 * @param String nameSpace
	 * @param String queryId
	 * @param String returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doSelectOne(DataMap paramDataMap, String nameSpace, String queryId, String returnKey) throws Exception {
		
		return this.selectOne(
				paramDataMap, 
				nameSpace,
				queryId,
				returnKey
		);
	}
	
	/**
	 * Insert.(parameter key setting)
	 * @param DataMap
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doInsert(DataMap paramDataMap) throws Exception {
		return this.insert(
				paramDataMap, 
				paramDataMap.getParameter(NAMESPACE_KEY, this.getNameSpace()),
				paramDataMap.getParameter(INSERT_SQL, INSERT_SQL),
				paramDataMap.getParameter(RETURN_KEY, RETURN_KEY)
		);
	}
	
	/**
	 * Insert.(parameter key setting)
	 * @param DataMap
	 * @param String returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doInsert(DataMap paramDataMap, String returnKey) throws Exception {
		return this.insert(
				paramDataMap, 
				paramDataMap.getParameter(NAMESPACE_KEY, this.getNameSpace()),
				paramDataMap.getParameter(INSERT_SQL, INSERT_SQL),
				returnKey
		);
	}
	
	/**
	 * Insert.(parameter key setting)
	 * @param DataMap
	 * @param String nameSpace
	 * @param String queryId
	 * @param String returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doInsert(DataMap paramDataMap, String nameSpace, String queryId, String returnKey) throws Exception {
		return this.insert(
				paramDataMap, 
				nameSpace,
				queryId,
				returnKey
		);
	}
	
	/**
	 * Update.(parameter key setting)
	 * @param DataMap
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doUpdate(DataMap paramDataMap) throws Exception {
		return this.update(
				paramDataMap, 
				paramDataMap.getParameter(NAMESPACE_KEY, this.getNameSpace()),
				paramDataMap.getParameter(UPDATE_SQL, UPDATE_SQL), 
				paramDataMap.getParameter(RETURN_KEY, RETURN_KEY)
		);
	}
	
	/**
	 * Update.(parameter key setting)
	 * @param DataMap
	 * @param String returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doUpdate(DataMap paramDataMap, String returnKey) throws Exception {
		return this.update(
				paramDataMap, 
				paramDataMap.getParameter(NAMESPACE_KEY, this.getNameSpace()),
				paramDataMap.getParameter(UPDATE_SQL, UPDATE_SQL), 
				returnKey
		);
	}
	
	/**
	 * Update.(parameter key setting)
	 * @param DataMap
	 * @param String nameSpace
	 * @param String queryId
	 * @param String returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doUpdate(DataMap paramDataMap, String nameSpace, String queryId, String returnKey) throws Exception {
		return this.update(
				paramDataMap, 
				nameSpace,
				queryId, 
				returnKey
		);
	}
	
	/**
	 * Delete.(parameter key setting)
	 * @param DataMap
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doDelete(DataMap paramDataMap) throws Exception {
		return this.delete(
				paramDataMap, 
				paramDataMap.getParameter(NAMESPACE_KEY, this.getNameSpace()),
				paramDataMap.getParameter(DELETE_SQL, DELETE_SQL),
				paramDataMap.getParameter(RETURN_KEY, RETURN_KEY)
		);
	}
	
	/**
	 * Delete.(parameter key setting)
	 * @param DataMap
	 * @param String returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doDelete(DataMap paramDataMap, String returnKey) throws Exception {
		return this.delete(
				paramDataMap, 
				paramDataMap.getParameter(NAMESPACE_KEY, this.getNameSpace()),
				paramDataMap.getParameter(DELETE_SQL, DELETE_SQL),
				returnKey
		);
	}
	
	/**
	 * Delete.(parameter key setting)
	 * @param DataMap
	 * @param String nameSpace
	 * @param String queryId
	 * @param String returnKey
	 * @return DataMap
	 * @throws Exception
	 */
	public DataMap doDelete(DataMap paramDataMap, String nameSpace, String queryId, String returnKey) throws Exception {
		return this.delete(
				paramDataMap, 
				nameSpace,
				queryId,
				returnKey
		);
	}
}
