/*
 * Tests S3Util uploads, thumbnails and deletes, and DownloadServlet, against an S3Proxy whose blob
 * store is a local folder. Because of that folder, stored objects can be checked as files at
 * BASE/bucket/key. The proxy is started once for the class over HTTPS with a test keystore and the
 * access and secret keys from the "upload" properties. The bucket is created before any test runs.
 * An upload is kept as a 512-pixel thumbnail, whether it goes to S3 or, in SERVER mode, under the
 * web application folder. Other tests check that user ids containing a slash or equal to "..",
 * names without an extension, non-image bytes, and unsafe download names or URLs are refused.
 */
package neo.web.servlet;

import static org.junit.Assert.*;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Properties;

import javax.imageio.ImageIO;

import neo.core.property.PropertyManager;
import neo.web.utils.S3Util;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStoreContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.util.FileSystemUtils;

public class FileStorageTest {

	private static final String BASE = PropertyManager.getProperty("upload", "IMG_SERVER_SAVE_PATH");
	private static final String BUCKET = PropertyManager.getProperty("upload", "BUCKETNAME");
	private static S3Proxy s3Proxy;

	@BeforeClass
	public static void startS3Proxy() throws Exception {
		// Deletes and recreates the base folder so objects from an earlier run cannot satisfy the
		// assertions. The filesystem blob store maps each bucket to a folder under it.
		FileSystemUtils.deleteRecursively(new File(BASE));
		new File(BASE).mkdirs();
		Properties properties = new Properties();
		properties.setProperty("jclouds.filesystem.basedir", BASE);
		// AWS_V2_OR_V4 accepts requests signed with either signature version. The secure endpoint
		// is the host that upload URLs are expected to start with.
		s3Proxy = S3Proxy.builder()
				.blobStore(ContextBuilder.newBuilder("filesystem").overrides(properties).build(BlobStoreContext.class).getBlobStore())
				.secureEndpoint(URI.create("https://" + PropertyManager.getProperty("upload", "ENDPOINT")))
				.keyStore("stubs/s3proxy.p12", "neo-s3proxy")
				.awsAuthentication(AuthenticationType.AWS_V2_OR_V4, PropertyManager.getProperty("upload", "ACCESSKEY"),
						PropertyManager.getProperty("upload", "SECRETKEY"))
				.build();
		s3Proxy.start();
		// The bucket is created through S3Util itself, so it uses the same client settings as the
		// code under test.
		new S3Util().createBucket();
	}

	@AfterClass
	public static void stopS3Proxy() throws Exception {
		s3Proxy.stop();
	}

	private static byte[] image(String type) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes a 20x10 black RGB image in the requested format. Because it is far smaller than
		// 512, the stored size shows that the thumbnail step ran.
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), type, out);
		return out.toByteArray();
	}

	private static MockHttpServletResponse download(String... parameters) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0) Chrome/120.0 Safari/537.36");
		// Parameters alternate between name and value.
		for (int i = 0; i < parameters.length; i += 2) request.addParameter(parameters[i], parameters[i + 1]);
		MockHttpServletResponse response = new MockHttpServletResponse();
		new DownloadServlet().service(request, response);
		return response;
	}

	@Test
	public void s3BucketFolderAndThumbnail() throws Exception {
		S3Util s3 = new S3Util();
		assertTrue(s3.getBucketList().stream().anyMatch(bucket -> bucket.getName().equals(BUCKET)));
		s3.createFolder("upload");
		assertTrue(new File(BASE + "/" + BUCKET + "/upload").isDirectory());

		// A null request selects S3 storage. Only the last segment of the Windows-style path
		// survives, giving a key that ends in "_a.png" under upload/user1/.
		String path = S3Util.fileUpload("upload", "c:\\photos\\a.png", image("png"), "user1", null);
		// Cuts the endpoint and bucket off the returned URL, which leaves the object key, starting
		// with "upload/".
		String key = path.substring(path.indexOf("/upload/") + 1);
		assertTrue(path, path.startsWith("https://" + PropertyManager.getProperty("upload", "ENDPOINT") + "/" + BUCKET + "/upload/user1/"));
		assertTrue(key.endsWith("_a.png"));
		File stored = new File(BASE + "/" + BUCKET + "/" + key);
		BufferedImage thumbnail = ImageIO.read(stored);
		// The 20x10 source is stored as 512x512, so the thumbnail is square whatever the source
		// proportions.
		assertEquals(512, thumbnail.getWidth());
		assertEquals(512, thumbnail.getHeight());
		// The file URL carries a query string after the key, unlike the plain upload URL.
		assertTrue(s3.getFileURL(key).startsWith("https://" + PropertyManager.getProperty("upload", "ENDPOINT") + "/" + BUCKET + "/" + key + "?"));

		// With only fileName, the servlet sends the object with that key, and the key is used as
		// the attachment name.
		MockHttpServletResponse response = download("fileName", key);
		assertEquals("attachment;filename=" + key + ";", response.getHeader("Content-Disposition"));
		assertArrayEquals(Files.readAllBytes(stored.toPath()), response.getContentAsByteArray());
		// With a url, the servlet sends the bytes fetched from it, and fileName only names the
		// attachment.
		response = download("url", s3.getFileURL(key), "fileName", "a.png");
		assertEquals("attachment;filename=a.png;", response.getHeader("Content-Disposition"));
		assertArrayEquals(Files.readAllBytes(stored.toPath()), response.getContentAsByteArray());

		S3Util.deleteFile(path, null);
		assertFalse(stored.exists());
	}

	@Test
	public void serverFolderUploadAndDelete() throws Exception {
		File root = Files.createTempDirectory("webapp").toFile();
		// The context is rooted at a temporary folder, so the SERVER mode writes land there. The
		// returned path starts with the context path /app.
		MockHttpServletRequest request = new MockHttpServletRequest(new MockServletContext("file:" + root.getPath()));
		request.setContextPath("/app");
		String path = S3Util.fileUpload("upload", "b.jpg", image("jpg"), "user2", request, "SERVER");
		assertTrue(path, path.startsWith("/app/resources/userImages/user2/") && path.endsWith("_b.jpg"));
		// Strips the context path to find the file under the temporary root.
		File stored = new File(root, path.substring("/app".length()));
		assertEquals(512, ImageIO.read(stored).getWidth());
		S3Util.deleteFile(path, request, "SERVER");
		assertFalse(stored.exists());
	}

	@Test
	public void thumbnailOfAnImageOfNoStandardTypeAndRefusals() throws Exception {
		// An 8-bit gray image with alpha decodes as TYPE_CUSTOM. This checks that getThumbnail
		// still produces a 512-pixel image for a non-standard type.
		ColorModel grayAlpha = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(grayAlpha, grayAlpha.createCompatibleWritableRaster(20, 10), false, null), "png", png);
		assertEquals(BufferedImage.TYPE_CUSTOM, ImageIO.read(new ByteArrayInputStream(png.toByteArray())).getType());
		assertEquals(512, ImageIO.read(new ByteArrayInputStream(S3Util.getThumbnail("g.png", png.toByteArray()))).getWidth());

		// A name without an extension and bytes that are not an image must each raise
		// IllegalArgumentException.
		Object[][] refused = { { "photo", image("png") }, { "a.png", "text".getBytes() } };
		for (Object[] upload : refused) {
			try {
				S3Util.getThumbnail((String) upload[0], (byte[]) upload[1]);
				fail((String) upload[0]);
			} catch (IllegalArgumentException e) {
				// no thumbnail is stored
			}
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void userIdWithSlashIsRefused() throws Exception {
		// A user id containing a slash is refused before anything is stored.
		S3Util.fileUpload("upload", "a.png", image("png"), "user/../x", null, "");
	}

	@Test(expected = IllegalArgumentException.class)
	public void userIdDotDotIsRefused() throws Exception {
		S3Util.fileUpload("upload", "a.png", image("png"), "..", null, "");
	}

	@Test
	public void refusedNamesAndUrlsAnswerTheErrorPage() throws Exception {
		// Each case must give the error page instead of an attachment: a traversal name, "a.b", a
		// file: URL, a traversal in fileName, a missing object, and an application URL with a
		// .json name.
		String[][] cases = { { "fileName", "../etc/passwd" }, { "fileName", "a.b" }, { "url", "file:///etc/passwd", "fileName", "passwd" },
				{ "url", "http://127.0.0.1/x", "fileName", "x/../y" }, { "fileName", "no-such-file.png" },
				{ "url", "http://127.0.0.1:8080/sample/list.do", "fileName", "list.json" } };
		for (String[] parameters : cases) {
			MockHttpServletResponse response = download(parameters);
			assertNull(response.getHeader("Content-Disposition"));
			assertTrue(response.getContentAsString().contains("alert('Download fail! -> "));
		}
		// A file: URL is refused with the message "Invalid url".
		assertTrue(download("url", "file:///etc/passwd", "fileName", "passwd").getContentAsString().contains("Invalid url"));
		// The quote and closing script tag from the url must not appear in the page, so the alert
		// string is never closed early.
		String page = download("url", "x')</SCRIPT>", "fileName", "abcd").getContentAsString();
		assertTrue(page, page.startsWith("<SCRIPT LANGUAGE=JavaScript>alert('Download fail! -> ") && !page.contains("x')"));
	}
}
