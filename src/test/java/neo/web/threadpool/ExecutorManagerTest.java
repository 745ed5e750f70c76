/*
 * Starts the web application through WebInitializer and checks the thread pools it manages. A
 * default pool runs tasks, named pools are created once and can be shut down by name, and
 * contextDestroyed shuts every pool down. After that runAsThread no longer runs tasks, and the
 * management port can be bound again.
 */
package neo.web.threadpool;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;

import neo.web.init.WebInitializer;
import neo.web.management.ManagementServer;
import neo.web.management.ReloadUtilTest;

import org.junit.Test;
import org.springframework.mock.web.MockServletContext;

public class ExecutorManagerTest {

	@Test
	public void tasksRunOnTheDefaultPoolUntilTheWebApplicationStops() throws Exception {
		WebInitializer initializer = new WebInitializer();
		initializer.contextInitialized(new ServletContextEvent(new MockServletContext()));
		ExecutorManager manager = ExecutorManager.getInstance();
		CountDownLatch ran = new CountDownLatch(1);
		manager.runAsThread(ran::countDown);
		assertTrue(ran.await(5, TimeUnit.SECONDS));

		ExecutorService batch = manager.newFixedThreadPool("batch", 2, Executors.defaultThreadFactory());
		assertSame(batch, manager.getPool("batch"));
		// A second request for the same name returns the existing pool, and its new size of 5 is
		// ignored.
		assertSame(batch, manager.newFixedThreadPool("batch", 5, Executors.defaultThreadFactory()));
		ExecutorService mail = manager.newFixedThreadPool("mail", 1, Executors.defaultThreadFactory());
		manager.shutDown("mail");
		assertNull(manager.getPool("mail"));
		assertTrue(mail.isShutdown());

		// Waits until the management server is listening, so the shutdown below has an open socket
		// to close.
		ReloadUtilTest.awaitManagementSocket();
		initializer.contextDestroyed(null);
		assertTrue(batch.isShutdown());
		assertNull(manager.getPool("default"));
		assertNull(manager.getPool("batch"));
		CountDownLatch after = new CountDownLatch(1);
		manager.runAsThread(after::countDown);
		// After shutdown the task is accepted without an exception but never runs within 200 ms.
		assertFalse(after.await(200, TimeUnit.MILLISECONDS));
		// the management socket is closed with the web application
		try (ServerSocket again = new ServerSocket()) {
			// bind throws if the port is still held, which fails the test.
			again.bind(ManagementServer.getAddress("PW11"));
		}
	}
}
