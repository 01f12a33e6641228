/*
 * Drives phone-number registration. The code button checks the number with a check_mobile request,
 * then asks for a code with send_validation_code, while a Handler counts the button down once per
 * second. The register button validates the form locally and posts a signed register request. Each
 * request builds its sign from "key=value" strings through LoginUtils.genrateSign and shows a
 * LoadDialog from onStart to onFinish. A successful registration stores the returned user and
 * tokens, ends the activity chain with cascadeFinish and opens the username editing screen.
 */
package com.quavivik.loginmodule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivik.loginmodule.interfaces.OnChangeFragmentListener;
import com.quavivik.loginmodule.utils.AppPara;
import com.quavivik.loginmodule.utils.Constants;
import com.quavivik.loginmodule.utils.HttpUtil;
import com.quavivik.loginmodule.utils.LoginUtils;
import com.quavivik.loginmodule.utils.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述 : 手机注册Fragment
 * 
 */
public class RegisterByPhoneFragment extends Fragment implements
		View.OnClickListener {

	private EditText mPhoneNumberEditText;
	private EditText mDynamicCodeEditText;
	private EditText mPassWordEditText;
	private Button mDynamicCodeButton;
	private Button mRegisterButton;
	private BaseActivity mActivity;
	private TextView mMailRegisterTextView;
	/**
	 * Copied from the EditTexts on each click, so the network callbacks use the values from the
	 * last click rather than the current text.
	 */
	private String mPhoneNumber = "";
	private String mDynamicCode = "";
	private String mPassWord = "";
	private ImageButton mBackButton;
	/**
	 * Seconds left before another code may be requested; the handler decrements before displaying,
	 * so 91 shows as 90 on the first tick. The send callbacks set it to 1 so that the next tick
	 * reaches 0 and re-enables the button.
	 */
	private int mCountDownTime = 91;
	private static final int DYNAMIC_CODE_HANDLER_MESSAGE = 10003;

	/**
	 * Static, so one listener is shared by every instance of this fragment; it may be null, which
	 * onClick checks before use.
	 */
	public static OnChangeFragmentListener mOnChangeFragmentListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast requires the host to be a BaseActivity, whose getSupportFragmentManager,
		// cascadeFinish and startCascadeActivity are used later.
		mActivity = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_register_by_phone,
				container, false);

		findViews(view);
		initViews();
		setListeners();

		return view;
	}

	private void findViews(View view) {
		mPhoneNumberEditText = (EditText) view
				.findViewById(R.id.registerEditPhoneNumber);
		mDynamicCodeEditText = (EditText) view
				.findViewById(R.id.registerDynamicCodeEditText);
		mPassWordEditText = (EditText) view
				.findViewById(R.id.registerPasswordEditText);
		mDynamicCodeButton = (Button) view
				.findViewById(R.id.registerDynamicCodeButton);
		mRegisterButton = (Button) view.findViewById(R.id.button_register);
		mMailRegisterTextView = (TextView) view
				.findViewById(R.id.textViewChangeRegisterToMail);
		mBackButton = (ImageButton) view.findViewById(R.id.ivBack);
	}

	private void setListeners() {
		mDynamicCodeButton.setOnClickListener(this);
		mRegisterButton.setOnClickListener(this);
		mMailRegisterTextView.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
	}

	private void initViews() {
		mMailRegisterTextView
				.setText(Html.fromHtml("<u>" + "选择邮箱注册" + "</u>"));
	}

	@Override
	public void onClick(View v) {
		// Only emptiness is checked here, and the number is sent as typed without trim; any
		// non-empty text goes to the server check.
		if (v.getId() == R.id.registerDynamicCodeButton) {
			mPhoneNumber = mPhoneNumberEditText.getText().toString();
			if (!TextUtils.isEmpty(mPhoneNumber)) {
				checkMobile();
			} else {
				LoginUtils.showToasts(mActivity, R.id.contentView, "请输入手机号");
			}
		}

		if (v.getId() == R.id.button_register) {
			mPhoneNumber = mPhoneNumberEditText.getText().toString().trim();
			mDynamicCode = mDynamicCodeEditText.getText().toString().trim();
			mPassWord = mPassWordEditText.getText().toString().trim();
			// Checks run in order and stop at the first failure, so only one toast shows; e.g. a
			// 5-character password fails the 6-20 length test before checkWeakPwd is consulted.
			if (TextUtils.isEmpty(mPhoneNumber)) {
				LoginUtils.showToasts(mActivity, R.id.contentView, "请输入手机号");
			} else if (TextUtils.isEmpty(mDynamicCode)) {
				LoginUtils.showToasts(mActivity, R.id.contentView, "动态码不能为空");
			} else if (TextUtils.isEmpty(mPassWord)) {
				LoginUtils.showToasts(mActivity, R.id.contentView, "密码不能为空");
			} else if (mPassWord.length() < 6 || mPassWord.length() > 20) {
				LoginUtils.showToasts(mActivity, R.id.contentView,
						"请确保密码为6-20位字符组成");
			} else if (LoginUtils.checkWeakPwd(mPassWord)) {
				LoginUtils.showToasts(mActivity, R.id.contentView, "密码太简单啦！");
			} else {
				// Network availability is checked only after every field passes, so an invalid
				// form reports its field error even when offline.
				if (!LoginUtils.checkNet(mActivity)) {
					LoginUtils.showToasts(mActivity, R.id.contentView,
							getResources()
									.getString(R.string.networkIsUnavailable));
				} else {
					register();
				}
			}
		}
		if (v.getId() == R.id.textViewChangeRegisterToMail) {
			if (mOnChangeFragmentListener != null) {
				mOnChangeFragmentListener.onFragmentChanged(RegisterActivity.FRAGMENT_MAIL);
			}
		}
		if (v.getId() == R.id.ivBack) {
			mActivity.finish();
		}
	}

	/**
	 * A code is requested in two cases: the server returns code "0" for the number, or the check
	 * request fails outright. Any other code shows a wrong-number toast and sends nothing. A body
	 * missing "code" or "message" throws JSONException, which is only printed.
	 */
	private void checkMobile() {
		String act = "check_mobile";
		String[] data = new String[] { "mobile" + "=" + mPhoneNumber };
		String sign = LoginUtils.genrateSign(mActivity, act, data);
		String url = LoginUtils.getUrlFromSign(mActivity, act, sign, data);
		HttpUtil.get(url, new AsyncHttpResponseHandler() {
			LoadDialog dialog = new LoadDialog();

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				// A failed check request still goes on to send the code.
				sendDynamicCode();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Dismissal is skipped while the activity is finishing; the dialog was shown
				// through that activity's fragment manager.
				if (!mActivity.isFinishing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				dialog.show(mActivity.getSupportFragmentManager(),
						"loadingDialog");
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					if (TextUtils.equals(code, "0")) {
						sendDynamicCode();
					} else {
						LoginUtils.showToasts(mActivity, R.id.contentView,
								"请输入正确的手机号");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void sendDynamicCode() {
		String act = "send_validation_code";
		String[] data = new String[] { "mobile" + "=" + mPhoneNumber };
		String sign = LoginUtils.genrateSign(mActivity, act, data);
		String url = LoginUtils.getUrlFromSign(mActivity, act, sign, data);
		HttpUtil.get(url, new AsyncHttpResponseHandler() {
			LoadDialog dialog = new LoadDialog();

			@Override
			public void onFinish() {
				super.onFinish();
				if (!mActivity.isFinishing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				dialog.show(mActivity.getSupportFragmentManager(),
						"loadingDialog");

				// Starting the countdown in onStart disables the button as soon as the request
				// begins, before the server answers, so repeated taps cannot start another
				// request.
				Message message = mDynamicTimeHandler
						.obtainMessage(DYNAMIC_CODE_HANDLER_MESSAGE);
				mDynamicTimeHandler.sendMessage(message);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoginUtils.showToasts(mActivity, R.id.contentView,
						"发送失败，请重试一次吧！");
				// With 1, the next tick drops to 0, which restores 91 and re-enables the button so
				// the user can retry within about a second.
				mCountDownTime = 1;
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					if (TextUtils.equals(code, "0")) {
						LoginUtils.showToasts(mActivity, R.id.contentView,
								"发送成功，请注意查收哦！");
					} else {
						// The message is read only for non-zero codes, so a "0" response needs no
						// message field.
						String message = jsonObject.getString("message");
						LoginUtils.showToasts(mActivity, R.id.contentView,
								message);
						mCountDownTime = 1;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void register() {
		String act = "register";
		// The password is sent only in this form: the result of LoginUtils.Md5 is lowercased with
		// the default locale and used both in the signed data and in the posted params.
		String passWordToMd5 = LoginUtils
				.Md5(mPassWord, 0).toLowerCase(Locale.getDefault());
		String ip = LoginUtils.getIp(mActivity);
		String[] data;
		// The signed strings cover mobile, validationcode, password, ip, source and package; sign,
		// act and appid are added to the request but are not part of this array.
		data = new String[] { "mobile" + "=" + mPhoneNumber,
				"validationcode" + "=" + mDynamicCode, "password" + "="
						+ passWordToMd5, "ip" + "=" + ip,
				"source" + "=" + AppPara.getAppSource(mActivity),
				"package" + "=" + AppPara.getPackageName(mActivity) };
		String sign = LoginUtils.genrateSign(mActivity, act, data);
		RequestParams params = new RequestParams();
		params.put("mobile", mPhoneNumber);
		params.put("validationcode", mDynamicCode);
		params.put("password", passWordToMd5);
		params.put("ip", ip);
		params.put("source", AppPara.getAppSource(mActivity));
		params.put("sign", sign);
		params.put("act", act);
		params.put("appid", AppPara.getLoginKey(mActivity));
		params.put("package", AppPara.getPackageName(mActivity));
		// act, sign and appid travel both in the query string and in the posted params.
		String url = Constants.registerOrLoginUrl + "?act=" + act + "&sign="
				+ sign + "&appid=" + AppPara.getLoginKey(mActivity);

		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			LoadDialog dialog = new LoadDialog();
			@Override
			public void onFinish() {
				super.onFinish();
				if (!mActivity.isFinishing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				dialog.show(mActivity.getSupportFragmentManager(),
						"loadingDialog");
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoginUtils.showToasts(mActivity, R.id.contentView, "注册失败");
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					if (TextUtils.equals(code, "0")) {
						// Success needs data.user with userid and username, plus data.token;
						// sso_token is optional and stays empty when absent. A missing required
						// field throws JSONException and leaves the user on this screen without a
						// toast.
						JSONObject data = jsonObject.getJSONObject("data");
						JSONObject user = data.getJSONObject("user");
						String userid = user.getString("userid");
						String username = user.getString("username");
						String token = data.getString("token");
						String ssoToken = "";
						if (data.has("sso_token")) {
							ssoToken = data.getString("sso_token");
						}
						LoginUtils.saveUserPreferences(mActivity, username,
								userid, "", token,ssoToken);
						// The chain is told to finish before gotoGetUsernameActivity runs, so the
						// next screen is started through the already finishing host activity.
						mActivity.cascadeFinish();
						gotoGetUsernameActivity(username, userid);
					} else {
						LoginUtils.showToasts(mActivity, R.id.contentView,
								message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Passes username, userid and a "fromphone" value of "1" as extras.
	 */
	protected void gotoGetUsernameActivity(String username, String userid) {
		Intent intent = new Intent(mActivity, RegisterEditUsernameActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("userid", userid);
		bundle.putString("fromphone", "1");
		intent.putExtras(bundle);
		mActivity.startCascadeActivity(intent);
	}

	/**
	 * Self-rescheduling countdown. Each DYNAMIC_CODE_HANDLER_MESSAGE decrements the counter, greys
	 * and disables the button showing the seconds left, and posts the next message one second
	 * later while the count is above 0. At 0 it restores 91, the blue background and the enabled
	 * "获取动态码" label. From 91 that is 90 messages: labels 90 down to 1, then the reset. The default
	 * Handler constructor binds it to the looper of the thread that creates the fragment.
	 */
	private Handler mDynamicTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DYNAMIC_CODE_HANDLER_MESSAGE:
				mCountDownTime--;
				mDynamicCodeButton
						.setBackgroundResource(R.drawable.btn_white_bg_normal);
				mDynamicCodeButton.setTextColor(Color.BLACK);
				mDynamicCodeButton.setPadding(20, 2, 20, 2);
				mDynamicCodeButton.setEnabled(false);
				mDynamicCodeButton.setText(mCountDownTime + "秒后重新获取");
				Message message = mDynamicTimeHandler
						.obtainMessage(DYNAMIC_CODE_HANDLER_MESSAGE);
				if (mCountDownTime > 0) {
					mDynamicTimeHandler.sendMessageDelayed(message, 1000);
				} else {
					mCountDownTime = 91;
					mDynamicCodeButton
							.setBackgroundResource(R.drawable.combin_btn_blue);
					mDynamicCodeButton.setPadding(20, 2, 20, 2);
					mDynamicCodeButton.setTextColor(Color.WHITE);
					mDynamicCodeButton.setEnabled(true);
					mDynamicCodeButton.setText("获取动态码");
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Instance getter over the static field, so it returns whatever listener was last set for any
	 * instance.
	 */
	public OnChangeFragmentListener getmOnChangeFragmentListener() {
		return mOnChangeFragmentListener;
	}

	/**
	 * Static setter; each call replaces the listener for all instances.
	 */
	public static void setmOnChangeFragmentListener(
			OnChangeFragmentListener onChangeFragmentListener) {
		RegisterByPhoneFragment.mOnChangeFragmentListener = onChangeFragmentListener;
	}

}
