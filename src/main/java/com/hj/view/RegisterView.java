/*
 * Shows a multi-step registration screen held in a ViewFlipper and forwards user input to the
 * shared RegisterLogicProvider. The user picks the email or mobile route, which switches to child
 * 1, toggles the phone row and requests a verification image. The user then fills in the form,
 * which is checked locally before the provider's register call. The provider reports progress back
 * through the OnRegisterResultListener callbacks, which show or dismiss a progress dialog and flip
 * to the next child. The userId from a successful registration is kept for the later SMS code
 * check, and the phone row's visibility records which route was chosen.
 */
package com.hj.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.core.RegisterLogicProvider;
import com.core.listener.OnRegisterResultListener;
import com.hj.nce.Library;
import com.hj.nce.R;

public class RegisterView implements OnRegisterResultListener
{
	Library context;

	View view;

	public ViewFlipper vf;

	ProgressDialog progressDialog;

	EditText edit_account, edit_password, edit_confirm_psw, edit_email, edit_mobile, edit_verifyCode, edit_msgVerifyCode;

	ImageView verifyImage;

	ProgressBar imageLoading;

	Resources res;

	Button button_register, button_back, button_mobile, button_email, button_verify;

	private InputMethodManager imm = null;

	RegisterLogicProvider mLogicProvider;

	/**
	 * Stays empty until registerSuccess stores the server's id; msgVerify parses it as an int, so
	 * a check before registration fails with a parse error.
	 */
	String userId = "";

	LinearLayout register_ll_reg;

	/**
	 * Its visibility is the only record of the chosen route: VISIBLE after the mobile button, GONE
	 * after the email button, and reg and registerSuccess branch on it.
	 */
	RelativeLayout rl_mobile;

	public RegisterView(Library con)
	{
		context = con;
		view = View.inflate(context, R.layout.register, null);
		res = context.getResources();
		vf = (ViewFlipper)view.findViewById(R.id.register_viewflipper);
		imageLoading = (ProgressBar)view.findViewById(R.id.verifyImage_loading);
		edit_account = (EditText)view.findViewById(R.id.register_edit_account);
		edit_password = (EditText)view.findViewById(R.id.register_edit_password);
		edit_confirm_psw = (EditText)view.findViewById(R.id.register_edit_confirm_psw);
		edit_email = (EditText)view.findViewById(R.id.register_edit_email);
		edit_mobile = (EditText)view.findViewById(R.id.register_edit_mobile);
		edit_verifyCode = (EditText)view.findViewById(R.id.register_edit_verifyCode);
		edit_msgVerifyCode = (EditText)view.findViewById(R.id.register_edit_msgVerifyCode);
		register_ll_reg = (LinearLayout)view.findViewById(R.id.register_ll_reg);
		rl_mobile = (RelativeLayout)view.findViewById(R.id.register_rl_phone);

		verifyImage = (ImageView)view.findViewById(R.id.register_verifyImage);
		// The click handlers read mLogicProvider when clicked, so assigning it at the end of the
		// constructor still works for them.
		verifyImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mLogicProvider.showVerificationCode();
			}
		});
		button_email = (Button)view.findViewById(R.id.register_button_email);
		button_email.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Email route: hides the phone row, moves to the form child and fetches a fresh
				// verification image.
				register_ll_reg.setBackgroundResource(R.drawable.bg02);
				rl_mobile.setVisibility(View.GONE);
				vf.setDisplayedChild(1);
				mLogicProvider.showVerificationCode();
			}
		});

		button_mobile = (Button)view.findViewById(R.id.register_button_mobile);
		button_mobile.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Mobile route: same as the email route but shows the phone row, which makes the
				// phone field required in reg.
				register_ll_reg.setBackgroundResource(R.drawable.bg03);
				rl_mobile.setVisibility(View.VISIBLE);
				vf.setDisplayedChild(1);
				mLogicProvider.showVerificationCode();
			}
		});
		button_register = (Button)view.findViewById(R.id.register_button_register);
		button_register.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				reg();
			}
		});
		imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		button_verify = (Button)view.findViewById(R.id.register_button_verify);
		button_verify.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Hides the soft keyboard before the verification request starts.
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				msgVerify();
			}
		});
		button_back = (Button)view.findViewById(R.id.register_button_back);
		button_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				context.loginAfterRegister();
			}
		});
		mLogicProvider = RegisterLogicProvider.getInstance();
		// From here the provider's results arrive through this object's callbacks, so the UI
		// updates below depend on this call.
		mLogicProvider.setOnRegisterResultListener(this);
	}

	private void msgVerify()
	{
		// Only the emptiness of the SMS code is checked here; whether it is numeric is left to
		// parseInt.
		if (TextUtils.isEmpty(edit_msgVerifyCode.getText()))
		{
			Toast.makeText(context, R.string.pleaseInputVerifyCode, 1000).show();
		}
		else
		{
			try
			{
				// Both values must parse as ints: an empty userId (no registerSuccess yet), a code
				// like "12ab" or one too large for an int throws and is reported as a wrong code.
				mLogicProvider.verificationMobileCode(Integer.parseInt(userId), Integer.parseInt(edit_msgVerifyCode
						.getText().toString()));
			}
			catch (Exception e)
			{
				Toast.makeText(context, R.string.verifyCodeIsWrong, 1000).show();
			}
		}
	}

	private void reg()
	{
		// Checks fields in a fixed order and reports only the first failure, so an empty account
		// hides any later problem.
		if (TextUtils.isEmpty(edit_account.getText()))
		{
			Toast.makeText(context, R.string.accountIsEmpty, 1000).show();
		}
		else if (TextUtils.isEmpty(edit_password.getText()))
		{
			Toast.makeText(context, R.string.passwordIsEmpty, 1000).show();
		}
		else if (TextUtils.isEmpty(edit_confirm_psw.getText()))
		{
			Toast.makeText(context, R.string.confirmpswIsEmpty, 1000).show();
		}
		else if (TextUtils.isEmpty(edit_email.getText()))
		{
			Toast.makeText(context, R.string.emailIsEmpty, 1000).show();
		}
		else if (rl_mobile.isShown() && (TextUtils.isEmpty(edit_mobile.getText())))
		{
			Toast.makeText(context, R.string.phoneIsEmpty, 1000).show();
		}
		else if (TextUtils.isEmpty(edit_verifyCode.getText()))
		{
			Toast.makeText(context, R.string.verifyCodeIsEmpty, 1000).show();
		}
		else if (!edit_password.getText().toString().equals(edit_confirm_psw.getText().toString()))
		{
			Toast.makeText(context, R.string.passwordIsEqual, 1000).show();
		}
		else
		{
			// The route chosen earlier decides which registration action the provider sends.
			if (rl_mobile.isShown())
			{
				mLogicProvider.setAction("register_by_mobile");
			}
			else
			{
				mLogicProvider.setAction("register_by_email");
			}
			mLogicProvider.setEmail(edit_email.getText().toString().trim());
			mLogicProvider.setMethod("POST");
			// The phone text is passed on both routes; on the email route it is whatever the
			// hidden field holds, possibly empty.
			mLogicProvider.setMobile(edit_mobile.getText().toString().trim());
			mLogicProvider.setSource("android_nce");
			mLogicProvider.setTimeOut(5);
			mLogicProvider.setUserName(edit_account.getText().toString());
			mLogicProvider.setUserPwd(edit_password.getText().toString());
			mLogicProvider.setVerificationCode(edit_verifyCode.getText().toString());
			mLogicProvider.register();
		}
	}

	@Override
	public void getVericationCodeBegin()
	{
		// Swaps the image for a spinner until a success or failure callback swaps it back.
		imageLoading.setVisibility(View.VISIBLE);
		verifyImage.setVisibility(View.GONE);
	}

	@Override
	public void getVericationCodeFail(String message)
	{
		imageLoading.setVisibility(View.GONE);
		verifyImage.setVisibility(View.VISIBLE);
		Toast.makeText(context, message, 1000).show();
	}

	@Override
	public void getVericationCodeSuccess(Bitmap bm)
	{
		imageLoading.setVisibility(View.GONE);
		verifyImage.setVisibility(View.VISIBLE);
		verifyImage.setImageBitmap(bm);
	}

	/**
	 * Returns the index of the flipper child being shown, 0 for route choice up to 3.
	 */
	public int getCurrentChildId()
	{
		return vf.getDisplayedChild();
	}

	@Override
	public void registerBegin()
	{
		// A new dialog is created on every attempt and kept in the shared field that registerFail
		// and registerSuccess dismiss, so those must follow this call.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(res.getString(R.string.onRegistering));
		progressDialog.show();
		progressDialog.setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Consuming BACK keeps the dialog open until the provider reports a result.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				return false;
			}
		});
	}

	public View getView()
	{
		return view;
	}

	@Override
	public void registerFail(String message)
	{
		progressDialog.dismiss();
		Toast.makeText(context, message, 1000).show();
	}

	@Override
	public void registerSuccess(String userid)
	{
		// Kept for msgVerify, which sends it with the SMS code.
		userId = userid;
		progressDialog.dismiss();
		// On the mobile route child 2 asks for the SMS code. On the email route the flow goes
		// straight to child 3.
		if (rl_mobile.isShown())
		{
			vf.setDisplayedChild(2);
		}
		else
		{
			vf.setDisplayedChild(3);
		}
	}

	@Override
	public void verificationBegin()
	{
		// Reuses the progressDialog field, which verificationFail and verificationSuccess dismiss.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(res.getString(R.string.onVerifying));
		progressDialog.show();
		progressDialog.setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void verificationFail(String message)
	{
		progressDialog.dismiss();
		Toast.makeText(context, message, 1000).show();
	}

	@Override
	public void verificationSuccess(String result)
	{
		progressDialog.dismiss();
		// A verified SMS code ends at the same child 3 that the email route reaches right after
		// registering.
		vf.setDisplayedChild(3);
	}
}
