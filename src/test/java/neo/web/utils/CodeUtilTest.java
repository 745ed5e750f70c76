/*
 * Checks CodeUtil lookups against the seeded STATUS and GENDER codes, and that unknown groups or
 * codes give null. It also checks that readers on other threads never miss a code while the cache
 * is first built and then reloaded over and over.
 */
package neo.web.utils;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import neo.common.data.DataMap;

public class CodeUtilTest {

	@Test
	public void seededCodesAndGroups() throws Exception {
		assertEquals("접수", CodeUtil.getCodeName("STATUS", "10"));
		assertEquals("담당자가 처리 중", CodeUtil.getCodeDesc("STATUS", "20"));
		assertEquals("Done", CodeUtil.getCodeEngName("STATUS", "30"));
		// The sort order comes back as a string.
		assertEquals("3", CodeUtil.getCodeSortOrder("STATUS", "30"));

		HashMap pool = CodeUtil.getCodeGroup("GENDER");
		assertEquals(2, pool.size());
		assertEquals("여자", ((HashMap) pool.get("F")).get("CODE_NAME"));
		ArrayList list = CodeUtil.getCodeList("GENDER");
		assertEquals(2, list.size());
		// The list for a group holds the same entries that the group map holds by code.
		assertTrue(list.contains(pool.get("M")));
	}

	@Test
	public void unknownGroupOrCodeGivesNull() throws Exception {
		assertNull(CodeUtil.getCodeName("NO_GROUP", "10"));
		assertNull(CodeUtil.getCodeName("STATUS", "99"));
		assertNull(CodeUtil.getCodeDesc("STATUS", "99"));
		assertNull(CodeUtil.getCodeEngName("NO_GROUP", "10"));
		assertNull(CodeUtil.getCodeSortOrder("STATUS", "99"));
	}

	@Test
	public void lookupsDuringTheFirstLoadAndReloadsFindTheCodes() throws Exception {
		// Sets the private static instance to null, so the readers' first lookups meet a cache
		// that has not loaded yet while reloads run.
		Field instance = CodeUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		AtomicInteger misses = new AtomicInteger();
		AtomicBoolean done = new AtomicBoolean();
		Runnable reader = () -> {
			while (!done.get()) {
				try {
					// A null name or any exception counts as a miss; the test allows none.
					if (CodeUtil.getCodeName("STATUS", "10") == null) misses.incrementAndGet();
				} catch (Exception e) {
					misses.incrementAndGet();
				}
			}
		};
		Thread[] readers = { new Thread(reader), new Thread(reader) };
		for (Thread thread : readers) thread.start();
		// Twenty reloads run while both readers keep looking up the same code.
		for (int i = 0; i < 20; i++) CodeUtil.reloadAll(new DataMap());
		done.set(true);
		for (Thread thread : readers) thread.join();
		assertEquals(0, misses.get());
	}
}
