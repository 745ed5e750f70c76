/*
 * Contract for management handlers, with an overload aimed at a given WAS configuration.
 */
package neo.web.management.adapter;

import neo.common.data.DataMap;

public interface ManagementAdapter {

	public DataMap doProcess(DataMap inoutDataMap) throws Exception;

	public DataMap doProcess(String wasConfig, DataMap inoutDataMap) throws Exception;

}
