/*
 * Checks that a reload command runs both in this process and on the other instance reached through
 * the management socket. The management server is started once for the class as a daemon thread.
 * The test then waits until its socket accepts connections; ExecutorManagerTest reuses that wait.
 * ReloadUtil.reloadAll answers with one result per instance, expected in the order PW11 then PW12,
 * each carrying an instance id, a success flag and any exception. The code test adds a row
 * straight to the table, proves the cache misses it until a reload, then removes it and reloads
 * again.
 */
package neo.web.management;

import static org.junit.Assert.*;

import java.net.Socket;
import java.sql.Statement;
import java.util.List;

import neo.common.data.DataMap;
import neo.web.utils.CodeUtil;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReloadUtilTest {

	@BeforeClass
	public static void startManagementServer() throws Exception {
		ManagementServer server = ManagementServer.getInstance();
		server.setDaemon(true);
		server.start();
		awaitManagementSocket();
	}

	/**
	 * Public so other tests can wait on the same port. It retries every 100 ms and rethrows the
	 * last connection error once i passes 50, so there are 52 attempts, about five seconds.
	 */
	public static void awaitManagementSocket() throws Exception {
		for (int i = 0; ; i++) {
			try (Socket probe = new Socket()) {
				probe.connect(ManagementServer.getAddress("PW11"));
				return;
			} catch (java.io.IOException e) {
				if (i > 50) throw e;
				Thread.sleep(100);
			}
		}
	}

	private static DataMap command(String command) {
		DataMap dataMap = new DataMap();
		dataMap.put("COMMAND", command);
		return dataMap;
	}

	@Test
	public void reloadCodesOnTheLocalAndTheSocketInstance() throws Exception {
		// Loads the code cache before the insert, so the assertNull below shows the new row stays
		// invisible until a reload.
		CodeUtil.getInstance();
		// Opens the session with autocommit, so the inserted row is committed before the reload
		// reads the table.
		try (SqlSession session = new SqlSessionFactoryBuilder().build(Resources.getResourceAsStream("mybatis-config.xml")).openSession(true);
				Statement statement = session.getConnection().createStatement()) {
			statement.executeUpdate("INSERT INTO NEO_CODE VALUES ('STATUS', '40', '보류', '처리 보류', 4, 'On hold')");
			assertNull(CodeUtil.getCodeName("STATUS", "40"));

			DataMap result = ReloadUtil.reloadAll("WEB", command("neo.web.utils.CodeUtil.reloadAll"));
			List<DataMap> results = (List<DataMap>) result.get(ReloadUtil.resultList);
			assertEquals(2, results.size());
			// The loop asserts that the instances come back in order and that each one succeeded
			// without an exception.
			for (int i = 0; i < 2; i++) {
				assertEquals("PW1" + (i + 1), results.get(i).get(ReloadUtil.instanceId));
				assertEquals(true, results.get(i).get(ReloadUtil.result));
				assertNull(results.get(i).get(ReloadUtil.exception));
			}
			assertEquals("보류", CodeUtil.getCodeName("STATUS", "40"));
			// Removes the row and reloads, so later tests see only the seeded codes.
			statement.executeUpdate("DELETE FROM NEO_CODE WHERE CODE = '40'");
			CodeUtil.reloadAll(new DataMap());
		}
	}

	@Test
	public void unknownCommandComesBackWithTheException() {
		// An unknown class is not thrown to the caller; it comes back as a failed result that
		// holds the ClassNotFoundException.
		DataMap result = ReloadUtil.reloadWas("PW12", command("neo.web.utils.NoSuchUtil.reloadAll"));
		assertEquals(false, result.get(ReloadUtil.result));
		assertEquals("PW12", result.get(ReloadUtil.instanceId));
		assertTrue(result.get(ReloadUtil.exception) instanceof ClassNotFoundException);

		// A known class with an unknown method also fails only through the result flag.
		result = ReloadUtil.reloadWas("PW11", command("neo.web.utils.CodeUtil.noSuchMethod"));
		assertEquals(false, result.get(ReloadUtil.result));
	}
}
