// Stand-in: the framework's SMS catcher. While started it reads each incoming SMS and hands on the
// first run of 4 to 8 digits in it (the verification code).
package com.quavivik.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSCatcher {

	public interface OnSMSCatchListener {
		void onSMSCatchFinished(String content);
	}

	private static final Pattern CODE = Pattern.compile("\\d{4,8}");

	private final Context mContext;
	private final OnSMSCatchListener mListener;
	private boolean mStarted;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
				Matcher matcher = CODE.matcher(message == null ? "" : message.getMessageBody());
				if (matcher.find()) {
					mListener.onSMSCatchFinished(matcher.group());
					return;
				}
			}
		}
	};

	public SMSCatcher(Context context, OnSMSCatchListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void start() {
		mContext.registerReceiver(mReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
		mStarted = true;
	}

	public void close() {
		if (mStarted) {
			mContext.unregisterReceiver(mReceiver);
			mStarted = false;
		}
	}
}
