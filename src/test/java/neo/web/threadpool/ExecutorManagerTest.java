package neo.web.threadpool;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExecutorManagerTest {

	@Test
	public void tasksRunOnTheDefaultPoolUntilShutDownAll() throws Exception {
		ExecutorManager manager = ExecutorManager.getInstance();
		CountDownLatch ran = new CountDownLatch(1);
		manager.runAsThread(ran::countDown);
		assertTrue(ran.await(5, TimeUnit.SECONDS));

		ExecutorService batch = manager.newFixedThreadPool("batch", 2, Executors.defaultThreadFactory());
		assertSame(batch, manager.getPool("batch"));
		assertSame(batch, manager.newFixedThreadPool("batch", 5, Executors.defaultThreadFactory()));
		manager.newFixedThreadPool("mail", 1, Executors.defaultThreadFactory());
		manager.shutDown("mail");
		assertNull(manager.getPool("mail"));

		manager.shutDownAll();
		assertTrue(batch.isShutdown());
		assertNull(manager.getPool("default"));
		assertNull(manager.getPool("batch"));
		CountDownLatch after = new CountDownLatch(1);
		manager.runAsThread(after::countDown);
		assertFalse(after.await(200, TimeUnit.MILLISECONDS));
	}
}
