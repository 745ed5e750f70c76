/*
 * Builds a DeviceInfo for the request bound to the current thread. setUserAgent runs first: it
 * cuts a CUSTOM_USER_AGENT[...] JSON block out of the User-Agent header, fills the app fields from
 * it and sets channel "M". Only when no block was found are the OS and browser guessed from the
 * header text, with channel "P". The client IP is filled in every case, and the logging helpers
 * only write debug output.
 */
package neo.web.device;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import neo.common.data.DataMap;
import neo.core.log.Logger;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 *
 * User Agent 분석을 위한 클래스
 *
 */
public class UserAgent {

    private final String CUSTOM_USER_AGENT = "CUSTOM_USER_AGENT";
    private final String START_CUSTOM_USER_AGENT = "[";
    private final String END_CUSTOM_USER_AGENT = "]";

    /**
     * userAgent ends up holding the header with the custom block removed. customUserAgent stays
     * empty unless a block was found, and that emptiness decides which path the constructor takes.
     */
    private String userAgent = "";
    private String customUserAgent = "";
    private DeviceInfo deviceInfo;

    public UserAgent() throws Exception {

        // RequestContextHolder returns null when no request is bound to the thread, so
        // constructing this outside request handling fails here.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        deviceInfo = new DeviceInfo();

        // Must run before the checks below, since it sets customUserAgent and strips the JSON
        // block from userAgent.
        setUserAgent(request);

        if("".equals(customUserAgent)) {
            setOs(request);
            setBrowser(request);
            deviceInfo.setChnlDvsn("P");
        }

        setIp(request);

        if(Logger.isDebugMode()) {
            Logger.debug("userAgent :::::::::::: ["+userAgent+"]");
            Logger.debug("customUserAgent :::::: ["+customUserAgent+"]");
        }
    }

    protected void setUserAgent(HttpServletRequest request) throws Exception {
        userAgent = request.getHeader("User-Agent");

        if(Logger.isDebugMode()) Logger.debug("request-original-UserAgent::::::::::::::::::::::"+userAgent);

        if(userAgent != null && userAgent.indexOf(CUSTOM_USER_AGENT) > -1) {
            // Example: for "A CUSTOM_USER_AGENT[{"os":"iOS"}] B", this gives
            // "CUSTOM_USER_AGENT[{"os":"iOS"}] B". The next step drops everything through '[', the
            // following rebuilds userAgent as "A " + " B", and the last keeps "{"os":"iOS"}". The
            // block ends at the first ']', so the JSON must not contain one. With no ']' at all,
            // substring receives -1 and throws out of the constructor.
            String _userAgent = userAgent.substring(userAgent.indexOf(CUSTOM_USER_AGENT));

            _userAgent = _userAgent.substring(_userAgent.indexOf(START_CUSTOM_USER_AGENT) + 1);
            userAgent = userAgent.substring(0,userAgent.indexOf(CUSTOM_USER_AGENT)) + _userAgent.substring(_userAgent.indexOf(END_CUSTOM_USER_AGENT) + 1);
            _userAgent = _userAgent.substring(0, _userAgent.indexOf(END_CUSTOM_USER_AGENT));
            customUserAgent = _userAgent;

            // Parsed with Jackson, so malformed JSON throws and aborts construction. appVersion
            // falls back to 0.0 through the default argument.
            DataMap dataMap = new ObjectMapper().readValue(customUserAgent, DataMap.class);
            deviceInfo.setAppVersion(dataMap.getDoubleParameter("appVersion", 0.0));
            deviceInfo.setModel(dataMap.getString("model"));
            deviceInfo.setOs(dataMap.getString("os"));
            deviceInfo.setOsVersion(dataMap.getString("osVersion"));
            deviceInfo.setUuid(dataMap.getString("uuid"));
            deviceInfo.setChnlDvsn("M");
        }
    }

    protected void setOs(HttpServletRequest request) throws Exception {

        // With a null header, or when no branch matches, os and osVersion stay null.
        if(this.userAgent != null) {

            // Mobile checks come first because Android headers also contain "Linux". An Android
            // header without "Mobile" falls through to the later branches.
            if(userAgent.indexOf("iPhone") > -1 && userAgent.indexOf("Mobile") > -1) {
                deviceInfo.setOs("iPhone");
            }else if(userAgent.indexOf("Android") > -1 && userAgent.indexOf("Mobile") > -1) {
                deviceInfo.setOs("Android");
            } else  if(userAgent.indexOf("NT 10.0") != -1) {
                deviceInfo.setOs("Windows");
                deviceInfo.setOsVersion("10");
            } else if(userAgent.indexOf("NT 6.0") != -1) {
                deviceInfo.setOs("Windows");
                deviceInfo.setOsVersion("Vista/Server 2008");
            } else if(userAgent.indexOf("NT 5.2") != -1) {
                deviceInfo.setOs("Windows");
                deviceInfo.setOsVersion("Server 2003");
            } else if(userAgent.indexOf("NT 5.1") != -1) {
                deviceInfo.setOs("Windows");
                deviceInfo.setOsVersion("XP");
            } else if(userAgent.indexOf("NT 5.0") != -1) {
                deviceInfo.setOs("Windows");
                deviceInfo.setOsVersion("2000");
            } else if(userAgent.indexOf("NT") != -1) {
                deviceInfo.setOs("Windows");
                deviceInfo.setOsVersion("NT");
            } else if(userAgent.indexOf("9x 4.90") != -1) {
                deviceInfo.setOs("Windows");
                deviceInfo.setOsVersion("Me");
            } else if(userAgent.indexOf("Win98") != -1 || userAgent.indexOf("Windows 98") != -1) {
                deviceInfo.setOs("Windows");
                deviceInfo.setOsVersion("98");
            } else if(userAgent.indexOf("Win95") != -1 || userAgent.indexOf("Windows 95") != -1) {
                deviceInfo.setOs("Windows");
                deviceInfo.setOsVersion("95");
            } else if(userAgent.indexOf("Win16") != -1) {
                deviceInfo.setOs("Windows");
                deviceInfo.setOsVersion("3.x");
            } else if(userAgent.indexOf("Windows") != -1) {
                deviceInfo.setOs("Windows");
            } else if(userAgent.indexOf("Linux") != -1) {
                deviceInfo.setOs("Linux");
            } else if(userAgent.indexOf("Macintosh") != -1) {
                deviceInfo.setOs("Macintosh");
            }
        }
    }

    protected void setBrowser(HttpServletRequest request) throws Exception {

        if(this.userAgent != null) {

            // Chrome is tested before Opera, so a header naming both counts as Chrome. A header
            // matching none leaves browser null.
            if (userAgent.indexOf("MSIE") > -1 || userAgent.indexOf("Trident") > -1) {
                deviceInfo.setBrowser("MSIE");
            } else if (userAgent.indexOf("Chrome") > -1) {
                deviceInfo.setBrowser("Chrome");
            } else if (userAgent.indexOf("Opera") > -1) {
                deviceInfo.setBrowser("Opera");
            }
        }
    }

    protected void setIp(HttpServletRequest request) throws Exception {

        // Proxy headers are tried in this order and the first non-empty one wins, falling back to
        // the socket address. The value is stored as sent, so a comma-separated forwarding chain
        // is kept whole.
        String ip = request.getHeader("X-FORWARDED-FOR");

        if (ip == null || ip.length() == 0) {
            ip = request.getHeader("Proxy-Client-IP");
        }

        if (ip == null || ip.length() == 0) {
            ip = request.getHeader("WL-Proxy-Client-IP");
        }

        if (ip == null || ip.length() == 0) {
            ip = request.getRemoteAddr();
        }

        deviceInfo.setIp(ip);
    }

    protected void logRequestHeader(HttpServletRequest request) {
        Enumeration<?> enumeration = request.getHeaderNames();
        String key = null;
        String values = null;

        if(Logger.isDebugMode()) Logger.debug("===============request.getHeaderNames===============");

        while(enumeration.hasMoreElements()){
            key = (String)enumeration.nextElement();
            // getHeader returns only the first value of a repeated header.
            values = request.getHeader(key);
            if(Logger.isDebugMode()) Logger.debug("key:::::["+key+"], value:::::["+values+"]");
        }

        if(Logger.isDebugMode()) Logger.debug("====================================================");
    }

    protected void logRequestPrameters(HttpServletRequest request) {
        if(Logger.isDebugMode()) Logger.debug("===============request.getParameterNames===============");

        Enumeration<?> enumeration = request.getParameterNames();
        String key = null;
        String[] values = null;

        while(enumeration.hasMoreElements()){
            key = (String)enumeration.nextElement();
            values = request.getParameterValues(key);
            // Multi-valued parameters print as a bracketed list, single ones as the bare value.
            if(Logger.isDebugMode()) Logger.debug("key:::::["+key+"], value:::::["+(values.length > 1 ? Arrays.toString(values) : values[0])+"]");
        }

        if(Logger.isDebugMode()) Logger.debug("====================================================");
    }

    public DeviceInfo getDeviceInfo() {
        // Returns the instance built in the constructor rather than a copy.
        return deviceInfo;
    }
}
