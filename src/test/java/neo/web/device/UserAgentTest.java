/*
 * Checks how UserAgent turns the current request's headers into a DeviceInfo. Each test binds a
 * mock request to RequestContextHolder. The holder is reset after every test so no request leaks
 * into the next one.
 */
package neo.web.device;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class UserAgentTest {

	private DeviceInfo deviceOf(MockHttpServletRequest request) throws Exception {
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		return new UserAgent().getDeviceInfo();
	}

	@After
	public void reset() {
		RequestContextHolder.resetRequestAttributes();
	}

	@Test
	public void appStringGivesTheMobileDevice() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// An app User-Agent starts with CUSTOM_USER_AGENT and a bracketed JSON block. Its fields
		// fill the device info, the channel becomes M and no browser is reported.
		request.addHeader("User-Agent", "CUSTOM_USER_AGENT[{\"appVersion\": \"1.5\", \"model\": \"iPhone 5S\", \"os\": \"iOS\", \"osVersion\": \"7.0\", \"uuid\": \"U-1\"}] "
				+ "Mozilla/5.0 (iPhone; CPU iPhone OS 7_0 like Mac OS X) Mobile/11A465 Safari/9537.53");
		// When X-FORWARDED-FOR is present, the IP is taken from that header.
		request.addHeader("X-FORWARDED-FOR", "10.1.2.3");
		DeviceInfo device = deviceOf(request);
		assertEquals(1.5, device.getAppVersion(), 0);
		assertEquals("iPhone 5S", device.getModel());
		assertEquals("iOS", device.getOs());
		assertEquals("7.0", device.getOsVersion());
		assertEquals("U-1", device.getUuid());
		assertEquals("M", device.getChnlDvsn());
		assertNull(device.getBrowser());
		assertEquals("10.1.2.3", device.getIp());
	}

	@Test
	public void desktopChromeOnWindows10() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
		// Without a forwarding header, the IP falls back to the remote address.
		request.setRemoteAddr("192.168.0.7");
		DeviceInfo device = deviceOf(request);
		assertEquals("Windows", device.getOs());
		assertEquals("10", device.getOsVersion());
		assertEquals("Chrome", device.getBrowser());
		// A desktop browser gives channel P.
		assertEquals("P", device.getChnlDvsn());
		assertEquals("192.168.0.7", device.getIp());
	}
}
