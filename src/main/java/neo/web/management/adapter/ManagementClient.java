/*
 * Sends a management DataMap to a server instance and returns the reply map. For the local
 * instance it calls ManagementAgent directly. Otherwise it connects to the host:port listed in
 * was_config under wasConfig, writes the map with Java serialization and reads one map back, the
 * same write-then-read order ManagementServer expects.
 */
package neo.web.management.adapter;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import neo.common.data.DataMap;
import neo.web.management.ManagementAgent;
import neo.web.management.ManagementServer;

/**
 * 관리 명령을 인스턴스로 보낸다. 이 인스턴스면 ManagementAgent를 바로 부르고,
 * 다른 인스턴스면 was_config의 그 주소(ManagementServer)로 DataMap을 보내 결과를 받는다.
 */
public class ManagementClient {

	private static final ManagementAdapter adapter = new AbstractManagementAdapter() {

		public DataMap doProcess(String wasConfig, DataMap inoutDataMap) throws Exception {
			if (isLocalWas(wasConfig)) {
				return ManagementAgent.doProcess(inoutDataMap);
			}
			try (Socket socket = new Socket()) {
				socket.connect(ManagementServer.getAddress(wasConfig));
				ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
				out.writeObject(inoutDataMap);
				out.flush();
				// Blocks until the server writes its reply. An exception raised while the server
				// processes the map comes back inside the map, not as a throw here.
				return (DataMap) new ObjectInputStream(socket.getInputStream()).readObject();
			}
		}
	};

	public static DataMap doProcess(String wasConfig, DataMap inoutDataMap) throws Exception {
		return adapter.doProcess(wasConfig, inoutDataMap);
	}
}
