package neo.web.init;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import neo.core.log.Log4jLoggerOrg;
import neo.core.log.Logger;
import neo.web.management.ManagementServer;
import neo.web.threadpool.ExecutorManager;
import neo.web.utils.CodeUtil;

/**
 * 웹이 생성이나 종료시 초기화 및 해제를 수행한다.
 */
public class WebInitializer implements ServletContextListener {
	/**
	 * Kept from contextInitialized.
	 */
	private ServletContext context = null;

	/*
	 * 웹종료시 필요한 해제 설정
	 */
	public void contextDestroyed(ServletContextEvent event) { 
		// context 파괴할 때 처리 서버종료
		ExecutorManager.getInstance().shutDownAll(); // 스레드 종료
		try {
			ManagementServer.getInstance().shutDown(); // 관리 소켓 종료
		} catch (Exception e) {
			Logger.error("ERROR", e);
		}
	}

	/*
	 * 웹시작시 필요한 초기화 설정
	 */
	public void contextInitialized(ServletContextEvent event) {
        // context 시작할 때 처리
		context = event.getServletContext();
		
    	// Set first, so every later startup message goes through Log4jLoggerOrg.
    	Logger.setLoggerImpl(new Log4jLoggerOrg()); // 기본 로그를 새로운 LoggerImpl로 설정

		try {
			
			Logger.debug(new StringBuilder("Logger.LOG_LEVEL[").append(Logger.LOG_LEVEL).append("]").toString());
			Logger.debug(new StringBuilder("Logger.isDebugMode[").append(Logger.isDebugMode()).append("]").toString());
			
			{	// code initialize
				Logger.debug("CodeUtil 초기화를 시작합니다.");
				// Creating the instance triggers CodeUtil's load. A failure is only logged, and
				// startup continues to the management server.
				CodeUtil.getInstance();
				Logger.debug("CodeUtil 초기화를 완료하였습니다.");
			}
		} catch (Exception e) {
			Logger.error("CodeUtil 초기화 중 오류발생");
			e.printStackTrace();
		}
		
		try {
			Logger.debug("######################### Management SOCKET 초기화를 시작합니다.");
			ManagementServer msgServer = ManagementServer.getInstance();
			// Daemon, so this thread alone does not keep the JVM running at shutdown.
			msgServer.setDaemon(true);
			msgServer.start();
			Logger.debug("######################### Management SOCKET 초기화를 완료하였습니다.");
		} catch (Exception e) {
			Logger.error("Management SOCKET 초기화 중 오류발생");
			e.printStackTrace();
		}
		
		
	}
}
