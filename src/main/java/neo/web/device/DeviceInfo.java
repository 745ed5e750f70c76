package neo.web.device;

import java.io.Serializable;

/**
 * 
 *  User Device 정보
 *  
 *   - User Agent String을 파싱하여 디바이스정보를 분석 함.
 *   - Client에서 APP 구동시 User Agent String은 아래와 같이 정의되어 넘어와야 함.
 *   - APP은 아래의 특정 문자열로 시작하는 부분을 인식 및 제거후 파싱하여 디바이스 정보를 분석해야 함.
 *   - User Agent String ::: CUSTOM_USER_AGENT[{appVersion: "1.0", model: "iPhone 5S", os: "iOS", osVersion: "7.0", uuid: "..."}] Mozilla/5.0 (iPhone; CPU iPhone OS 7_0 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11A465 Safari/9537.53
 *           
 *
 */
public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private double appVersion;
	private String os;
	private String osVersion;
	private String browser;
	private String model;
	private String uuid;
	private String ip;
	private String chnlDvsn;
	
	public double getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(double appVersion) {
		this.appVersion = appVersion;
	}
	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public String getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public String getBrowser() {
		return browser;
	}
	public void setBrowser(String browser) {
		this.browser = browser;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public String getChnlDvsn() {
		return chnlDvsn;
	}
	public void setChnlDvsn(String chnlDvsn) {
		this.chnlDvsn = chnlDvsn;
	}

	public String write() {
		StringBuffer bf = new StringBuffer("\n");
		bf.append("==== DeviceInfo ===============================\n"); 
		bf.append(":::: appVersion :::: ["+appVersion+"]\n");
		bf.append(":::: os :::::::::::: ["+os+"]\n");
		bf.append(":::: osVersion ::::: ["+osVersion+"]\n");
		bf.append(":::: browser ::::::: ["+browser+"]\n");
		bf.append(":::: model ::::::::: ["+model+"]\n");
		bf.append(":::: uuid :::::::::: ["+uuid+"]\n");
		bf.append(":::: ip :::::::::::: ["+ip+"]\n");
		bf.append(":::: chnlDvsn :::::: ["+chnlDvsn+"]\n");
		bf.append("===============================================\n");
		return bf.toString();
	}
}
