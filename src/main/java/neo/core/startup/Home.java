package neo.core.startup;

/**
 * 이 서버 인스턴스의 정보.
 */
public class Home {

	/**
	 * 이 인스턴스의 ID: 시스템 속성 _INSTANCE_ID, 없으면 PW11. was_config에 주소가 있다.
	 */
	public static final String INSTANCE_ID = System.getProperty("_INSTANCE_ID", "PW11");
}
