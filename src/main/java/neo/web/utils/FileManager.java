package neo.web.utils;

public class FileManager {

	/**
	 * 경로 뒤에 붙일 폴더: 앞에 "/" 하나, 뒤에는 없이. ""는 그대로.
	 */
	public static String checkFormatPath(String path) {
		String folder = path.replaceAll("^/+|/+$", "");
		return folder.isEmpty() ? folder : "/" + folder;
	}
}
