/*
 * Base adapter whose single-argument doProcess targets the local instance ID; subclasses implement
 * the two-argument form.
 */
package neo.web.management.adapter;

import neo.common.data.DataMap;
import neo.core.startup.Home;

public abstract class AbstractManagementAdapter implements ManagementAdapter {

	@Override
	public DataMap doProcess(DataMap inoutDataMap) throws Exception {
		return doProcess(getLocalWasConfig(), inoutDataMap);
	}

	public String getLocalWasConfig() {
		return Home.INSTANCE_ID;
	}

	/**
	 * A null ID counts as local.
	 */
	public boolean isLocalWas(String wasConfigId) {
		if (wasConfigId != null && !Home.INSTANCE_ID.equals(wasConfigId)) {
			return false;
		} else {
			return true;
		}
	}

}
