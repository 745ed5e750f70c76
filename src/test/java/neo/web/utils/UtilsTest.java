/*
 * Covers several small utilities. SecurityUtil hashing is checked against a known value, and its
 * SEED-CBC encryption is checked by decrypting outside the class. UID generators are checked for
 * format and uniqueness across threads. The year and term for today are compared with a month
 * lookup. The environment mode flags are tested against the static envMode field.
 */
package neo.web.utils;

import static org.junit.Assert.*;

import java.time.LocalDate;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.junit.Test;

public class UtilsTest {

	@Test
	public void sha256OfAKnownString() {
		// The expected value is the standard SHA-256 test vector for "abc", in lowercase hex.
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", SecurityUtil.getSHA256("abc"));
	}

	@Test
	public void seedCbcDecryptsBackWithTheKeyOfTheSettings() throws Exception {
		String encrypted = SecurityUtil.getSeedCBC("주민번호 800101-1234567");
		// SecurityUtil folds the key onto itself before use; decrypt with the same key.
		byte[] key = "sample-seed-key!".getBytes();
		// Works in place. For i below 8, key[i] becomes k[i]^k[15-i]; for i of 8 or more, the XOR
		// with an already changed byte cancels out and key[i] becomes k[15-i]. For example, key[0]
		// is k0^k15 and key[15] is k0.
		for (int i = 0; i < key.length; i++) key[i] ^= key[16 - i - 1];
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
		// false selects decryption. PaddedBufferedBlockCipher uses PKCS7 padding by default, and
		// the IV is the bytes of the given string.
		cipher.init(false, new ParametersWithIV(new KeyParameter(key), "sample-seed-iv!!".getBytes()));
		byte[] data = Base64.getDecoder().decode(encrypted);
		// getOutputSize is only an upper bound. The length summed from processBytes and doFinal is
		// the actual plaintext length once the padding is removed.
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		int length = cipher.processBytes(data, 0, data.length, out, 0);
		length += cipher.doFinal(out, length);
		assertEquals("주민번호 800101-1234567", new String(out, 0, length));
	}

	@Test
	public void dailyUidsFromThreeThreadsAreDistinct() throws Exception {
		Set<String> uids = ConcurrentHashMap.newKeySet();
		Thread[] threads = new Thread[3];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 1500; i++) {
					// Three threads each draw 1500 UIDs, so 4500 distinct six-digit values are
					// required with no collision between threads.
					String uid = UIDGenerator.nextDailyUID6L();
					assertTrue(uid, uid.matches("\\d{6}"));
					uids.add(uid);
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) thread.join();
		assertEquals(4500, uids.size());
	}

	@Test
	public void randomUidsAreSixDistinctDigitsOneToNine() {
		for (int i = 0; i < 100; i++) {
			String uid = UIDGenerator.nextRandomUID6L();
			assertTrue(uid, uid.matches("[1-9]{6}"));
			// Six distinct characters means no digit repeats within one UID.
			assertEquals(6, uid.chars().distinct().count());
		}
	}

	@Test
	public void yearAndTermOfToday() throws Exception {
		LocalDate today = LocalDate.now();
		int month = today.getMonthValue();
		// January and February count toward the previous year.
		assertEquals(String.valueOf(month <= 2 ? today.getYear() - 1 : today.getYear()), CalcuYearTerm.getCalcuYear());
		// The character at the month index gives the term: March to May give 1, June to August 2,
		// September to November 3, and December to February 4. Index 0 is never used.
		assertEquals(String.valueOf("-441112223334".charAt(month)), CalcuYearTerm.getCalcuTerm());
	}

	@Test
	public void envModeFromTheProperty() {
		String saved = EnvUtil.envMode;
		try {
			// A null envMode reads as "R", the real mode.
			EnvUtil.envMode = null;
			assertEquals("R", EnvUtil.getEnvMode());
			assertTrue(EnvUtil.isRealMode());
			EnvUtil.envMode = "LOCAL";
			assertTrue(EnvUtil.isLocalMode());
			// LOCAL mode must turn off every other mode flag.
			assertFalse(EnvUtil.isRealMode() || EnvUtil.isDevMode() || EnvUtil.isTestMode());
			EnvUtil.envMode = "T";
			assertTrue(EnvUtil.isTestMode());
		} finally {
			// Restores the shared static field so other tests see the configured mode.
			EnvUtil.envMode = saved;
		}
	}
}
