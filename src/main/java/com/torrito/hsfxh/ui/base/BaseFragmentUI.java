/*
 * Serves as a base FragmentActivity that registers itself with WsApplication on create and
 * unregisters in finish. It also holds a shared loading dialog and caches the inflater and screen
 * metrics. Once attached to a window, every activity except MainUI gets a swipe-right-to-close
 * gesture. A GestureDetector receives touches from the decor view and from the first ListView or
 * ScrollView in the content, and a qualifying fling calls finish.
 */
package com.torrito.hsfxh.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrito.hsfxh.WsApplication;
import com.torrito.hsfxh.ui.MainUI;
import com.torrito.hsfxh.ui.dialog.FlippingLoadingDialog;
import com.torrito.hsfxh.util.TLog;

public class BaseFragmentUI extends FragmentActivity {
	public LayoutInflater layoutInflater;

	public DisplayMetrics dm = new DisplayMetrics();

	public View leftBtn;

	public TextView rightBtn;


	public FlippingLoadingDialog mLoadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWsApplication().registerActivity(this);
		layoutInflater = LayoutInflater.from(this);
		// The loading dialog exists only after onCreate, so the show and dismiss helpers must not
		// be called earlier.
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

	}

	@Override
	public void onAttachedToWindow() {
		TLog.i("onAttachedToWindow Fragment");
		if(this instanceof MainUI){
			//暂时不使用右滑退出页面
			TLog.i("不是这货!");
		}else{
			initFling();
		}
		
	}
	GestureDetector gd = null;
	
	
	public void initFling(){
		gd = new GestureDetector(this, new GestureDetector.OnGestureListener() {
		
			private int verticalMinDistance = 200;
			
		
			
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling counts only when the finger moves more than 200 px to the right and
				// horizontal speed exceeds 200 px/s. For example, a move from x=100 to x=350 at
				// 500 px/s closes the page, while a leftward move never does.
				if(e2 != null && e1 != null && (e2.getX() - e1.getX() > verticalMinDistance) && Math.abs(velocityX) > 200) {
					BaseFragmentUI.this.finish();
				}
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
		
		
		View.OnTouchListener touchListener = new View.OnTouchListener() {
		
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every callback returns false, so events are never consumed and the list or
				// scroll view still handles its own scrolling.
				return gd.onTouchEvent(event);
			}
		};
		// Lists and scroll views take touches themselves, so the detector also listens on the
		// first one found; otherwise swipes over them would not reach the decor view.
		ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
		if (viewGroup != null) {
			View listView = findChildListView(viewGroup);
			if (listView != null) {
				// 让滑动事件作用在ListView上
				listView.setOnTouchListener(touchListener);
			}
		}

		View view = getWindow().getDecorView();
		view.setOnTouchListener(touchListener);
	}
	
	/**
	 * Depth-first search that returns the first ListView or ScrollView, descending into each
	 * nested ViewGroup before moving to its next sibling; returns null when there is none.
	 */
	public View findChildListView(ViewGroup view) {
		int len = view.getChildCount();
		View temp;
		for (int i = 0; i < len; i++) {
			temp = view.getChildAt(i);
			if (temp == null) {
				continue;
			}
			if (temp instanceof ListView) {
				TLog.i("find listview");
				return temp;
			} else if (temp instanceof ScrollView) {
				TLog.i("find scrollview");
				return temp;
			} else if (temp instanceof ViewGroup) {
				temp = findChildListView((ViewGroup) temp);
				if (temp == null) {
					continue;
				}
				return temp;
			} else {
				continue;
			}
		}
		return null;
	}
	
	

	public BaseFragmentUI() {
		super();
	}

	public TextView titleTv = null;

	@Override
	public void finish() {
		// Unregisters from WsApplication before the normal finish, pairing with registerActivity
		// in onCreate.
		getWsApplication().finishActivity(this);
		super.finish();
	}
	
	

	public void showCustomDialog() {
		showCustomDialog("请求中...");
	}
	
	public void dismissCustomDialog() {
		mLoadingDialog.dismiss();
	}
	
	public void showCustomDialog(String text) {
		mLoadingDialog.setText(text);
		mLoadingDialog.show();
	}
	

	public WsApplication getWsApplication() {
		return (WsApplication) getApplication();
	}

	public void finishActivity(Activity act) {
	}

	public void showToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public int getDimensionPixelSize(int id) {
		return getResources().getDimensionPixelSize(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog so it is not left on the destroyed window.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

}
