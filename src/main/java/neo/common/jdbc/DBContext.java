/*
 * Holds what DBClient needs for one statement: an optional session, the statement name and the
 * parameter map. The getters are package-private, so only code in this package reads them.
 */
package neo.common.jdbc;

import neo.common.data.DataMap;

import org.apache.ibatis.session.SqlSession;

/**
 * DBClient가 실행할 문장(nameSpace.queryId)과 파라미터, 세션.
 * 세션이 없으면 DBClient가 classpath의 MyBatis 설정으로 연다.
 */
public class DBContext {

	private SqlSession sqlSession;
	private String nameSpace;
	private String queryId;
	private DataMap dataMap;

	public DBContext(SqlSession sqlSession, String nameSpace, String queryId, DataMap dataMap) {
		this.sqlSession = sqlSession;
		this.nameSpace = nameSpace;
		this.queryId = queryId;
		this.dataMap = dataMap;
	}

	/**
	 * Leaves the session null, so DBClient opens and closes its own auto-commit session.
	 */
	public DBContext(String nameSpace, String queryId, DataMap dataMap) {
		this(null, nameSpace, queryId, dataMap);
	}

	SqlSession getSqlSession() {
		return sqlSession;
	}

	/**
	 * Joins the two parts with a dot: nameSpace "neo.web.sample" and queryId "excelList" give
	 * "neo.web.sample.excelList".
	 */
	String getStatement() {
		return nameSpace + "." + queryId;
	}

	DataMap getDataMap() {
		return dataMap;
	}
}
