/*
 * Login screen that checks the typed credentials and starts password login, and that finishes QQ
 * and Sina sign-in by checking the platform uid against the server. The third-party callbacks
 * store the platform token and expiry in SharedData and in the token keepers, then run
 * IsAuthenHJTask. That task either completes the login through optAfterLoginSuccess or opens
 * BindActivity with request code 3. onActivityResult then routes the results of BindActivity, the
 * cascaded register and forgot-password screens, and the QQ and Sina SDKs. Every successful login
 * sends the ACTION_LOGIN broadcast.
 */
package com.quavivik.loginmodule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quavivik.loginmodule.utils.AppPara;
import com.quavivik.loginmodule.utils.HttpRequest;
import com.quavivik.loginmodule.utils.LoginUtils;
import com.quavivik.loginmodule.utils.SharedData;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseLoginActivity {

    /**
     * Latest values read from the form on a login click; the username is trimmed, while the
     * password is kept exactly as typed.
     */
    private String mUsername,mPassword;
    /**
     * Created in onCreate, so the third-party callbacks that write tokens through it rely on
     * onCreate having run first.
     */
    private SharedData share = null;

    /**
     * Action of the broadcast sent after a successful login; receivers must register for this
     * exact string.
     */
    private final static String ACTION_LOGIN = "com.hj.nce.action_login";
    /**
     * 由登录界面发出一个登录成功的广播
     */
    public static void sendLoginBroadcast(Context ctx) {
        Intent i_loginSuccess = new Intent();
        i_loginSuccess.setAction(ACTION_LOGIN);
        ctx.sendBroadcast(i_loginSuccess);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        share = new SharedData(this);
        initContent(R.layout.base_activity_login);
        
    }
    @Override
    public void initView() {
    }

    @Override
    public int setContentLayoutId() {
        return 0;
    }

    @Override
    public void onViewClick(View v) {
        int vid =v.getId();
        //login
        if (vid == R.id.button_login) {
            // Only the username is trimmed, so a password with leading or trailing spaces is
            // submitted as is.
            mUsername = etLoginUsername.getText().toString().trim();
            mPassword = etPwd.getText().toString();
            
            // Emptiness is checked before the network, so an empty form shows the empty-field
            // message even when offline.
            if (TextUtils.isEmpty(mUsername) || TextUtils.isEmpty(mPassword)) {
                LoginUtils.showToasts(this,R.id.contentView, "用户名或密码不能为空");

            } else {
                if (LoginUtils.checkNet(getApplicationContext())) {
                    login(mUsername, mPassword);
                } else {
                    LoginUtils.showToasts(this,R.id.contentView,getResources().getString(R.string.networkIsUnavailable));
                }
            }
        }
        //regist
        if (vid == R.id.button_register) {
            if (LoginUtils.checkNet(getApplicationContext())) {
                // Opened as a cascade; onActivityResult treats a REQUEST_CODE_CASCADE result with
                // code 1 as a returned userName to prefill.
                startCascadeActivity(new Intent(this, RegisterActivity.class));
            } else {
                LoginUtils.showToasts(this,R.id.contentView,getResources().getString(R.string.networkIsUnavailable));
            }
        }
        if (v.getId() == R.id.ivBack) {
            finish();
        }
        
        if (v.getId() == R.id.tvForgetPWD) {
            if (LoginUtils.checkNet(getApplicationContext())) {
                startCascadeActivity(new Intent(this, LoginFindPasswordActivity.class));
            } else {
                LoginUtils.showToasts(this,R.id.contentView,getResources().getString(R.string.networkIsUnavailable));
            }
        }
    }

    @Override
    public void qqLoginOnComplete(JSONObject response) {
        // These defaults stay empty if a key is missing: getString throws on the first absent key,
        // so the later fields keep "" and those empty values are still saved and sent below.
        String openId = "";
        String accessToken = "";
        String expiresIn = "";
        try {
             openId = response.getString("openid");
             accessToken = response.getString("access_token");
             expiresIn = response.getString("expires_in");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        share.saveQQ_expires_in(expiresIn);
        share.saveQQopenid(openId);
        share.saveQQToken(accessToken);
        QQAccessTokenKeeper.keepAccessToken(this, accessToken, expiresIn);
        // Arguments are positional for doInBackground: the platform name, the raw response as JSON
        // text, and the platform uid, which here is the openid.
        new IsAuthenHJTask().execute("qq",response.toString(),openId);
    }

    @Override
    public void sinaLoginOnComplete(Bundle values) {
        String uid = values.getString("uid");
        String access_token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        
        // Every bundle entry is copied into a JSON object, so the whole Sina result can be passed
        // as text to BindActivity if the server does not accept this uid.
        Set<String> s  = values.keySet();
    
        //伪json：用于提交服务端验证
        final JSONObject jo = new JSONObject();
        Iterator<String> iterator = s.iterator();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            try {
                jo.put(key, values.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }            
        }
        
        // The Sina token is stored both through the SDK keeper and through SharedData before the
        // server check starts.
        Oauth2AccessToken token = new Oauth2AccessToken(access_token, expires_in);
        SinaAccessTokenKeeper.keepAccessToken(this, token);
        share.saveSinaToken(access_token);
        share.saveSina_expires_in(expires_in);
        new IsAuthenHJTask().execute("sina",jo.toString(),uid);
    }

    @Override
    public void TenWeiBoOnComplete(Intent data) {
    }

    @Override
    public void onLoginActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Runs the server-side check for a third-party uid and returns 1 when the server answers ret 0
     * and the user is saved, 0 when ret is anything else, and 999 when the request or the parsing
     * throws.
     */
    public class IsAuthenHJTask extends AsyncTask<String, Void, Integer> {
        
        /**
         * Built together with the task on the thread that creates it, and shown in onPreExecute
         * before the background work starts.
         */
        private ProgressDialog mProgressDialog = new ProgressDialog(LoginActivity.this);
        
        {
            mProgressDialog.setMessage("正在登录，请稍候");
            mProgressDialog.setIndeterminate(true);
        }
        
        public final int HJ_VERIFY_SUCCESS = 1; //成功
        public final int HJ_VERIFY_FAILED = 0; //返回码：0失败
        
        private String uid = "";
        private String uname = "";
        private String url = "";
        private String plat ="";
        private String json = "";

        @Override
        protected Integer doInBackground(String... params) {

            int result = HJ_VERIFY_FAILED;
            try {
                Map<String, String> data = new HashMap<String, String>();
                // plat and json are kept in fields because onPostExecute needs them to start
                // BindActivity.
                plat = params[0];
                json = params[1];
                data.put("plat", plat);
                data.put("uid", params[2]);
                data.put("package", AppPara.getPackageName(getApplicationContext()));
                url = "https://app.example/outapp/handle/mobile.ashx";
                // Posts plat, uid and the app package name; the reply must be a JSON object with
                // an integer ret, or the catch below returns 999.
                String s = HttpRequest.httpByPost2String(url, data, null, null);
                
                JSONObject root = new JSONObject(s);
                if (root.getInt("ret") == 0) { //成功
                    JSONObject userData = root.getJSONObject("data");
                    // uid arrives as a number and is stored as text; token and sso_token are
                    // optional and default to empty.
                    uid = String.valueOf(userData.getInt("uid"));
                    uname = userData.getString("uname");
                    String token = "";
                    if(userData.has("token")){
                         token = userData.getString("token");
                    }
                    String ssoToken = "";
                    if(userData.has("sso_token")){
                        ssoToken = userData.getString("sso_token");
                   }
                    
                    // Called on the background thread, which is why optAfterLoginSuccess posts its
                    // toast with runOnUiThread.
                    optAfterLoginSuccess(uname, uid, token, ssoToken);
                    
                    result = HJ_VERIFY_SUCCESS;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // onPostExecute acts only on 1 and 0, so this code just dismisses the dialog and
                // leaves the user on the login screen.
                result = 999;//登录失败
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            mProgressDialog.dismiss();
            
            if (result == HJ_VERIFY_SUCCESS) {
                finish();
            } else if (result == HJ_VERIFY_FAILED) {
                // The server did not accept the uid. BindActivity receives the platform and its
                // raw response, and request code 3 routes its result back through
                // onActivityResult.
                Intent intent = new Intent(LoginActivity.this,BindActivity.class);
                intent.putExtra("plat", plat);
                intent.putExtra("json", json);
                startActivityForResult(intent, 3);
            }
        }
        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
        }
    }
    /**
     * 登录成功后的操作
     * @param uname 用户名
     */
    public void optAfterLoginSuccess(final String uname,String uid,String token,String ssoToken){
        // The preferences are written before the login broadcast is sent.
        LoginUtils.saveUserPreferences(getApplicationContext(), uname, uid, "", token, ssoToken);
        sendLoginBroadcast(getApplicationContext());
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // mTencent.onActivityResult runs as a side effect whenever mTencent exists. A BindActivity
        // result (code 3) finishes here only when the SDK does not consume it and it carries data.
        if (mTencent != null && !mTencent.onActivityResult(requestCode, resultCode, data) && requestCode == 3) {
            if (data != null) {
                try {
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                    finish();
                } catch (Exception e) {
                }
                
            }
        }else if (resultCode == 1 && requestCode == REQUEST_CODE_CASCADE) {
            String username = data.getStringExtra("userName");
            etLoginUsername.setText(URLDecoder.decode(username));
            etPwd.setText("");
            
        }else if (resultCode == 1 && requestCode == 3) {
            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
            finish();
        }else {
            // Any result not handled above goes to the Sina SSO handler so it can complete its
            // authorization.
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }   
        }
    }

}
