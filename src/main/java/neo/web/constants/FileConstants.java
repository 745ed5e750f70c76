/*
 * Upload and delete path prefixes, property-name prefixes for attachment paths, and storage
 * connection settings loaded from properties.
 */
package neo.web.constants;

import neo.core.property.PropertyManager;

public class FileConstants {
	
	public static final String ATTACH_FILE_SURFIX = "ARTICLE_ATTACH_FILE_PATH_";
	public static final String ORIGINAL_ATTACH_FILE_SURFIX = "ORIGINAL_ARTICLE_ATTACH_FILE_PATH_";
	public static final String UPLOAD_FILE_PATH = "upload/";
	public static final String DELETE_FILE_PATH = "upload/delete/";
	
	public static final String FILE_NAME = "FILE_NAME";
	
	/**
	 * Read once, when the class loads, from the upload property group. A later property change is
	 * not picked up, and a missing key yields the given default.
	 */
	public static final String ACCESSKEY = PropertyManager.getProperty("upload", "ACCESSKEY", "");
	public static final String SECRETKEY = PropertyManager.getProperty("upload", "SECRETKEY", "");
	public static final String ENDPOINT = PropertyManager.getProperty("upload", "ENDPOINT", "");
	public static final String BUCKETNAME = PropertyManager.getProperty("upload", "BUCKETNAME", "");
	
}
