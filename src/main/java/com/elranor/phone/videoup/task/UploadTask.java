/*
 * Uploads a video file to a server in 300 KB chunks and can resume a partial upload. The work runs
 * as a chain of AsyncTasks, where each onPostExecute starts the next step. updateVoHeader hashes
 * the whole file and asks the server for its header. If the server already knows the file, the
 * upload resumes from its chunk list; otherwise GetStatusInit first registers the name, MD5, size,
 * chunk count and format. Both paths meet in updateVoUpload, whose background loop in
 * testVideoUpload cuts, writes and posts each chunk while sharing uploadErrorNum, chunkId,
 * chunkCount, totalSize and md5; upState can halt the chain, and stopService ends the run.
 */
package com.elranor.phone.videoup.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.domain.StatusCode;
import com.elranor.phone.domain.VideoHeaderVo;
import com.elranor.phone.parser.UpLoadStatusParser;
import com.elranor.phone.parser.VideoUpHeaderParser;
import com.elranor.phone.service.VideoUpService;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.NetUtil;
import com.elranor.phone.utils.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;

public class UploadTask{
	/**
	 * One MessageDigest is shared by every getMD5 call. If the platform lacks MD5, the error is
	 * only printed and this stays null.
	 */
	private static MessageDigest MD5 = null;
	static {
		try {
			MD5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException ne) {
			ne.printStackTrace();
		}
	}
	/**
	 * 上传完成后清理的缓存目录
	 */
	private static String chunkPath =  Environment.getExternalStorageDirectory().getAbsolutePath()+"/elranor/videoUpLoad/";
	// 上传系统错误次数
	private int uploadErrorNum = 0;
	private RequestVo voInit;
	private RequestVo voHeader;
	private Context context;
	// 上传的文件
	private  File uploadFile;

	/**
	 * One-based ID of the chunk to send first. The upload loop starts at index chunkId - 1, and
	 * stopService resets it to 1.
	 */
	private Integer chunkId = 1;
	/**
	 * Run outcome: 0 when stopped by the user, 1 when the last chunk was confirmed, 3 when the
	 * server already held every chunk, and -1 on failure. Only 1 and 3 make stopService clear the
	 * cache.
	 */
	private int success = 0;
	private int chunkCount;
	private HashMap<String, String> mapUpload;
	/**
	 * 300 * 1024 = 307200 bytes per chunk. The same value goes to the server in the init request,
	 * and every chunk except the last has this size.
	 */
	private static final Integer chunkSize = 300 * 1024;
	private  String userSystemID;
	private  String name;
	private long totalSize;
	private  String md5;
	/**
	 * Zero-based index of the next chunk to send. It is set from the server header on resume and
	 * advanced after each confirmed chunk.
	 */
	private int current;
	public int getCurrent() {
		return current;
	}
	public void setCurrent(int current) {
		this.current = current;
	}
	public Integer getChunkId() {
		return chunkId;
	}
	public void setChunkId(Integer chunkId) {
		this.chunkId = chunkId;
	}
	public int getSuccess() {
		return success;
	}
	public void setSuccess(int success) {
		this.success = success;
	}
	public int getChunkCount() {
		return chunkCount;
	}
	public void setChunkCount(int chunkCount) {
		this.chunkCount = chunkCount;
	}

	public static Integer getChunksize() {
		return chunkSize;
	}

    /**
     * Cleared through updateStop. Each step checks it before launching the next task, and the
     * upload loop checks it before every chunk.
     */
    private Boolean upState = true;
	
	/**
	 * Leaves the context, file and request objects unset; only the four-argument constructor runs
	 * initData.
	 */
	public UploadTask() {
	}
	private  ElranorApplication instance;
	public UploadTask(Context context,String path,String name,String userSystemID) {
		this.context = context;
		uploadFile= new File(path);
		this.name = name;
		// The application object holds the progress bar values: setMax here and in updateVoUpload,
		// setProgress in the upload loop.
		instance = ElranorApplication.getInstance();
		// -1 until the chunk count is known; updateVoUpload replaces it with chunkCount.
		instance.setMax(-1);
		this.userSystemID = userSystemID;
		initData();
	}

	

	@Override
	public String toString() {
		return "UploadTask [success=" + success + "]";
	}
	/**
	 * Deletes every file under the folder, recursing into subfolders, but keeps the folders
	 * themselves. A missing path or a file path returns at once, and a null listing throws inside
	 * the try, where it is only printed.
	 */
	private void clearCacheFolder(String strDirectory) {
		File dir = new File(strDirectory);
		try {
			if (dir == null || !dir.isDirectory()) {
				return;
			}

			for (File child : dir.listFiles()) {
				if (child.isDirectory()) {
					clearCacheFolder(child.getAbsolutePath());
				} else {
					child.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 开启线程上传的参数
	 */
	private void initData() {
		mapUpload = new HashMap<String, String>();
		mapUpload.put("userSystemId", this.userSystemID);
		mapUpload.put("name", "fileNmae");
		mapUpload.put("chunkMd5", "");
		/**
		 * 整个视频的MD5
		 */
		mapUpload.put("md5", "md5");
		mapUpload.put("chunkId", "");
		mapUpload.put("file", "");
		mapUpload.put("file", "0");

		/**
		 * 初始化数据
		 */
		HashMap<String, String> mapInit = new HashMap<String, String>();
		mapInit.put("userSystemId", this.userSystemID);
		mapInit.put("name", "fileNmae");
		/**
		 * 该参数MD5 未知
		 */
		mapInit.put("md5", "");
		/**
		 * 文件大小
		 */
		mapInit.put("totalSize", "");
		/**
		 * totalSize/chunkSize + 1
		 */
		mapInit.put("chunkCout", "");
		/**
		 * 默认格式“3pg”，发送前替换为文件扩展名
		 */
		mapInit.put("format", "3pg");
		mapInit.put("rotate", "0");
		/**
		 * 分片上传的分片大小
		 */
		mapInit.put("chunkSize", chunkSize.toString());
		// The init request registers a file the server does not know yet. Its name, md5,
		// totalSize, chunkCout and format values are overwritten by updateVoInit before it is
		// sent.
		voInit = new RequestVo();
		voInit.requestUrl = "/VideoUpload/videoHeaderInit";
		voInit.context = context;
		voInit.jsonParser = new UpLoadStatusParser();
		voInit.requestDataMap = mapInit;

		/**
		 * 再请求文件状态的获取参数
		 */
		HashMap<String, String> mapHeader = new HashMap<String, String>();
		mapHeader.put("userSystemId", this.userSystemID);
		mapHeader.put("name", "fileNmae");
		/**
		 * 文件的MD5，发送前替换为实际值
		 */
		mapHeader.put("md5", "md5");
		mapHeader.put("file", "0");
		// The header request asks whether the server already has a file with this MD5;
		// updateVoHeader fills in md5 and name.
		voHeader = new RequestVo();
		voHeader.requestUrl = "/VideoUpload/getVideoHeader";
		voHeader.context = context;
		voHeader.jsonParser = new VideoUpHeaderParser();
		voHeader.requestDataMap = mapHeader;
	}

	/**
	 * Starts the chunk loop with a fresh error count, and sets the progress maximum to the chunk
	 * count so progress runs from 0 to chunkCount.
	 */
	private void updateVoUpload() {
		uploadErrorNum = 0;
		instance.setMax(chunkCount);
		if(upState){
			new GetStatusByUpload().execute();
		}
	}

	/**
	 * Entry point of the chain. It does nothing for a missing or empty file; otherwise it hashes
	 * the file (about one full read) before the header request is posted.
	 */
	public void updateVoHeader(String name) {
		if (uploadFile != null && uploadFile.exists()&&uploadFile.length()!=0) {
			this.md5 = getMD5(uploadFile);
			voHeader.requestDataMap.put("md5", this.md5);
			voHeader.requestDataMap.put("name", name);
			if(upState){
			   new GetDataFromServer().execute(voHeader);
			}
		}
	}

	/**
	 * Called only after the header shows the server has no record of the file. The five values go
	 * out as strings in the init form.
	 */
	public void updateVoInit(String name, String md5, String totalSize, String chunkCount, String format) {

		voInit.requestDataMap.put("name", name);
		voInit.requestDataMap.put("md5", md5);
		voInit.requestDataMap.put("totalSize", totalSize);
		voInit.requestDataMap.put("chunkCout", chunkCount);
		voInit.requestDataMap.put("format", format);
		if(upState){
			new GetStatusInit().execute(voInit);
		}
	}

	/**
	 * Passing false halts the chain at the next check. A running upload loop breaks before its
	 * next chunk, and GetStatusByUpload then sets success to 0.
	 */
	public void updateStop(Boolean upState ){
		this.upState = upState;
	}
	/**
	 * The background result is -1 without a network, 200 after a post, or 404 on any exception.
	 * Every non-usable outcome counts one error and posts the same request again.
	 */
	class GetDataFromServer extends AsyncTask<RequestVo, Void, Integer> {

		private VideoHeaderVo videoHeader;

		@Override
		protected Integer doInBackground(RequestVo... params) {

			Integer result = -1;

			try {
				if (NetUtil.hasNetwork(context)) {
					videoHeader = (VideoHeaderVo) NetUtil.post(params[0], 10 * 1000);
					result = 200;
				}
			} catch (Exception e) {
				result = 404;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			
				// The cap is checked before the result is read. After five failed attempts in a
				// row, the callback of the next attempt stops the service whatever that attempt
				// returned.
				if(uploadErrorNum>=5){
					success = -1;
					stopService();
					return;
				}
			
				switch (result) {
				case -1:
					
					uploadErrorNum++;
					new GetDataFromServer().execute(voHeader);
					break;
				case 200:
					if (videoHeader == null) {
						uploadErrorNum++;
						new GetDataFromServer().execute(voHeader);
					} else {
						uploadErrorNum=0;
						// A non-empty userSystemId in the reply means the server has a record for
						// this MD5, so the upload resumes. An empty or null one sends the file
						// through registration instead.
						if(videoHeader.getUserSystemId()!=null&&!"".equals(videoHeader.getUserSystemId().trim())){
							if (videoHeader.getChunkIds().isEmpty()) {
								chunkId = 1;
							} else {
								// Resume point is the count of chunk IDs the server already holds;
								// with 3 held, chunkId is 3 and the loop restarts at index 2, so
								// chunk 3 is sent again.
								chunkId = videoHeader.getChunkIds().size();
							}
							totalSize = videoHeader.getTotalSize();
							chunkCount = videoHeader.getChunkCount();
							//进度的下标从0开始
							current = chunkId-1;
							// A server-side count that reaches chunkCount means nothing is left to
							// send; success 3 marks this so stopService clears the chunk cache.
							if(videoHeader.getChunkIds().size()>=chunkCount){
								success = 3;
								stopService();
								return;
							}
							updateVoUpload();
						}else{
							uploadErrorNum=0;
							totalSize = uploadFile.length();
							// For a 716800-byte file: 716800 / 307200 = 2, plus 1 gives 3 chunks,
							// and the last one holds 716800 - 2 * 307200 = 102400 bytes.
							chunkCount = (int)(totalSize/chunkSize) + 1;
							String format = getFileFormat(uploadFile);
							updateVoInit(name, md5, String.valueOf(totalSize), String.valueOf(chunkCount), format);
						}
					}
					break;
				case 404:
					uploadErrorNum++;
					new GetDataFromServer().execute(voHeader);
					break;
				default:
					break;
				}
			
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs the entire chunk loop off the UI thread. Only a RuntimeException from the loop, such as
	 * the error cap, turns into 404; errors within a chunk are handled inside the loop.
	 */
	class GetStatusByUpload extends AsyncTask<Void, Void, Integer> {

		private StatusCode statusCode=null;

		@Override
		protected Integer doInBackground(Void... params) {

			Integer result = -1;
			try {
				// 判断系统网络状况
				if (NetUtil.hasNetwork(context)) {
					statusCode = testVideoUpload();
					result = 200;
				}
			} catch (RuntimeException e) {
				result = 404;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// When the user stopped the upload, the callback only records 0 and leaves the service
			// running.
			if (!upState) {
				success = 0;
			}else{
				// Runs before the result is known, so it resets the error count and chunkId but
				// does not clear the cache.
				stopService();
			switch (result) {
			case -1:
				success = -1;
				CommonUtil.showToast(context, "请检查您当前的网络...", Toast.LENGTH_LONG);
				break;
			case 200:
				if (statusCode == null) {
					success = -1;
					Toast.makeText(context, "请检查您当前的网络...", Toast.LENGTH_LONG).show();
				} else {
					if (statusCode.isSuccess()) {
						Toast.makeText(context, "上传成功！", Toast.LENGTH_LONG).show();
						success = 1;
						stopService();
						
					} else {
						success = -1;
						Toast.makeText(context, "上传失败！", Toast.LENGTH_LONG).show();
					}
				}

				break;
			case 404:
				success = -1;
				CommonUtil.showToast(context, "请检查您当前的网络...", Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
				super.onPostExecute(result);
		   }
		}
		
	}

	/**
	 * Same result codes and retry pattern as GetDataFromServer, but it gives up once four errors
	 * have been counted. The count was reset to 0 before updateVoInit was called.
	 */
	class GetStatusInit extends AsyncTask<RequestVo, Void, Integer> {
		private StatusCode statusCode;
		
		@Override
		protected Integer doInBackground(RequestVo... params) {

			Integer result = -1;

			try {
				if (NetUtil.hasNetwork(context)) {
					statusCode = (StatusCode) NetUtil.post(params[0], 10 * 1000);
					result = 200;
				}
			} catch (Exception e) {
				result = 404;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(uploadErrorNum>=4){
				success = -1;
				stopService();
				return;
			}
			switch (result) {
			case -1:
				
				uploadErrorNum++;
				new GetStatusInit().execute(voInit);
				break;
			case 200:
				if (statusCode == null) {
					uploadErrorNum++;
					new GetStatusInit().execute(voInit);
				} else {
					if (statusCode.isSuccess()) {
						uploadErrorNum = 0;
						updateVoUpload();
					} else {
						uploadErrorNum++;
						new GetStatusInit().execute(voInit);
					}
				}
				break;
			case 404:
				uploadErrorNum++;
				new GetStatusInit().execute(voInit);
				break;
			default:
				break;
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 获取上传文件的格式（扩展名）
	 */
	private String getFileFormat(File uploadFile) {
		String fileName = uploadFile.getName();
		// Takes the text after the last dot, so "clip.mp4" gives "mp4". A name without a dot gives
		// lastIndexOf -1 and returns the whole name.
		return fileName.substring(fileName.lastIndexOf(".") + 1);
	}

	
	/**
	 * 停止服务
	 */
	private void stopService() {
		uploadErrorNum = 0;
		chunkId = 1;
		if(success==1||success==3){
			clearCacheFolder(chunkPath);
		}
		
		Intent service = new Intent(context, VideoUpService.class);
		context.stopService(service);
	}
    /**
     * 获取文件的MD5
     */
	 public static String getMD5(File file){  
		  
	        FileInputStream fis = null;  
	        try {  
	            fis = new FileInputStream(file);  
	            byte[] buffer = new byte[8192];  
	            int length;  
	            while((length = fis.read(buffer)) != -1){  
	                MD5.update(buffer, 0, length);  
	            }  
	            return new String(Hex.encodeHex(MD5.digest()));  
	        } catch (FileNotFoundException e) {  
	            e.printStackTrace();  
	            return null;  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	            return null;  
	        } finally{  
	            try {  
	                if(fis != null){  
	                    fis.close();  
	                }  
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
	        }  
	    }  
	 
	/**
	 * 上传
	 */
	public  StatusCode testVideoUpload(){
		 StatusCode statusCode = null;
		UpLoadStatusParser parser = new UpLoadStatusParser();
		
		// Resumes from chunkId - 1; i only advances when the server confirms a chunk, so a failed
		// chunk is retried in place until five consecutive errors throw, which doInBackground
		// reports as 404.
		for (int i = chunkId - 1; i < chunkCount;) {
			if(!upState){
				break;
			}
			if (uploadErrorNum >=5) {
				throw new RuntimeException();
			}
			
			// 第i个分片的大小，最后一片取剩余部分
			int thisChunkSize = chunkSize;
			// Only the last index takes the remainder, totalSize - i * chunkSize; all earlier
			// chunks are a full 307200 bytes.
			if (i == chunkCount - 1) {
				thisChunkSize = (int) ((totalSize - (i * chunkSize)));
			}
			try {
				RandomAccessFile raf = new RandomAccessFile(uploadFile, "r");
				// Casting to long before multiplying keeps offsets past 2 GB from overflowing int.
				raf.seek((long)i * (long)chunkSize);

				byte[] chunkData = new byte[thisChunkSize];
				raf.read(chunkData, 0,thisChunkSize);
				raf.close();
				// 生成video分片文件
				FileUtils.writeByteArrayToFile(new File(uploadFile.getParent(), (i + 1) + ".dat"), chunkData);

				Map<String, String> params = new IdentityHashMap<String, String>();
				params.put("userSystemId",this.userSystemID );
				params.put("name", name);
				params.put("md5", md5);
				// 生成分片上传的MD5 验证码
				params.put("chunkMd5", DigestUtils.md5Hex(chunkData));
				// 分片上传的ID
				params.put("chunkId", (i + 1) + "");
				if (NetUtil.hasNetwork(context)) {
					// 上传
					String response = HttpUtils.formSubmit(
							new File(uploadFile.getParent(), (i + 1) + ".dat").getAbsolutePath(), params,
							"http://api.videoapp.example/app/VideoUpload/videoUpload");
					CommonUtil.log(UploadTask.class, "上传提示：" + i + response);
					statusCode = parser.parseJSON(response);
					// A null or unsuccessful reply leaves i unchanged, so the same chunk is cut
					// and sent again on the next pass.
					if (statusCode != null) {
						if (statusCode.isSuccess()) {
							i = i + 1;
							current = i;
							instance.setProgress(i);
							uploadErrorNum = 0;
						} else {
							uploadErrorNum++;
						}

					} else {
						uploadErrorNum++;
					}

				} else {
						// Losing the network ends the loop with a null result, which onPostExecute
						// reports as a failed upload with a network problem.
						statusCode = null;
						break;
				}
			} catch (JSONException e) {
				uploadErrorNum++;
				new GetStatusByUpload().execute();
			}catch( Exception e ){
				uploadErrorNum++;
				e.printStackTrace();
			}
		}
		// After a full pass, this is the status of the final chunk, which decides between success
		// 1 and -1. After a stop it is whatever the last reply parsed to.
		return statusCode;
	
	}
}
