package neo.web.utils;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Stand-in for KISA's SEED CBC code, which is not served by a package registry:
 * SEED in CBC mode with PKCS#7 padding, handed on to BouncyCastle's SEEDEngine.
 */
public class KISA_SEED_CBC {

	public static byte[] SEED_CBC_Encrypt(byte[] pbszUserKey, byte[] pbszIV, byte[] message, int message_offset, int message_length)
			throws InvalidCipherTextException {
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
		cipher.init(true, new ParametersWithIV(new KeyParameter(pbszUserKey), pbszIV));
		byte[] out = new byte[cipher.getOutputSize(message_length)];
		int length = cipher.processBytes(message, message_offset, message_length, out, 0);
		cipher.doFinal(out, length);
		return out;
	}
}
