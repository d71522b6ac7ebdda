/*
 * Base activity that subclasses extend for shared screen setup. On create it registers itself with
 * the application object, writes the display metrics into a static field shared by every instance,
 * and builds the loading dialog and inflater that subclasses use. When it attaches to its window
 * it can install a right-swipe gesture on the decor view that finishes the activity. setFlingState
 * only has an effect if it is called before onAttachedToWindow, because the flag is read there
 * once. The class also offers status-bar, visibility, toast, keyboard and content-URI path
 * helpers, and it dismisses the loading dialog in onDestroy.
 */
package com.torrito.hsfxh.ui.base;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrito.hsfxh.WsApplication;
import com.torrito.hsfxh.ui.dialog.FlippingLoadingDialog;
import com.torrito.hsfxh.util.TLog;

public class BaseUI extends Activity {
    public TextView rightBtn;
    public ImageView rightImg;
    public View leftBtn;

    /**
     * Static, so all activities share one object, and each onCreate overwrites it with the current
     * display size.
     */
    public static DisplayMetrics dm = new DisplayMetrics();
    public FlippingLoadingDialog mLoadingDialog;
    public LayoutInflater layoutInflater;
    public View noneDataView;

    /**
     * Defaults to true, so swipe-to-close is on unless a subclass turns it off before the window
     * attaches.
     */
    boolean flingFlag = true;

    /**
     * Stays null until initFling runs.
     */
    GestureDetector gd = null;//手势识别


    public String title = "";    //保存着当前显示为标题的字符串

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWsApplication().registerActivity(this);

        // Fills the shared static metrics before any subclass code that runs after super.onCreate
        // can read them.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Created once for each activity; showCustomDialog replaces its text before every show.
        mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
        layoutInflater = LayoutInflater.from(this);

    }

    /**
     * android 5.0 以上由窗口绘制状态栏背景,内容不为系统 View 预留空间
     */
    public void setStatusBarUpperAPI21() {
        Window window = getWindow();
        //取消透明状态栏标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        //由窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Reads the first child of the content frame, so this must run after setContentView.
        // Before that the child is null and only the window flags change.
        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            //注意不是设置 ContentView 的 FitsSystemWindows, 而是设置 ContentView 的第一个子 View . 使其不为系统 View 预留空间.
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }

    }

    /**
     * Android 4.4 以上设置透明状态栏,内容不为系统 View 预留空间
     */
    public void setStatusBarUpperAPI19() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View statusBarView = mContentView.getChildAt(0);
        //移除假的 View.
        if (statusBarView != null && statusBarView.getLayoutParams() != null && statusBarView.getLayoutParams().height == getStatusBarHeight()) {
            mContentView.removeView(statusBarView);
        }

        //不预留系统空间
        if (mContentView.getChildAt(0) != null) {
            ViewCompat.setFitsSystemWindows(mContentView.getChildAt(0), false);
        }

    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        // Stays 0 when the platform has no "status_bar_height" dimen, because getIdentifier then
        // returns 0.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getDimension(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    /**
     * 设置是否启用右滑关闭
     */
    public void setFlingState(boolean flag) {
        flingFlag = flag;
    }

    @Override
    public void onAttachedToWindow() {
        TLog.i("onAttachedToWindow:" + flingFlag);
        // The flag is checked only here, so a later setFlingState call does not add or remove the
        // listener.
        if (flingFlag) initFling();
    }


    public void initFling() {
        gd = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            // Despite its name, this threshold is compared with the horizontal distance.
            private int verticalMinDistance = 200;


            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e2 != null && e1 != null) {
                    // 紧接在触下事件（MotionEvent down）之后发生
                    // e1：第1个ACTION_DOWN MotionEvent
                    // e2：最后一个ACTION_MOVE MotionEvent
                    // velocityX：X轴上的移动速度。
                    // velocityY：Y轴上的移动速度。
                    if (e2.getX() - e1.getX() > verticalMinDistance && Math.abs(velocityX) > 200) { //侧滑
                        finish();
                    }
                }
                // Returns false even after finishing, so the gesture is never reported as
                // consumed.
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false; // 返回值跟onFling一样
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
        });

        View.OnTouchListener gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gd.onTouchEvent(event);
            }
        };
        // A listener on the decor view only receives touches that no child view consumed first.
        View decorView = getWindow().getDecorView();
        decorView.setOnTouchListener(gestureListener);
    }

    /**
     * Depth-first search in child order. It returns the first ListView or ScrollView, looking
     * inside a nested group before moving to later siblings, and returns null when none is found.
     */
    private View findChildListView(ViewGroup view) {
        View listView = null;
        int len = view.getChildCount();

        View temp;
        for (int i = 0; i < len; i++) {
            temp = view.getChildAt(i);
            if (temp instanceof ListView) {
                TLog.i("find listview");
                return temp;
            } else if (temp instanceof ScrollView) {
                TLog.i("find scrollview");
                return temp;
            } else if (temp instanceof ViewGroup) {
                listView = findChildListView((ViewGroup) temp);
                if (listView != null) {
                    return listView;
                }
            }
        }

        return listView;
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 隐藏view
     */
    public static void hiddenViews(View... views) {
        setViewsVisible(false, views);
    }

    /**
     * 显示view
     */
    public static void showViews(View... views) {
        setViewsVisible(true, views);
    }

    /**
     * 设置visible
     */
    public static void setViewsVisible(boolean isVisible, View... views) {
        // false maps to GONE rather than INVISIBLE, so hidden views also give up their layout
        // space.
        setViewsVisible(isVisible ? View.VISIBLE : View.GONE, views);
    }

    public static void setViewsVisible(int visibility, View... views) {
        // A null array is ignored, but a null element throws a NullPointerException.
        if (views == null) return;
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(visibility);
        }
    }

    public void hideNoneData(LinearLayout view) {
        // Does nothing when no placeholder view is set.
        if (noneDataView != null) {
            view.removeView(noneDataView);
        }
    }

    public WsApplication getWsApplication() {
        return WsApplication.getInstance();
    }

    /**
     * 显示toast
     */
    public void showToastMsg(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示toast
     */
    public static void showToastMsg(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    public void showCustomDialog() {
        showCustomDialog("请求中...");
    }

    public void dismissCustomDialog() {
        mLoadingDialog.dismiss();
    }

    public void showCustomDialog(String text) {
        // Skips showing while the activity is finishing, because its window may no longer accept a
        // dialog.
        if (!isFinishing()) {
            mLoadingDialog.setText(text);
            mLoadingDialog.show();
        }
    }


    public void showSoftInputMethod(View view) {
        // Marks the window to want the keyboard visible, then asks the input manager to show it
        // for this view with no flags.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * 切换键盘显示状态
     */

    public void showInputMethod() {
        InputMethodManager m = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard: it shows it if hidden and hides it if shown. HIDE_NOT_ALWAYS
        // leaves a keyboard that was shown with SHOW_FORCED in place.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        // With no focused view there is no window token, so only the soft-input mode below is
        // applied.
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public  int getDimensionPixelSize(int resId){
       return  getResources().getDimensionPixelSize(resId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive its activity's window.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    protected String getAbsoluteImagePath(Uri uri) {
        // The scheme is only logged. Every URI, whatever its scheme, goes through the
        // content-resolver query below.
        String scheme = uri.getScheme();
        if ("android.resource".equals(scheme)) {
            TLog.i("SCHEME_ANDROID_RESOURCE");
        } else if ("file".equals(scheme)) {
            TLog.i("SCHEME_FILE");
        } else {
            TLog.i("SCHEME: " + scheme);
        }

        String[] proj = {MediaStore.Images.Media.DATA};
        // A null cursor makes the next line throw. An empty result makes moveToFirst return false,
        // and getString then throws.
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }
}
