/*
 * Reloads one or more WAS instances through ManagementClient and records each outcome under the
 * key constants declared here. reloadAll looks up the instance IDs for a type, sends each one its
 * own clone of the input, and stores the per-instance result maps in the input under
 * $RESULT_LIST$.
 */
package neo.web.management;

import java.util.ArrayList;

import neo.common.data.DataMap;
import neo.core.log.Logger;
import neo.core.property.PropertyManager;
import neo.web.management.adapter.ManagementClient;

public class ReloadUtil {
	
	public static final String result = "$RESULT$";
	public static final String resultList = "$RESULT_LIST$";
	public static final String instanceId = "$INSTANCE_ID$";
	public static final String exception = "$EXCEPTION$";
	
	public static DataMap reloadAll(String wasType, DataMap inputMap) {
		String[] wasConfigs = ReloadUtil.getWasConfigs(wasType);
		ArrayList<DataMap> resultMapList = new ArrayList<DataMap>();
		for (int i = 0; i < wasConfigs.length; i++) {
			// Each instance gets its own top-level clone, so the $INSTANCE_ID$ and $RESULT$
			// entries written by connectWas stay separate per instance.
			DataMap argMap = (DataMap) inputMap.clone();
			argMap = ReloadUtil.connectWas(wasConfigs[i], argMap);
			resultMapList.add(argMap);
		}
		for(int i = 0; i < resultMapList.size(); i++) {
			DataMap resultMap = resultMapList.get(i);
			Logger.debug(resultMap.getString(ReloadUtil.instanceId) + "리로드 성공여부 : " + resultMap.getBoolean(ReloadUtil.result));
		}
		inputMap.put(ReloadUtil.resultList, resultMapList);
		return inputMap;
	}
	
	public static DataMap reloadWas(String wasConfig, DataMap inputMap) {
		return connectWas(wasConfig, inputMap);
	}
	
	public static String[] getWasConfigs(String wasType) {
		return PropertyManager.getProperties("was_config", wasType, ",", new String[] { System.getProperty("_INSTANCE_ID", "PW11") });
	}
	
	public static DataMap connectWas(String wasConfig, DataMap inputMap) {
		
		Logger.debug(wasConfig + " WAS 를 리로딩 합니다.");
		boolean isSuccess = false;
		
		// The finally block stamps $INSTANCE_ID$ and $RESULT$ on every path. After a thrown
		// exception, inputMap is still the map passed in, and a null response becomes an empty
		// map. A response containing $EXCEPTION$ counts as a failure even when no exception was
		// thrown.
		try {
			inputMap = ManagementClient.doProcess(wasConfig, inputMap);
			isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			if(inputMap == null) {
				inputMap = new DataMap();
			}
			if(inputMap.get(exception) != null) {
				isSuccess = false;
			}
			inputMap.put(instanceId, wasConfig);
			inputMap.put(result, isSuccess);
		}
		return inputMap;
	}
	
}
