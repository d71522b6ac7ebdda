/*
 * Startup work run on a background thread: it sends stored crash logs to the server and makes sure
 * the splash image named in preferences is on disk. Crash text saved under CRASH_LOG_CONTENT is
 * both posted directly and written to a .log file in the error-log folder. Every .log file found
 * there is then posted on a separate thread and deleted once the server replies type "1".
 */
package com.torrito.hsfxh.service;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.torrito.hsfxh.net.HttpPostClient;
import com.torrito.hsfxh.net.Net;
import com.torrito.hsfxh.util.FileUtils;
import com.torrito.hsfxh.util.SharedPreferencesUtil;
import com.torrito.hsfxh.util.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BootSynRunnable implements Runnable{
	BDLocation location;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	@Override
	public void run() {
		uploadErrLog();//上传错误日志
		checkSplash();//开屏广告图
	}
	
	public void checkSplash(){
		String content = SharedPreferencesUtil.getString("RESOURCE_APP_SPLASH", "");
		if(StringUtils.isNotBlank(content)){
			try {
				// Reads the image name from the stored JSON; a parse failure is caught below and
				// the check is skipped.
				String image = JSONObject.parseObject(content).getString("image");
				String guidePath = FileUtils.getPath(FileUtils.FolderType.DOWNLOAD);
				File file = new File(guidePath+"/"+image);
				if(!file.exists()){
					// The listener does nothing, so the download's result is not checked here; a
					// later run tries again while the file is still missing.
					HttpPostClient.download(image, new HttpPostClient.OnDownloadListener() {
						@Override
						public void onDownloading(int progress) {}
						@Override
						public void onDownloadSuccess(File file) {}
						@Override
						public void onDownloadFailed(Exception e) {}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 上传错误日志
	 */
	public void uploadErrLog(){
		
		
		//优先上传
		String content = SharedPreferencesUtil.getString("CRASH_LOG_CONTENT", "");
		if(StringUtils.isNotBlank(content)){
			// This thread reads the preference again instead of using content, so what it sends
			// depends on when it runs relative to the clearing below; on type "1" it clears the
			// preference.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = Net.getHost()+"/app/uploadErrorLog.do";
					String userid = SharedPreferencesUtil.getString("USER_APP_TOKEN", "");
					String crash_log_content = SharedPreferencesUtil.getString("CRASH_LOG_CONTENT", "");
					JSONObject obj = HttpPostClient.sendReqJson(url, new String[]{"deviceid","content"}, userid,crash_log_content);
					if(obj!=null && "1".equals(obj.getString("type"))){
						SharedPreferencesUtil.putString("CRASH_LOG_CONTENT", "");
					}
				}
			}).start();
		}
		
		// 判断SDCARD是否存在
		if (StringUtils.isNotBlank(content) && FileUtils.isSdcardExist()) {
			long timestamp = System.currentTimeMillis();
			String time = format.format(new Date());
			String userid = SharedPreferencesUtil.getString("USER_APP_TOKEN", "");
			// Example: token "u1" gives "crash_u1_" + the yyyy-MM-dd-HH-mm-ss time + "_" + the
			// millisecond timestamp + ".log"; no separator is added between path and this name.
			String fileName = "crash_" + userid + "_" + time + "_" + timestamp + ".log";
			try {
				String path = FileUtils.getPath(FileUtils.FolderType.ERROR_LOG);
				FileUtils.createDirFile(path);//确保错误日志目录创建
				FileOutputStream fos = new FileOutputStream(path + fileName);
				fos.write(content.getBytes());
				fos.close();
				// Clearing only after the write succeeds keeps the text in preferences if the file
				// cannot be written.
				SharedPreferencesUtil.putString("CRASH_LOG_CONTENT", "");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (FileUtils.isSdcardExist()) {
			String logPath = FileUtils.getPath(FileUtils.FolderType.ERROR_LOG);
			File file = new File(logPath);
			if (file.exists()) {
				File[] files = file.listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						return pathname.getName().endsWith(".log");
					}
				});
				if (files != null && files.length > 0) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							String url = Net.getHost()+"/app/uploadErrorLog.do";
							String userid = SharedPreferencesUtil.getString("USER_APP_TOKEN", "");
							for (File logFile : files) {
								try {
									FileInputStream fis = new FileInputStream(logFile);
									byte[] bytes = new byte[(int) logFile.length()];
									fis.read(bytes);
									fis.close();
									JSONObject obj = HttpPostClient.sendReqJson(url, new String[]{"deviceid","content"}, userid,new String(bytes));
									if(obj!=null && "1".equals(obj.getString("type"))){
										// A file is deleted only after a type "1" reply; on any
										// other reply or an IOException it stays for the next run.
										deleteErrLog(new File[]{logFile});
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
				}
			}
		}
	}
	
    /**
     * Null arrays and null entries are skipped; the result of delete is ignored.
     */
    public void deleteErrLog(File[] files){
    	if (files != null) {
			for (int i=0 ; i<files.length ; i++) {
				File file = files[i];
				if(file!=null){
					file.delete();
				}
			}
		}
    }
	
}
