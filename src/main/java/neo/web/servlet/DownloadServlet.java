/*
 * Sends a file to the browser as an attachment, taken from one of two sources. One source is a
 * remote http or https URL whose authority equals the configured upload endpoint. The other is the
 * upload directory read from the "upload" properties. service checks the request parameters and
 * picks the branch; urlWriteFile or writeFile then calls setHeader before copying bytes to the
 * response. Any check or copy failure goes through error, which writes a small alert script
 * instead of the file.
 */
package neo.web.servlet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import neo.common.util.StringUtil;
import neo.core.log.Logger;
import neo.core.property.PropertyManager;
import neo.web.constants.FileConstants;
import neo.web.exception.NeoException;
import neo.web.utils.FileManager;

import org.springframework.web.util.JavaScriptUtils;

/**
 * Download Servlet
 * 
 * 
 */

public class DownloadServlet extends HttpServlet {

    /**
     * Branches on whether a url parameter is present. Both branches reject a fileName containing
     * ".." or shorter than 4 characters, so "a.pd" passes but "a.p" does not.
     */
    public void service(HttpServletRequest req, HttpServletResponse res)
                    throws IOException, ServletException {

        String url = null;
        String fileName = null;
        String uploadPath = null;

        url = req.getParameter("url");

        if (url != null) {
            try {
                fileName = req.getParameter("fileName");
                Logger.debug("request parameter fileName=" + fileName);
                if (StringUtil.contains(fileName, "..")) {
                    throw new Exception("Invalid file name");
                }
                if (fileName == null || fileName.length() < 4) {
                    throw new Exception("NO FILE NAME");
                }
                // The URL constructor throws MalformedURLException for text with no known
                // protocol, and the catch below turns that into the same alert response as the
                // other checks.
                URL checkUrl = new URL(url);
                // getAuthority includes ":port" when the URL has one, so ENDPOINT must carry the
                // same port to match; "host:8443" never equals "host".
                String protocol = checkUrl.getProtocol();
                // upload.properties의 S3 서버(ENDPOINT)에 있는 파일만 받아 준다. ENDPOINT가 없으면 받지 않는다.
                if ((!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol))
                        || StringUtil.isNull(FileConstants.ENDPOINT)
                        || !FileConstants.ENDPOINT.equalsIgnoreCase(checkUrl.getAuthority())) {
                    throw new Exception("Invalid url");
                }
            } catch (Exception e) {
                // Returning here means the response holds only the alert script and no download
                // headers are set.
                error(res, e);
                return;
            }

            // Called outside the try, so failures while relaying the remote content are handled
            // inside urlWriteFile itself.
            urlWriteFile(req, res, fileName, url);
        } else {
            String path = "";

            try {
                fileName = req.getParameter("fileName");
                Logger.debug("request parameter fileName=" + fileName);
                if (StringUtil.contains(fileName, "..")) {
                    throw new Exception("Invalid file name");
                }
                if (fileName == null || fileName.length() < 4) {
                    throw new Exception("NO FILE NAME");
                }
                path = req.getParameter("path");
                if (path == null || path.length() < 2) {
                	path = "IMG_SERVER_SAVE_PATH";
                }
                uploadPath = PropertyManager.getProperty("upload", "IMG_SERVER_SAVE_PATH");
                // S3 버킷 경로포함
                String saveType = PropertyManager.getProperty("upload", "SAVE_TYPE", "");
                String bucketName = PropertyManager.getProperty("upload", "BUCKETNAME","");
                 
                // When SAVE_TYPE is empty, the bucket name, normalized by
                // FileManager.checkFormatPath, is appended to the base directory, so local lookups
                // go under a per-bucket folder.
                if("".equals(saveType)){ // S3Util처럼 비어 있으면 S3
                	uploadPath += FileManager.checkFormatPath(bucketName);
                }
                
                // Runs after the bucket is appended, so a ".." coming from the bucket name is
                // rejected as well.
                if ((uploadPath == null) || (uploadPath.equals("")) || (uploadPath.indexOf("..") >= 0)) {
                    throw new Exception("NO FILE NAME");
                }
            } catch (Exception e) {
                error(res, e);
                return;
            }

            writeFile(req, res, uploadPath, fileName);
        }
    }

    /**
     * Builds the download headers and must run before any body bytes are written, because
     * res.reset() discards headers and buffered output set earlier.
     */
    protected void setHeader(HttpServletRequest req, HttpServletResponse res,
                    String fileName) {

        res.reset();

        res.setContentType("application/smnet");
        res.setHeader("Accept-Ranges", "bytes");

        String userAgent = StringUtil.NVL(req.getHeader("User-Agent"));
        try {
            if ((userAgent.indexOf("Firefox") > -1)
                            || (userAgent.indexOf("Safari") > -1)) {
                // Firefox and Safari get the raw UTF-8 bytes re-read as ISO-8859-1, so the header
                // carries the UTF-8 byte sequence unchanged.
                fileName = new String(fileName.getBytes("UTF-8"), "ISO-8859-1");
            } else {
                // Other agents get URL-encoded UTF-8; for example "my file.png" becomes
                // "my+file.png", because URLEncoder turns a space into "+".
                fileName = URLEncoder.encode(fileName, "UTF-8");
            }
        } catch (UnsupportedEncodingException ue) {
            ue.printStackTrace();
        }

        // MSIE 5.5 gets a Content-Disposition without the "attachment;" prefix; every other agent
        // gets it with the prefix.
        if (userAgent.indexOf("MSIE 5.5") > -1) {
            res.setHeader("Content-Disposition", "filename="
                            + headerManipulationFilter(fileName) + ";");
        } else {
            res.setHeader("Content-Disposition", "attachment;filename="
                            + headerManipulationFilter(fileName) + ";");
        }

        res.setHeader("Content-Transfer-Encoding", "binary;");
    }

    /**
     * Opens a connection to url and copies its stream into the response in 1024-byte chunks, after
     * setHeader has reset the response. Any failure is logged and reported through error.
     */
    protected void urlWriteFile(HttpServletRequest req,
                    HttpServletResponse res, String fileName, String url) {

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            setHeader(req, res, fileName);

            int nBufSize = 1024;
            URLConnection con = null;
            InputStream iStream = null;

            try {
                URL imgURL = new URL(url);
                con = imgURL.openConnection();

                iStream = con.getInputStream();
                bis = new BufferedInputStream(iStream);
                bos = new BufferedOutputStream(res.getOutputStream());
                byte[] buf = new byte[nBufSize];

                int nRead;
                // read returns -1 only at end of stream, and writing just nRead bytes keeps a
                // short final chunk from carrying bytes left over from the previous read.
                while ((nRead = bis.read(buf)) != -1) {
                    bos.write(buf, 0, nRead);
                }
            } finally {
                try {
                    if (bos != null) bos.close();
                    if (bis != null) bis.close();
                    if (iStream != null)
                        iStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Logger.error("DownloadServlet - " + e.getMessage());
            error(res, e);

        } finally {
            // Closes the streams a second time; any exception here, including one raised when a
            // stream was never opened, is ignored.
            try {
                bis.close();
                bos.close();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Resolves fileName under realPath and writes the file to the response.
     */
    protected void writeFile(HttpServletRequest req, HttpServletResponse res,
                    String realPath, String fileName) {

        byte[] inputData = null;
        File file = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            // A leading "/" already separates the parts, so "/data" plus "/a.png" gives
            // "/data/a.png"; otherwise "/data" plus "a.png" gives "/data/a.png" on a system whose
            // separator is "/". The joined path then passes through pathManipulationFilter.
            if (fileName.startsWith("/")) {
                file = new File(pathManipulationFilter(realPath + fileName));
            } else {
                file = new File(pathManipulationFilter(realPath
                                + File.separator + fileName));
            }

            // Both checks run before setHeader, so a missing file or a directory produces the
            // alert without attachment headers.
            if (!file.exists()) {
                Logger.debug("realPath=" + realPath);
                Logger.debug("fileName=" + fileName);
                throw new Exception("파일이 존재하지 않습니다.");
            } else if (!file.isFile()) {
                throw new Exception("THAT IS DIRECTORY...");
            }

            setHeader(req, res, fileName);

            bis = new BufferedInputStream(new FileInputStream(file));
            bos = new BufferedOutputStream(res.getOutputStream());

            // The buffer is sized to the full file length, cast to int, so a typical file is
            // copied in one read.
            inputData = new byte[(int) file.length()];

            while (bis.read(inputData) > 0) {
                bos.write(inputData);
            }
        } catch (Exception e) {
            Logger.error("DownloadServlet - " + e.getMessage());
            error(res, e);
        } finally {
            try {
                bis.close();
                bos.close();
            } catch (Exception ex) {

            }
        }

    }

    /**
     * Reports a failure as an HTML script that alerts "Download fail! -> " plus the message. The
     * message is escaped with JavaScriptUtils.javaScriptEscape, and String.valueOf turns a null
     * message into "null". Write failures are only logged.
     */
    protected void error(HttpServletResponse res, Exception e) {
        try {
            res.setContentType("text/html; charset=euc-kr");

            StringBuffer sb = new StringBuffer();
            sb.append("<SCRIPT LANGUAGE=JavaScript>");
            sb.append("alert('Download fail! -> " + JavaScriptUtils.javaScriptEscape(String.valueOf(e.getMessage())) + "')");
            sb.append("</SCRIPT>");

            res.getOutputStream().print(sb.toString());
        } catch (IOException io) {
            Logger.error("ERROR", io.getMessage(), io);
        }
    }

    /**
     * Download Servlet 처리 시 Parameter Injection에 대한 Verification을 수행한다.
     * 
     * @param invalid
     * @throws SecurityException
     */
    protected void checkCrossSiteScript(String invalid) throws SecurityException {

        // Null input returns without throwing. The script pattern is tested first. If it matches,
        // the first plain "<script>" tag in any case is removed and the test is repeated, and
        // NeoException is thrown only if it still matches. For example,
        // "<script>alert(1)</script>" still contains "</script>" after the removal and is
        // rejected. The iframe and "alert(" tests run only when the script pattern does not match
        // at all.
        String invalidPattern = ".*<.*[Ss][Cc][Rr][Ii][Pp][Tt].*>.*";
        String invalidPattern2 = ".*<.*[Ii][Ff][Rr][Aa][Mm][Ee].*";
        String invalidPattern3 = ".*[Aa][Ll][Ee][Rr][Tt][\\(].*";
        String errMessage = "보안상 요청하신 페이지는 서비스 불가 합니다.";
        String errCode = "FRX00005";

        // ============================================================
        // Cross-site scripting : script tag
        // ============================================================
        if ((invalid != null) && (invalid.matches(invalidPattern))) {
            String filtered = null;
            // First-Pass Filter : remove the first plain <script> tag
            filtered = invalid.replaceFirst("<[Ss][Cc][Rr][Ii][Pp][Tt]>", "");
            if ((filtered != null) && (filtered.matches(invalidPattern))) {
                throw new NeoException(errCode, errMessage);
            }
        }
        // ============================================================
        // Cross-site scripting : i-frame
        // ============================================================
        else if ((invalid != null) && (invalid.matches(invalidPattern2))) {
            throw new NeoException(errCode, errMessage);
        }
        // ============================================================
        // Cross-site scripting : javascript(alert(---))
        // ============================================================
        else if ((invalid != null) && (invalid.matches(invalidPattern3))) {
            throw new NeoException(errCode, errMessage);
        }
    }

    /**
     * Removes sequences that could be used to manipulate HTTP headers.
     *
     * @param sInvalid
     * @return
     */
    public static String headerManipulationFilter(String sInvalid) {
        // Null or empty input is returned unchanged. The literal two-character text "\r" and "\n"
        // is removed before single backslashes, so text "a\nb" becomes "ab"; in the reverse order
        // it would become "anb".
        String sValid = sInvalid;
        // detect null or empty value
        if ((sValid == null) || ("".equals(sValid)))
            return sValid;

        sValid = sValid.replaceAll("\\.\\.", "");
        sValid = sValid.replaceAll("\\r", "");
        sValid = sValid.replaceAll("\\n", "");
        sValid = sValid.replaceAll("\\\\r", "");
        sValid = sValid.replaceAll("\\\\n", "");
        sValid = sValid.replaceAll("\\\\", "");

        return sValid;
    }

    /**
     * Removes sequences that could be used for path manipulation.
     *
     * @param sInvalid
     * @return
     */
    public static String pathManipulationFilter(String sInvalid) {
        // Keeps colons, so a drive letter such as "C:" in the joined path survives.
        return pathManipulationFilter(sInvalid, false);
    }

    /**
     * Strips "..", then "../", then colons only when colonCheck is true, then "*", double quotes,
     * "<" and ">". For example, "/data/../a.png" becomes "/data//a.png". Null or empty input is
     * returned unchanged.
     */
    public static String pathManipulationFilter(String sInvalid,
                    boolean colonCheck) {
        String sValid = sInvalid;
        // detect null or empty value
        if ((sValid == null) || ("".equals(sValid)))
            return sValid;

        sValid = sValid.replaceAll("\\.\\.", "");
        sValid = sValid.replaceAll("\\.\\./", "");

        if (colonCheck) {
            sValid = sValid.replaceAll(":", "");
        }

        sValid = sValid.replaceAll("[*]", "");
        sValid = sValid.replaceAll("\"", "");
        sValid = sValid.replaceAll("<", "");
        sValid = sValid.replaceAll(">", "");

        return sValid;
    }

}
