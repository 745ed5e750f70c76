/*
 * Runs one MyBatis statement per call, named and parameterized by a DBContext. Each public method
 * hands a lambda to execute. execute uses the context's session when one is given; otherwise it
 * opens an auto-commit session from a shared SqlSessionFactory and closes it after that single
 * call. The factory is built on first use from mybatis-config.xml on the classpath. The insertOne,
 * updateOne and deleteOne methods turn an affected-row count into true only when exactly one row
 * changed.
 */
package neo.common.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.function.Function;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

/**
 * MyBatis로 DBContext의 문장을 실행한다.
 * DBContext에 세션이 없으면 classpath의 mybatis-config.xml로 자동 커밋 세션을 열어 쓰고 닫는다.
 */
public class DBClient {

	private static final String CONFIG = "mybatis-config.xml";

	/**
	 * Built on first use and then shared by every call; only the synchronized getter reads or sets
	 * it.
	 */
	private static SqlSessionFactory sqlSessionFactory;

	/**
	 * Synchronized so concurrent first calls build the factory once. If reading the config throws
	 * IOException, the field stays null and the next call tries again.
	 */
	private static synchronized SqlSessionFactory getSqlSessionFactory() throws IOException {
		if (sqlSessionFactory == null) {
			try (InputStream in = Resources.getResourceAsStream(CONFIG)) {
				sqlSessionFactory = new SqlSessionFactoryBuilder().build(in);
			}
		}
		return sqlSessionFactory;
	}

	/**
	 * A caller-supplied session is neither committed nor closed here, so the caller owns its
	 * transaction. Without one, the session opened with autoCommit true is closed by
	 * try-with-resources after the call.
	 */
	private static <T> T execute(DBContext ctx, Function<SqlSession, T> call) throws IOException {
		if (ctx.getSqlSession() != null) {
			return call.apply(ctx.getSqlSession());
		}
		try (SqlSession session = getSqlSessionFactory().openSession(true)) {
			return call.apply(session);
		}
	}

	/**
	 * A null result (no row) becomes 0. Any other result must be a Number: a COUNT returning Long
	 * 24 gives 24.
	 */
	public static int selectInt(DBContext ctx) throws IOException {
		Object result = selectOne(ctx);
		return result == null ? 0 : ((Number) result).intValue();
	}

	public static String selectString(DBContext ctx) throws IOException {
		Object result = selectOne(ctx);
		return result == null ? null : result.toString();
	}

	public static Object selectOne(DBContext ctx) throws IOException {
		return execute(ctx, session -> session.selectOne(ctx.getStatement(), ctx.getDataMap()));
	}

	@SuppressWarnings("rawtypes")
	public static List selectList(DBContext ctx) throws IOException {
		return execute(ctx, session -> session.selectList(ctx.getStatement(), ctx.getDataMap()));
	}

	public static int insert(DBContext ctx) throws IOException {
		return execute(ctx, session -> session.insert(ctx.getStatement(), ctx.getDataMap()));
	}

	public static int update(DBContext ctx) throws IOException {
		return execute(ctx, session -> session.update(ctx.getStatement(), ctx.getDataMap()));
	}

	public static int delete(DBContext ctx) throws IOException {
		return execute(ctx, session -> session.delete(ctx.getStatement(), ctx.getDataMap()));
	}

	/**
	 * True only for exactly one inserted row, so both 0 and 2 give false.
	 */
	public static boolean insertOne(DBContext ctx) throws IOException {
		return insert(ctx) == 1;
	}

	public static boolean updateOne(DBContext ctx) throws IOException {
		return update(ctx) == 1;
	}

	public static boolean deleteOne(DBContext ctx) throws IOException {
		return delete(ctx) == 1;
	}
}
