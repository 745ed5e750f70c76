package neo.web.management;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import neo.common.data.DataMap;
import neo.core.log.Logger;
import neo.core.property.PropertyManager;
import neo.core.startup.Home;

/**
 * 관리 소켓 서버. was_config에 있는 이 인스턴스(Home.INSTANCE_ID)의 주소(host:port)에서 받는다.
 * 연결마다 DataMap 하나를 읽어 ManagementAgent로 처리하고 돌려준다. 처리 중 예외는 ReloadUtil.exception에 담는다.
 */
public class ManagementServer extends Thread {

	private static ManagementServer instance = new ManagementServer();

	private volatile ServerSocket serverSocket;

	public static ManagementServer getInstance() {
		return instance;
	}

	private ManagementServer() {
		super("ManagementServer");
	}

	/**
	 * was_config에서 인스턴스 ID의 관리 소켓 주소(host:port).
	 */
	public static InetSocketAddress getAddress(String wasConfig) {
		String[] address = PropertyManager.getProperty("was_config", wasConfig).split(":");
		return new InetSocketAddress(address[0], Integer.parseInt(address[1]));
	}

	/**
	 * 소켓을 닫아 서버를 끝낸다(웹 종료 시). 이후 getInstance()는 다시 시작할 수 있는 새 서버를 준다.
	 */
	public void shutDown() throws IOException {
		instance = new ManagementServer();
		interrupt();
		if (serverSocket != null) {
			serverSocket.close();
		}
	}

	public void run() {
		try (ServerSocket serverSocket = new ServerSocket()) {
			this.serverSocket = serverSocket;
			serverSocket.bind(getAddress(Home.INSTANCE_ID));
			Logger.info(Home.INSTANCE_ID + " Management SOCKET : " + serverSocket.getLocalSocketAddress());
			while (!isInterrupted()) {
				try (Socket socket = serverSocket.accept()) {
					DataMap dataMap = (DataMap) new ObjectInputStream(socket.getInputStream()).readObject();
					try {
						dataMap = ManagementAgent.doProcess(dataMap);
					} catch (Exception e) {
						dataMap.put(ReloadUtil.exception, e);
					}
					ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
					out.writeObject(dataMap);
					out.flush();
				} catch (Exception e) {
					if (!isInterrupted()) {
						Logger.error("ERROR", e);
					}
				}
			}
		} catch (Exception e) {
			Logger.error("ERROR", e);
		}
	}
}
