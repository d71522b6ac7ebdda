/*
 * Shows a full-screen splash, which may swap in a cached image described by a JSON string in
 * shared preferences, then opens MainUI after a delay and closes itself. fillContent can replace
 * the default one-second staytime, so it runs before the delayed task is scheduled.
 */
package com.torrito.hsfxh.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.torrito.hsfxh.R;
import com.torrito.hsfxh.ui.base.BaseUI;
import com.torrito.hsfxh.util.FileUtils;
import com.torrito.hsfxh.util.SharedPreferencesUtil;
import com.torrito.hsfxh.util.StringUtils;
import com.torrito.hsfxh.util.TaskExecutor;

import java.io.File;

public class WelcomeUI extends BaseUI {

	ImageView welcomeImg;
	long staytime = 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 // Window features must be requested before setContentView; calling this later makes
		 // Android throw.
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_welcome);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setStatusBarUpperAPI21();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setStatusBarUpperAPI19();
		} 
		initViews();
		fillContent();
		TaskExecutor.scheduleTaskOnUiThread(staytime,new Runnable() {
			
			@Override
			public void run() {
				// Skips navigation if the splash is already finishing, for example when back was
				// pressed during the delay.
				if(WelcomeUI.this.isFinishing()){
					return;
				}
				SharedPreferencesUtil.getString("GESTURE_LOCK_PWD", "");
			    startActivity(new Intent(WelcomeUI.this,MainUI.class));
			    // Finishing here removes the splash from the back stack, so back from MainUI does
			    // not return to it.
			    WelcomeUI.this.finish();
			}
		});
	}

	
	public void initViews() {
		welcomeImg = (ImageView) findViewById(R.id.welcome_img);
	}


	public void fillContent() {
		String content = SharedPreferencesUtil.getString("RESOURCE_APP_SPLASH", "");
		//{image:'final/pics/logo.png',endtime:'time',staytime:'35000'}
		if(StringUtils.isNotBlank(content)){
			try {
				JSONObject obj = JSONObject.parseObject(content);
				String image = obj.getString("image");
				long endtime = obj.getLongValue("endtime");
				staytime = obj.getLongValue("staytime");
		        // Zero or negative values fall back to 1000 ms; a missing key reads as 0 through
		        // getLongValue, so it also yields 1000.
		        staytime = staytime < 1 ? 1000 : staytime;
		        // endtime is compared with epoch milliseconds; once it has passed, the default
		        // image stays.
		        if(endtime > System.currentTimeMillis()){
					String guidePath = FileUtils.getPath(FileUtils.FolderType.DOWNLOAD);
					File file = new File(guidePath + "/" + image);
					// The image name is resolved inside the download folder; if the file is
					// absent, the default image is kept.
					if(file.exists()){
						Bitmap bmp = BitmapFactory.decodeFile(guidePath + "/" + image);
						welcomeImg.setImageBitmap(bmp);
					}
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	
	
	

}
