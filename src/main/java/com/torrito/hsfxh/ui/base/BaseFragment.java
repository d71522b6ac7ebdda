/*
 * Provides a base Fragment whose subclasses build their layout into the protected view field,
 * which onCreateView returns and findViewById searches. It caches the activity's inflater and
 * screen metrics in onCreate and offers progress, empty-state and toast helpers.
 */
package com.torrito.hsfxh.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torrito.hsfxh.WsApplication;
import com.torrito.hsfxh.util.TLog;

public abstract class BaseFragment extends Fragment{

	protected LayoutInflater layoutInflater;
	
	protected View view;
	
	public View noneDataView;
	
	public DisplayMetrics dm = new DisplayMetrics();
	
	
	
	public ProgressBar progressBar  = null;
	
	public TextView titleTv = null;

	/**
	* @Title   : updateProcess void
	* @Description :更新上传或者下载的进度条
	* 
	* @param progress
	*/
	public void updateProcess(int progress) {
		if (progressBar != null) {
			// Any value up to 99 sets the bar: 50 through the first branch, 95 through the last. A
			// value of 100 or more hides the bar instead.
			if (progress > 1 && progress < 90) {
				progressBar.setProgress(progress);
			} else if (progress > 99) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setProgress(progress);
			}
		}
	}

	
	public abstract void fillContent();
	
	
	public abstract void fillContent(String... values);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = LayoutInflater.from(getActivity());
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
	
	
	/**
	* @Title   : getTlxApplication WsApplication
	* @Description :获取系统的Application
	* @return
	*/
	public WsApplication getTlxApplication(){
		return WsApplication.getInstance();
	}

	/**
	 * 在当前布局中查找控件
	 */
	public View findViewById(int id) {
		// Until a subclass assigns view, this logs a warning and returns null.
		if (view != null) {
			return view.findViewById(id);
		} else {
			TLog.w("view为空!!!");
		}
		return null;
	}

	public void setTitleText(String text){}
	
	public void showNoneData(LinearLayout view){
		// One TextView is created lazily and reused, so it must be detached from any earlier
		// parent before it is added again.
		if(noneDataView == null){
			TextView noneDataTv = new TextView(getActivity());
			noneDataTv.setText("暂无数据");
			noneDataView = noneDataTv;
		}
		view.addView(noneDataView);
	}
	
	public void showToastMsg(String msg){
		if (getActivity() != null) {
			// Skipped when the fragment is detached; the application context keeps the toast from
			// depending on the activity.
			Toast.makeText(WsApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Returns the view the subclass assigned; null means the fragment shows no UI.
		return view;
	}

}
