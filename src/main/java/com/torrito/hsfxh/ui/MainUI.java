/*
 * Hosts the four-tab main screen, where each tab panel swaps fragments inside one container and
 * recolors the tab bar. onCreate publishes the instance and binds views and click handlers. It
 * then clears any back-stack entries the fragment manager already holds, adds the home fragment
 * and starts the update service. The other tabs are created on their first tap; later taps show
 * them and pass the panel's tag to fillContent as a url. onNewIntent can select a tab by index and
 * carry a url through the panel tag, and isFront tracks whether the screen is resumed.
 */
package com.torrito.hsfxh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrito.hsfxh.R;
import com.torrito.hsfxh.service.UpdateService;
import com.torrito.hsfxh.ui.base.BaseFragment;
import com.torrito.hsfxh.ui.base.BaseFragmentUI;
import com.torrito.hsfxh.ui.fragment.HomeFragment;
import com.torrito.hsfxh.ui.fragment.Tab2Fragment;
import com.torrito.hsfxh.ui.fragment.Tab3Fragment;
import com.torrito.hsfxh.ui.fragment.Tab4Fragment;
import com.torrito.hsfxh.util.StatusBarUtil;
import com.torrito.hsfxh.util.TLog;

public class MainUI extends BaseFragmentUI {

    ImageView tab1Img,tab2Img,tab3Img,tab4Img;
    TextView tab1Tv,tab2Tv,tab3Tv,tab4Tv;
    /**
     * Time in milliseconds of the last back press that showed the exit prompt; it starts at 0.
     */
    long pressTime=0;
    BaseFragment fragmentHome,fragmentClassify,fragmentCart,fragmentMine;
    public static MainUI instance;
    /**
     * True between onResume and onPause, and static so other classes can check whether this screen
     * is in front.
     */
    public static boolean isFront=false;
    public WebView webview;
    /**
     * Selected tab from 1 to 4, set by setSelectItem(TextView). It stays 0 until a tab click,
     * because fillContent adds home without selecting it.
     */
    int currentIndex;


    public static MainUI getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TLog.i("MainUI create!!");
        instance=this;
        initViews();
        initEvents();
        fillContent();
        StatusBarUtil.StatusBarLightMode(this);
        checkVersion();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TLog.i("MainUI onNewIntent!!");
        // The index defaults to -1 when the extra is absent, so such an intent changes no tab;
        // only 1 to 4 select anything.
        int index=intent.getIntExtra("index",-1);
        String url=intent.getStringExtra("url");
        if(index>0){
            setSelectItem(index,url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront=true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront=false;
    }

    public void checkVersion(){
        // Asks UpdateService for a version check through the "checkversion" extra.
        Intent intent=new Intent(this,UpdateService.class);
        intent.putExtra("checkversion","1");
        startService(intent);
    }

    public void initViews(){
        tab1Tv=(TextView)findViewById(R.id.tab1_tv);
        tab2Tv=(TextView)findViewById(R.id.tab2_tv);
        tab3Tv=(TextView)findViewById(R.id.tab3_tv);
        tab4Tv=(TextView)findViewById(R.id.tab4_tv);
        tab1Img=(ImageView)findViewById(R.id.tab1_img);
        tab2Img=(ImageView)findViewById(R.id.tab2_img);
        tab3Img=(ImageView)findViewById(R.id.tab3_img);
        tab4Img=(ImageView)findViewById(R.id.tab4_img);
    }


    private void hideFragment(FragmentTransaction transaction) {
       // The back-stack count is only logged.
       int cnt=getSupportFragmentManager().getBackStackEntryCount();
        TLog.i("fragmentCnt :"+cnt);
        // Hides whichever of the four fragments exist and skips any never created, so every tab
        // handler can call this before showing its own fragment.
        if (fragmentHome != null) {
            transaction.hide(fragmentHome);
         }
        if (fragmentClassify != null) {
            transaction.hide(fragmentClassify);
        }

        if (fragmentCart != null) {
            transaction.hide(fragmentCart);
        }

        if (fragmentMine != null) {
            transaction.hide(fragmentMine);
        }

    }

    public void setSelectItem(int index,String url){
        // Does nothing when index is already the current tab. Otherwise the url rides on the
        // panel's tag and performClick runs the same handler as a tap: for example, index 3 with
        // url u sets tab3_panel's tag to u, and the cart handler reads it back.
        if(currentIndex!=index){
          switch (index){
              case 1:
                  findViewById(R.id.tab1_panel).setTag(url);
                  findViewById(R.id.tab1_panel).performClick();
                  break;
              case 2:
                  findViewById(R.id.tab2_panel).setTag(url);
                  findViewById(R.id.tab2_panel).performClick();
                  break;
              case 3:
                  findViewById(R.id.tab3_panel).setTag(url);
                  findViewById(R.id.tab3_panel).performClick();
                  break;
              case 4:
                  findViewById(R.id.tab4_panel).setTag(url);
                  findViewById(R.id.tab4_panel).performClick();
                  break;
           }
     }
}

    public void setSelectItem(TextView view){
        if(view!=null){
            // All four labels are reset to black before the chosen one gets the active color.
            // Identity matching then sets the icons and currentIndex, so a view that is none of
            // the four tabs changes text colors but leaves the icons and currentIndex unchanged.
            tab1Tv.setTextColor(getResources().getColor(R.color.black));
            tab2Tv.setTextColor(getResources().getColor(R.color.black));
            tab3Tv.setTextColor(getResources().getColor(R.color.black));
            tab4Tv.setTextColor(getResources().getColor(R.color.black));
            view.setTextColor(getResources().getColor(R.color.tab_menu_active));
            if(tab1Tv==view){
                currentIndex=1;
                tab1Img.setImageResource(R.drawable.icon_home_sel);
                tab2Img.setImageResource(R.drawable.icon_classify_nor);
                tab3Img.setImageResource(R.drawable.icon_shopcart_nor);
                tab4Img.setImageResource(R.drawable.icon_user_nor);
            }
            else if(tab2Tv==view){
                currentIndex=2;
                tab1Img.setImageResource(R.drawable.icon_home_nor);
                tab2Img.setImageResource(R.drawable.icon_classify_sel);
                tab3Img.setImageResource(R.drawable.icon_shopcart_nor);
                tab4Img.setImageResource(R.drawable.icon_user_nor);
            }

            else if(tab3Tv==view){
                currentIndex=3;
                tab1Img.setImageResource(R.drawable.icon_home_nor);
                tab2Img.setImageResource(R.drawable.icon_classify_nor);
                tab3Img.setImageResource(R.drawable.icon_shopcart_sel);
                tab4Img.setImageResource(R.drawable.icon_user_nor);
            }else if(tab4Tv==view){
                currentIndex=4;
                tab1Img.setImageResource(R.drawable.icon_home_nor);
                tab2Img.setImageResource(R.drawable.icon_classify_nor);
                tab3Img.setImageResource(R.drawable.icon_shopcart_nor);
                tab4Img.setImageResource(R.drawable.icon_user_sel);
            }
          }
    }


    public void initEvents(){
        findViewById(R.id.tab1_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                hideFragment(transaction);
                // This relies on fillContent in onCreate having already created fragmentHome.
                transaction.show(fragmentHome);
                // A plain tap reads whatever tag an earlier setSelectItem left on the panel, or
                // null if none was set.
                String url= (String)v.getTag();
                fragmentHome.fillContent(url);
                // commitAllowingStateLoss lets the switch commit even after the activity state has
                // been saved, though the change can then be lost if that state is restored.
                transaction.commitAllowingStateLoss();
                setSelectItem(tab1Tv);
            }
        });
        findViewById(R.id.tab2_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                hideFragment(transaction);
                // The first tap creates and adds the fragment without calling fillContent, so a
                // tag url is not passed on that tap; later taps show the fragment and pass the
                // tag. Tabs 3 and 4 follow the same pattern.
                if(fragmentClassify==null){
                    fragmentClassify=new Tab2Fragment();
                    transaction.add(R.id.fragment_content_main, fragmentClassify);
                    transaction.addToBackStack(null);
                }else{
                    transaction.show(fragmentClassify);
                    String url= (String)v.getTag();
                    fragmentClassify.fillContent(url);
                }
                transaction.commitAllowingStateLoss();
                setSelectItem(tab2Tv);
            }
        });
        findViewById(R.id.tab3_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                hideFragment(transaction);
                if(fragmentCart==null){
                    fragmentCart=new Tab3Fragment();
                    transaction.add(R.id.fragment_content_main, fragmentCart);
                    transaction.addToBackStack(null);
                }else{
                    transaction.show(fragmentCart);
                    String url= (String)v.getTag();
                    fragmentCart.fillContent(url);
                }
                transaction.commitAllowingStateLoss();
                setSelectItem(tab3Tv);
            }
        });

        findViewById(R.id.tab4_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                hideFragment(transaction);
                if(fragmentMine==null){
                    fragmentMine=new Tab4Fragment();
                    transaction.add(R.id.fragment_content_main, fragmentMine);
                    transaction.addToBackStack(null);
                }else{
                    transaction.show(fragmentMine);
                    String url= (String)v.getTag();
                    fragmentMine.fillContent(url);
                }
                transaction.commitAllowingStateLoss();
                setSelectItem(tab4Tv);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       boolean flag=false;
       if(keyCode==KeyEvent.KEYCODE_BACK){
           // Two back presses within 800 ms exit the app. For example, a first press at time t
           // shows a prompt and stores t; a second press at t+500 finishes the screen and ends the
           // process, while one at t+900 only shows the prompt again.
           if(System.currentTimeMillis()-pressTime>800){
               pressTime=System.currentTimeMillis();
               showToastMsg("再按一次, 退出程序");
           }else{
               finish();
               android.os.Process.killProcess(android.os.Process.myPid());
               System.exit(0);
            }
           // Back is always reported as handled, so the default back handling never runs here.
           flag=true;
        }else{
           flag=super.onKeyDown(keyCode, event);
        }
         return flag;
    }

    public void fillContent(){
        int cnt=getSupportFragmentManager().getBackStackEntryCount();
        // A non-zero count means the fragment manager already holds back-stack entries when this
        // runs. In that case the container's views are removed and the stack is popped, with each
        // pop run at once and any exception printed and skipped, so home is then added to an empty
        // stack.
        if (cnt==0) {
            TLog.i("fragment正常!"+cnt);
         } else {
            FrameLayout view=(FrameLayout)findViewById(R.id.fragment_content_main);
            TLog.i("fragment异常!"+cnt+",开始清除!"+view.getChildCount());
            view.removeAllViews();
            FragmentManager fm = getSupportFragmentManager();
            for (int i = 0; i < cnt; ++i) {
               try{
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fm.executePendingTransactions();
               }catch (Exception e){
                   e.printStackTrace();
               }
          }
    }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A new home fragment is created, added and put on the back stack, so fragmentHome is set
        // once this method returns.
        fragmentHome=new HomeFragment();
        transaction.add(R.id.fragment_content_main, fragmentHome);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN );
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
