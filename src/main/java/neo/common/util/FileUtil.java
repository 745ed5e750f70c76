/*
 * Small file helpers: one deletes a file, the other writes bytes to a path made by concatenating a
 * directory and a name.
 */
package neo.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	public static boolean delete(File file) {
		return file.delete();
	}

	/**
	 * dir + name에 data를 쓰고 name을 돌려준다.
	 */
	public static String saveFile(String dir, String name, byte[] data) throws IOException {
		// No separator is inserted, so dir must end with one; an existing file is overwritten.
		try (FileOutputStream out = new FileOutputStream(dir + name)) {
			out.write(data);
		}
		return name;
	}
}
