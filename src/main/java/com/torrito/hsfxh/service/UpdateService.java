/*
 * Service started to check for an app update and to run BootSynRunnable. It stops itself right
 * after starting its threads. The version check posts the installed version code to the server,
 * stores the returned URL whitelist for Net.isNoJumpUrl, and opens NewVersionUI on the main thread
 * when the server's version code is higher.
 */
package com.torrito.hsfxh.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrito.hsfxh.net.HttpPostClient;
import com.torrito.hsfxh.net.Net;
import com.torrito.hsfxh.ui.NewVersionUI;
import com.torrito.hsfxh.util.DeviceUtils;
import com.torrito.hsfxh.util.SharedPreferencesUtil;
import com.torrito.hsfxh.util.TLog;

import java.util.HashMap;

/**
 * 后台app自动更新检测服务
 * 
 */
public class UpdateService extends Service implements Runnable {
	String type,msg;
	/**
	 * Created with the service object on the main thread, so work posted here runs on the main
	 * looper.
	 */
	Handler handler = new Handler();
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		String flag = intent.getStringExtra("checkversion");
		// Only the extra "checkversion" equal to "1" starts the version check, while
		// BootSynRunnable runs on every start.
		if("1".equals(flag)){
			new Thread(this).start();
		}
    	stopSelf();//完成意图，执行一次后就停掉
    	
    	new Thread(new BootSynRunnable()).start();
    	
		return START_NOT_STICKY; //被系统杀死后不自动重启
	}

	@Override
	public void run() {
		String url = Net.getHost()+"/app/version.do";
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		int versionCode = DeviceUtils.getAppVersionCode(this);// app的版本号
		mParams.put("clientVersion", versionCode);
		mParams.put("clientOsType", "1");// 1代表安卓机
		JSONObject obj = HttpPostClient.sendReqJson(url, mParams);
		if(obj!=null){
			this.type = obj.getString("type");
			this.msg = obj.getString("msg");
			if("1".equals(this.type)){
				try {
					JSONArray whiteListJson = obj.getJSONArray("whitelist");
					if(whiteListJson!=null){
						SharedPreferencesUtil.putString("WHITEURL_LIST_JSON", whiteListJson.toJSONString());
					}
					JSONObject data = obj.getJSONObject("data");
					final Version version = JSON.toJavaObject(data, Version.class);
					// Example: with installed code 5, server code 6 opens the update screen, while
					// 5 or a null code does nothing.
					if(version.getVersioncode()!=null && version.getVersioncode() > versionCode){//有新版本
						TLog.i("调用自动更新接口,发现新版本:"+version.versionname);
						handler.post(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(UpdateService.this, NewVersionUI.class);
								// Starting an activity from a service context requires the new
								// task flag.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("version", version);
								startActivity(intent);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
