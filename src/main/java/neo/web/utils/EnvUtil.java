/*
 * Reads the mode once from the _APP.ENV system property when the class loads. When the property is
 * unset, the mode is "R" and counts as real mode.
 */
package neo.web.utils;

public class EnvUtil {

	public static String envMode = System.getProperty("_APP.ENV");
	
	public static String getEnvMode()
	{
		if(envMode==null) return "R";
		return envMode;
	} 
	
	public static boolean isRealMode()
	{
		if(envMode==null) return true;
		return "R".equals(envMode);
	} 
	
	public static boolean isTestMode()
	{
		if(envMode==null) return false;
		return "T".equals(envMode);
	} 
	
	public static boolean isDevMode()
	{
		if(envMode==null) return false;
		return "D".equals(envMode);
	} 
	
	public static boolean isLocalMode()
	{
		if(envMode==null) return false;
		// Local mode accepts both "L" and "LOCAL". Any other value fails every mode check.
		return "L".equals(envMode) || "LOCAL".equals(envMode);
	} 
	
	public static void main(String args[]) {
		
	}
}
