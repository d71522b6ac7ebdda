/*
 * Runs the account login screen. On creation it starts a background sync that caches server
 * resource data in shared preferences. The login button checks both fields and starts a login
 * task; on success that task stores a token and a host, opens MainUI and closes this screen. The
 * register and recovery buttons open ChildUI on the matching web addresses. Both tasks show a
 * dialog in onPreExecute and close it in onPostExecute, where they read the response that
 * doInBackground stored with setResult.
 */
package com.torrito.hsfxh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrito.hsfxh.R;
import com.torrito.hsfxh.net.HttpPostClient;
import com.torrito.hsfxh.net.MyAsyncTask;
import com.torrito.hsfxh.net.Net;
import com.torrito.hsfxh.ui.base.BaseUI;
import com.torrito.hsfxh.util.DeviceUtils;
import com.torrito.hsfxh.util.SharedPreferencesUtil;
import com.torrito.hsfxh.util.StringUtils;

import java.util.Random;

public class LoginV2UI extends BaseUI {
    /**
     * Static reference to the latest created login screen, assigned in onCreate.
     */
    public static  LoginV2UI instance=null;
    private EditText userEt,pwdEt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_v2);
        instance=this;
        initViews();
        initEvent();
        new ResourcesSynTask().execute();
    }

    public void initEvent(){
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account=userEt.getText().toString();
                String password=pwdEt.getText().toString();
                // The account is checked before the password, so when both are blank only the
                // account prompt appears.
                if(StringUtils.isBlank(account)){
                    showToastMsg("请输入账号!");
                }else if(StringUtils.isBlank(password)){
                    showToastMsg("请输入密码!");
                }else{
                    new LoginTask(account,password).execute();
                }
            }
        });

        findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ChildUI reads this "url" extra in initParams and loads it into its web view.
                Intent intent=new Intent(LoginV2UI.this,ChildUI.class);
                intent.putExtra("url",Net.getRegisterUrl());
                startActivity(intent);
            }
        });

        findViewById(R.id.forgetaccount_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginV2UI.this,ChildUI.class);
                intent.putExtra("url",Net.getFindPwdUrl());
                startActivity(intent);
            }
        });
    }

    public void initViews(){
        userEt=(EditText)findViewById(R.id.user_et);
        pwdEt=(EditText)findViewById(R.id.password_et);
    }

    class ResourcesSynTask extends MyAsyncTask<Void,Void,Void>{
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissCustomDialog();
            // Each of the three parts is cached as JSON text only when present, so a reply that
            // lacks one leaves the value already stored under that key.
            if(isOk()&&result!=null){
                JSONObject switchMap=result.getJSONObject("switchMap");
                JSONObject splash=result.getJSONObject("splash");
                JSONArray whiteListJson=result.getJSONArray("whitelist");
                if(switchMap!=null){
                    SharedPreferencesUtil.putString("RESOURCE_APP_MAP",switchMap.toJSONString());
                }
                if(splash!=null){
                    SharedPreferencesUtil.putString("RESOURCE_APP_SPLASH",splash.toJSONString());
                }
                if(whiteListJson!=null){
                    SharedPreferencesUtil.putString("WHITEURL_LIST_JSON",whiteListJson.toJSONString());
                }

            }else{
                 // On failure, the base task's message is shown as a toast.
                 showToastMsg(getMsg());
              }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showCustomDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String deviceid= DeviceUtils.getDeviceId();
            // The name array lines up by position with the values that follow, and os is sent as
            // "1".
            JSONObject obj = HttpPostClient.sendReqJson(Net.getHost() + "/app/resourceSyn.do",new String[]{"deviceid", "os"},
                    deviceid, "1");
            setResult(obj);
            return null;
        }
    }

    class LoginTask extends MyAsyncTask<Void,Void,Void>{
        private String account,pwd;
        /**
         * Keeps the typed account and password for use on the background thread.
         */
        public LoginTask(String account,String pwd){
            this.account=account;
            this.pwd=pwd;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissCustomDialog();
            // Login completes only when the response has a data object. The host saved as
            // DEFAULT_HOST is derived from the account, the same way as the address the request
            // was sent to.
            if(isOk()&&result!=null) {
                JSONObject obj=result.getJSONObject("data");
                if(obj!=null){
                    String token=obj.getString("token");
                    SharedPreferencesUtil.putString("USER_APP_TOKEN",token);
                    SharedPreferencesUtil.putString("DEFAULT_HOST",Net.getHost(account));
                    showToastMsg("登录成功");
                    Intent intent=new Intent(LoginV2UI.this,MainUI.class);
                    // MainUI opens with step 1 and this screen finishes, so pressing back does not
                    // return to login.
                    intent.putExtra("step",1);
                    startActivity(intent);
                    finish();
                }
            }else{
                showToastMsg(getMsg());
            }
          }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showCustomDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String deviceid= DeviceUtils.getDeviceId();
            // pubkey is a random number from 0 to 9998, written as text.
            String pubkey=""+new Random().nextInt(9999);
            String encodePwd="132123123123";
            // The server address is chosen from the account through Net.getHost(account), and the
            // typed password is sent as origpassword.
            JSONObject obj = HttpPostClient.sendReqJson(Net.getHost(account) + "/app/login.do",new String[]{"userid",
                            "origpassword","password", "deviceid","pubkey", "os"},
                            account, pwd,encodePwd, deviceid,pubkey, "1");
            setResult(obj);
            return null;
        }
    }
}
