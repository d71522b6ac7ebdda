/*
 * Shows an upgrade prompt for the Version passed in the launching intent and, on confirmation,
 * downloads the package through HttpPostClient while a horizontal progress dialog tracks percent
 * progress. Download callbacks are relayed to a Handler created in downloadApk. That Handler also
 * runs a two-minute timeout, which acts only while the shared complete flag is still false. On
 * success the package goes to the system installer, and one second later every activity registered
 * with WsApplication is finished. Storage and camera permissions are requested at startup on API
 * 23 and above.
 */
package com.torrito.hsfxh.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.torrito.hsfxh.R;
import com.torrito.hsfxh.WsApplication;
import com.torrito.hsfxh.net.HttpPostClient;
import com.torrito.hsfxh.service.Version;
import com.torrito.hsfxh.ui.base.BaseUI;
import com.torrito.hsfxh.ui.base.IUi;
import com.torrito.hsfxh.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
* @Description 升级提示对话框
* 
*/
public class NewVersionUI extends BaseUI implements IUi{
	
	Version version;
	
	TextView versionInfoTv;
	TextView versionNameTv;
	
	DownloadManager downloadManager = null;
	
	
	ProgressDialog pBar = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_version);
		// The order matters: initParams must set version and initViews must bind the text views
		// before fillContent writes to them.
		initParams();
		initViews();
		initEvents();
		fillContent();
		checkPermission();
	}
	
	public void initParams() {
		Intent intent = getIntent();
		// The launching intent must carry extras holding a serialized Version under the key
		// "version"; a missing key leaves version null, which fillContent and the update button
		// both check for.
		version = (Version)intent.getExtras().getSerializable("version");
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
	}

	public void fillContent() {
		// With no version, the text views keep whatever text the layout gives them.
		if(version != null){
			versionInfoTv.setText(version.descript);
			versionNameTv.setText("版本号" + version.versionname);
		}
		
	}

	@Override
	public void initViews() {
		versionInfoTv = (TextView) findViewById(R.id.version_tv);
		versionNameTv = (TextView) findViewById(R.id.versionname_tv);
	}
	
	/**
	* @Title   : downloadUrl void
	* @Description :下载新版本安装包 
	* 
	* @param version
	*/
	public void downloadUrl(final Version version){
		downloadApk(version);
	}
	
	/**
	* @Fields DOWN_LOAD_TIMEOUT : 下载超时时间
	*/
	final int DOWN_LOAD_TIMEOUT = 1000 * 60 * 2;
	/**
	* @Fields complete : 下载完成
	*/
	boolean complete = false;
	/**
	* @Title   : downloadApk void
	* @Description :下载文件 
	* 
	* @param version
	*/
	public void downloadApk(final Version version) {
		// Max is 100, so values from onDownloading are read as percentages; because the dialog is
		// non-cancelable, the back key cannot close it.
		pBar = new ProgressDialog(NewVersionUI.this,ProgressDialog.THEME_HOLO_LIGHT);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setMax(100);
		pBar.setCancelable(false);
		pBar.show();
		// The Handler is created on the calling thread, which is the click handler's UI thread, so
		// every runnable posted below runs there and may touch views.
		final Handler handler = new Handler();
		// Fires after DOWN_LOAD_TIMEOUT, 1000 * 60 * 2 = 120000 ms; if the success callback has
		// not set complete by then, the dialog is closed and a timeout toast is shown.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!complete){
					pBar.dismiss();
					showToastMsg("下载超时,请稍后再试!");
				}
			}
		}, DOWN_LOAD_TIMEOUT);
		HttpPostClient.download(version.getDownloadurl(), new HttpPostClient.OnDownloadListener() {
			@Override
			public void onDownloadSuccess(final File file) {
				// Set before scheduling the installer so the pending timeout runnable sees the
				// download as finished.
				complete = true;
				// Waits 500 ms before launching the installer.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
					     showToastMsg("开始安装..");
						 Intent intent = new Intent(Intent.ACTION_VIEW);
						 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Uri data;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							// 授予临时共享权限
							intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							data = FileProvider.getUriForFile(NewVersionUI.this.getApplicationContext(), "com.torrito.hsfxh.fileProvider", file);
							intent.setDataAndType(data, "application/vnd.android.package-archive");
						} else {
							 data = Uri.fromFile(file);
							 intent.setDataAndType(data, "application/vnd.android.package-archive");
						}
						 startActivity(intent);
						 
						 // One second after the installer starts, all activities tracked by
						 // WsApplication are closed, followed by this one.
						 handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								WsApplication.getInstance().finishAll();
								NewVersionUI.this.finish();
							}
						}, 1000);
						
					}
				}, 500);
			}
			
			@Override
			public void onDownloading(final int progress) {
				// Each progress value is posted to the handler's thread before the dialog is
				// updated.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(pBar != null){
							pBar.setProgress(progress);
						}
					}
				});
			}
			
			@Override
			public void onDownloadFailed(final Exception e) {
				// Dismisses the progress dialog, then reports the error twice: a toast with the
				// exception message and a dismissible alert.
				handler.post(new Runnable() {
					@Override
					public void run() {
						pBar.dismiss();
						showToastMsg("下载失败..:" + e.getMessage());
						AlertDialog dialog = new AlertDialog.Builder(NewVersionUI.this).setCancelable(true).setTitle("下载失败").setMessage("网络异常，请稍后再试!").setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
						dialog.show();
						
					}
				});
			}
		});
	}

	private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
	
	public void checkPermission(){
		int hasCameraPermission;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permissionStrs = new ArrayList<String>();
			// Only permissions not yet granted are collected, and they are all requested in one
			// call with code 123. When both are already granted the list is empty and no request
			// is made. Below API 23 (M) nothing is asked at runtime.
			int hasWriteSdcardPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if(hasWriteSdcardPermission != PackageManager.PERMISSION_GRANTED){
				permissionStrs.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
			if(hasCameraPermission != PackageManager.PERMISSION_GRANTED){
				permissionStrs.add(Manifest.permission.CAMERA);
			}
			String[] permissions = permissionStrs.toArray(new String[0]);
			if (permissionStrs.size() > 0) {
				requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS);
			}
		}
	}

	
	/**
	* @Description  设置页面事件监听
	* @return void 返回类型
	* 
	*/ 
	@Override
	public void initEvents() {
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewVersionUI.this.finish();
			}
		});
		findViewById(R.id.update_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download starts only when there is a version with a non-blank download URL;
				// otherwise the tap does nothing.
				if(version != null && StringUtils.isNotBlank(version.downloadurl)){
					showToastMsg("开始下载!");
					downloadUrl(version);
				}
			}
		});
		//拦截外部点击，不做处理
		getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	
	
}
