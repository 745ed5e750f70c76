/*
 * Runs a management command by calling the static method named in the request's COMMAND parameter,
 * passing the DataMap as its only argument and returning the DataMap that method returns.
 */
package neo.web.management;

import neo.common.data.DataMap;
import neo.core.log.Logger;

import org.springframework.util.MethodInvoker;

public class ManagementAgent {
	
	public static DataMap doProcess(DataMap inoutDataMap) throws Exception {
		try {
			MethodInvoker mi = new MethodInvoker();
			// Spring's MethodInvoker expects a fully qualified "Class.method" string here;
			// prepare() resolves it, so an unknown class surfaces as ClassNotFoundException.
			mi.setStaticMethod(getCommand(inoutDataMap));
			mi.setArguments(new Object[] { inoutDataMap });
			mi.prepare();
			inoutDataMap = (DataMap) mi.invoke();
		} catch (ClassNotFoundException e) {
			Logger.debug("해당하는 클래스를 찾지 못했습니다.");
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Throwable e) {
			throw new Exception(e);
		}
		return inoutDataMap;
	}
	
	private static String getCommand(DataMap inoutDataMap) {
		return inoutDataMap.getParameter("COMMAND");
	}

}
