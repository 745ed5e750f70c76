/*
 * Offers two static string transforms: a SHA-256 digest written as lowercase hex, and SEED-CBC
 * encryption returned as Base64. The encryption's key and IV come from the web_config properties.
 * A failed digest lookup or encryption yields null instead of an exception.
 */
package neo.web.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import neo.core.log.Logger;
import neo.core.property.PropertyManager;

import org.springframework.util.Base64Utils;

public class SecurityUtil {
	/**
	 * SHA-256 해시
	 * @param data 해시할 문자열
	 * @return 16진수 해시 문자열
	 */
	public static String getSHA256(String data) {

		try{
			final MessageDigest sh = MessageDigest.getInstance("SHA-256");
			sh.update(data.getBytes());
			final byte byteData[] = sh.digest();
			final StringBuffer sb = new StringBuffer();

			for(int i = 0 ; i < byteData.length ; i++){
				// Adding 0x100 before formatting and then dropping the first character keeps a
				// leading zero, so each byte gives two hex digits: 0x0a becomes "10a", then "0a".
				sb.append(Integer.toString((byteData[i]&0xff)+0x100, 16).substring(1));
			}

			return sb.toString();

		}catch(NoSuchAlgorithmException e){
			e.printStackTrace();
			return null;
		}
	}

	public static String getSeedCBC(String str) {
		String retStr = null;
		try{
			final String pbUserKeyStr = PropertyManager.getProperty("web_config", "SEED_KEY", "");
			final String bszIVStr 	  = PropertyManager.getProperty("web_config", "SEED_IV", "");

			final byte[] pbUserKey = pbUserKeyStr.getBytes();
			final byte[] bszIV     = bszIVStr.getBytes();

			// The key is changed in place: each byte is XORed with its mirror counted back from
			// index 15, so the key must be exactly 16 bytes long.
			for(int i=0; i< pbUserKey.length;i++) pbUserKey[i] ^= pbUserKey[16-i-1];

			final byte[] pbData = str.getBytes();

			if (Logger.isDebugMode()) {
				Logger.debug(
						new StringBuilder("orgStr length : ").append(pbData.length).toString()
						);
			}

			final byte[] pbCipher = KISA_SEED_CBC.SEED_CBC_Encrypt ( pbUserKey, bszIV, pbData, 0, pbData.length );

			retStr = Base64Utils.encodeToString(pbCipher);

			if (Logger.isDebugMode()) {
				Logger.debug(
						new StringBuilder("").append(retStr).toString()
						);
			}
			return retStr;
		} catch (Exception e) {
			Logger.error(
					new StringBuilder("exception  : ").append(e.toString()).toString()
					);
		}

		// Reached only after an exception.
		return retStr;
	}
}
