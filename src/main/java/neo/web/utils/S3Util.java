package neo.web.utils;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

import neo.common.util.FileUtil;
import neo.core.log.Logger;
import neo.core.property.PropertyManager;
import neo.web.constants.FileConstants;
import neo.web.exception.NeoException;

public class S3Util {
    // Amazon S3 serverim 커넥션 객체
    private AmazonS3 conn = null;
    // 만들어질 Bucket명
    private static String bucketName = FileConstants.BUCKETNAME;
    
    public S3Util() {
        AWSCredentials credentials = new BasicAWSCredentials(FileConstants.ACCESSKEY, FileConstants.SECRETKEY);
        ClientConfiguration clientconfig = new ClientConfiguration();
        clientconfig.setProtocol(Protocol.HTTPS);
        conn = new AmazonS3Client(credentials, clientconfig);
        conn.setEndpoint(FileConstants.ENDPOINT);
    }
    
    // 1. BucketList 가져오기
    public List<Bucket> getBucketList() {
        return conn.listBuckets();
    }
    
    //2. Bucket 생성하기
    public Bucket createBucket() {
        return conn.createBucket(bucketName);
    }
    
    //3. 폴더 생성하기(Empty Object)
    public void createFolder(String folderName) {
        conn.putObject(bucketName
                , folderName + "/"
                , new ByteArrayInputStream(new byte[0])
                , new ObjectMetadata());
    }

    //5. 파일 or 폴더 삭제하기
    public static void deleteFile(String fileName,HttpServletRequest request) {
        deleteFile(fileName, request,PropertyManager.getProperty("upload", "SAVE_TYPE", ""));
    }
    public static void deleteFile(String fileName,HttpServletRequest request,String saveType) {
    	    	
    	if(saveType.equalsIgnoreCase("")) { //aws s3
    		S3Util s3 = new S3Util();
    		fileName = fileName.replace("https://" + FileConstants.ENDPOINT + "/" + bucketName + "/","");
    		s3.fileDelete(fileName);
    	}else {//tomcat 서버
    		try {
    			fileName = fileName.replaceFirst(request.getContextPath()
    					,request.getSession().getServletContext().getRealPath("/").replace(File.separatorChar, '/'));
    			FileUtil.delete(new File(fileName));
    		}catch (Exception e) {
    			e.printStackTrace();
    			throw new NeoException("", "파일삭제시 에러발생");
    		}
    		
    	}

    }
    

    
    public void s3ServerUpload(String fileName, byte[] fileData) throws FileNotFoundException {
        String filePath = fileName.replace(File.separatorChar, '/');
        ObjectMetadata metaData = new ObjectMetadata();
        metaData.setContentLength(fileData.length);
        
        final ByteArrayInputStream byteArrayInputStream 
        	= new ByteArrayInputStream(fileData);
 
        // 실제 업로드는 이부분이 이루어짐.
        conn.putObject(
                bucketName
                , filePath
                , byteArrayInputStream
                , metaData );
    }
    
    public void fileDelete(String fileName) {
        String imgName = fileName.replace(File.separatorChar, '/');
        conn.deleteObject(bucketName,imgName);
    }
    
    public String getFileURL(String fileName) {
        Logger.debug("넘어오는 파일명 : "+fileName);
        String imgName = fileName.replace(File.separatorChar, '/');
        return conn.generatePresignedUrl(new GeneratePresignedUrlRequest(bucketName, imgName)).toString();
    }
    
    
    public static String fileUpload(String uploadFolder,String originalName, byte[] byteData
    		,String mchnIdfyNum,HttpServletRequest request) throws Exception {

    	return fileUpload(uploadFolder, originalName, byteData, mchnIdfyNum, request
    			,PropertyManager.getProperty("upload", "SAVE_TYPE", ""));
    }
        
    /**
     * 이미지의 썸네일을 저장(S3 또는 서버)하고 접근 경로를 반환한다.
     * @param uploadFolder 업로드 폴더
     * @param originalName 원본 파일명
     * @param byteData 원본 이미지 데이터
     * @param mchnIdfyNum 사용자별 하위 폴더명
     * @param request 요청 객체
     * @param saveType 저장 방식(빈 문자열이면 S3)
     * @return 저장된 파일의 경로
     * @throws Exception
     */
    public static String fileUpload(String uploadFolder,String originalName, 
    		byte[] byteData,String mchnIdfyNum,HttpServletRequest request
    		,String saveType
    		) throws Exception {
    	
    	if (mchnIdfyNum != null && (mchnIdfyNum.contains("/") || mchnIdfyNum.contains("\\") || mchnIdfyNum.equals(".."))) {
    		throw new IllegalArgumentException("잘못된 사용자 식별값: " + mchnIdfyNum);
    	}
    	originalName = baseName(originalName);
    	
    	final UUID uid = UUID.randomUUID();
    	String savedName = "/" + uid.toString() + "_" + originalName;
    	
		// 파일이 실제로 저장될 파일의 경로를 계산한다.
    	String savedPath = userPath(uploadFolder,mchnIdfyNum); 
    	String uploadedFileName = (savedPath + savedName).replace(File.separatorChar, '/');
    	
    	
    	if(saveType.equalsIgnoreCase("")) {  // aws s3 
            try {
            	S3Util s3 = new S3Util();
            	
            	s3.s3ServerUpload(uploadFolder + uploadedFileName, getThumbnail(originalName,byteData));
            	
            	final String uploadedFilePath = uploadFolder + uploadedFileName;
                final String fullPath = "https://" + FileConstants.ENDPOINT + "/" + bucketName + "/" + uploadedFilePath;   
                return fullPath.replace(File.separatorChar, '/');
                
            }catch(Throwable t) {
            	t.printStackTrace();
        		throw t;
            }	    		
    	}else { //tomcat Server
    		savedPath = savedPath.replace(File.separatorChar, '/');        
        	String userImagesPath = PropertyManager.getProperty("upload", "USER_IMAGES","/resources/userImages");
        	String realSavePath = 
        			request.getSession().getServletContext().getRealPath("/").replace(File.separatorChar, '/')
        			+ userImagesPath + savedPath;
        	mkdir(realSavePath);
        	String fullPath = request.getContextPath() + userImagesPath + savedPath; 
        	fullPath += FileUtil.saveFile(realSavePath, savedName, getThumbnail(originalName,byteData));	        	
        	Logger.debug("fullPath=" + fullPath);
        	return fullPath;
    	}
    }
    
    /* 경로 구분자 이전 부분을 제외한 파일명 */
    private static String baseName(String name) {
    	if (name == null) {
    		return null;
    	}
    	int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
    	String base = name.substring(idx + 1);
    	return base.equals("..") ? "" : base;
    }
    
    /* 날짜 경로 생성 */
	private static String calcPath(String uploadPath) {
		// 현재 날짜정보를 가져오기 위해 캘린더 객체를 사용한다.
		Calendar cal = Calendar.getInstance();
		// File.separator 년+구분자+월+구분자+일 형태를 
		String yearPath = File.separator + cal.get(Calendar.YEAR);
		// new Decimal(”00”) 는 2자리 숫자가 안되면 앞에 0을 붙인다.
		String monthPath = yearPath + File.separator + new DecimalFormat("00").format(cal.get(Calendar.MONTH) + 1);
		String datePath = monthPath + File.separator
				// 일 정보는 1~9일 까지는 한자리 숫자인데 앞에 0을 붙여 두자리로 만든다.
				+ new DecimalFormat("00").format(cal.get(Calendar.DATE));
		// 경로를 생성하는 메소드를 호출한다.
		makeDir(uploadPath, yearPath, monthPath, datePath);
		return datePath;
	}
	
	private static String userPath(String uploadPath,String mchnIdfyNum) {
		// 구분자+사용자 식별값 형태의 경로
		String uploadUserPath = File.separator + mchnIdfyNum;
		// 경로를 생성하는 메소드를 호출한다.
		makeDir(uploadPath, uploadUserPath);
		return uploadUserPath;
	}	

	// 경로를 생성하는 메소드
	private static void makeDir(String uploadPath, String... paths) {
		// 이미 지정한 경로가 존재하면 새로운 경로를 작성하지 않고 메소드를 끝낸다.
		if (new File(uploadPath + paths[paths.length - 1]).exists()) {
			return;
		}
		// 파라미터로 받은 배열의 크기만큼 반복한다.
		for (String path : paths) {
			// uploadPath경로를 기본으로 하여 경로를 생성한다.
			// paths는 생성할 하위 경로를 담고 있는 배열
			File dirPath = new File(uploadPath + path);
			// 폴더가 없으면 생성
			if (!dirPath.exists()) {dirPath.mkdir();}
		}
	}
	
	private static boolean mkdir(String path) {
		return new File(path).mkdirs();
	}

    /**
     * Thumbnail 생성
     * @param originalName 원본 파일명(확장자로 이미지 형식을 정함)
     * @param byteData 원본 이미지 데이터
     * @return 512x512 썸네일 이미지 데이터
     * @throws Exception
     */
	public static byte[] getThumbnail(String originalName,byte[] byteData) throws Exception {

		final int thumbnail_width = 512;
		final int thumbnail_height = 512;

		ByteArrayInputStream bis = new ByteArrayInputStream(byteData);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			BufferedImage orgImage = ImageIO.read(bis);
			if (orgImage == null) {
				throw new IllegalArgumentException("이미지 파일이 아닙니다: " + originalName);
			}

			// 형식이 정해지지 않은 이미지(TYPE_CUSTOM)는 알파 유무에 따라 ARGB 또는 RGB로 그린다.
			int imageType = orgImage.getType() != BufferedImage.TYPE_CUSTOM ? orgImage.getType()
					: orgImage.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
			BufferedImage thumbImage = new BufferedImage(thumbnail_width,thumbnail_height, imageType);
			Graphics2D graphic = thumbImage.createGraphics();
			graphic.drawImage(orgImage, 0, 0, thumbnail_width, thumbnail_height, null);
			if (!ImageIO.write(thumbImage, originalName.split("\\.")[originalName.split("\\.").length-1], bos)) {
				throw new IllegalArgumentException("썸네일을 쓸 수 없는 형식입니다: " + originalName);
			}

			byteData = bos.toByteArray();

		} finally {
			bis.close();
			bos.close();
		}

		return byteData;
	}    
}
