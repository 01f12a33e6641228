/*
 * Shows a topic's page in the inherited web view with a native reply bar docked under it, and
 * sends replies typed in that bar to the forum server. The bar reports finished input through
 * onInputDone. A first-level reply first uploads at most one image and one voice recording on
 * background tasks, and is then posted with the returned server paths. A second-level reply is
 * text only. It is armed by a broadcast from the page, which also supplies the topic, post, parent
 * and user name kept in the fields. Upload flags shared between the tasks and postReplyExcute make
 * sure the reply is posted only after every started upload has finished.
 */
package com.quavivik.coolbar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quavivik.account.AccountManager;
import com.quavivik.coolbar.model.CustomInputModel;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.CommonParser;
import com.quavivik.coolbar.utils.LogUtils;
import com.quavivik.coolbar.views.CustomInputView;
import com.quavivik.coolbar.webview.BaseCodovaActivity;
import com.quavivik.listener.OnSwipeTouchListener;
import com.quavivik.util.AnimUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;

/**
 * 语学圈话题、回复Activity
 * 
 */
public class BBSLanguageReplyFragmentActivity extends BaseCodovaActivity implements
		CustomInputView.CustomInputViewListener {
	private static final String TAG = "BBSLanguageReplyFragmentActivity";

	private CustomInputView mInputView;
	private CustomInputModel mInputModel;

	/**
	 * Set from the launching intent and then overwritten by every reply-related broadcast, so a
	 * reply always targets the topic the page reported most recently.
	 */
	private String mTopicID;
	/**
	 * Only used by second-level replies. It is parsed as an int in GradeReplyTask, and a null
	 * value is sent as 0.
	 */
	private String mPostID;
	private String mParentID;

	private BottomToolBroadcastReceiver mReceiver;

	/** 被回复的二级回复的作者名字 */
	private String mStrUserName;
	/**
	 * Server paths returned by uploadMedia. They are written on a background thread by the upload
	 * tasks, read by postReplyExcute, and cleared by resetInput so that a later reply cannot reuse
	 * them.
	 */
	private String mServerPicPath;
	private String mServerVoicePath;

	private Context mContext;
	/**
	 * Minimum trimmed text length for a reply that has no media. For example, " ab " trims to "ab"
	 * (length 2), which is rejected.
	 */
	private final int mInputTextLength = 3;
	/** 输入框是否处于输入状态，点击webview时据此暂停输入 */
	private boolean isInputState = false;
	/** 用于判断是否为二级评论 */
	private boolean isGradeReply = false;

	/**
	 * Set true in each upload task's onPreExecute and false in its onPostExecute. postReplyExcute
	 * only sends while both are false.
	 */
	private boolean uploadingAudio = false;
	private boolean uploadingImage = false;
	/**
	 * Reset at the start of every postReply. Once any upload of that attempt fails, every later
	 * postReplyExcute call stops with an error toast instead of sending.
	 */
	private boolean uploadingError = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setTitleText(getString(R.string.cover_bbs_title_eng_bbs));
		initData();
	}

	/**
	 * Loads either the topic detail page built from the topic ID or a ready-made address from the
	 * intent, then listens for the page's reply broadcasts until onDestroy unregisters the
	 * receiver.
	 */
	private void initData() {
		Intent intent = getIntent();
		mTopicID = intent.getStringExtra("key_reply_topicid");
		if (mTopicID != null) {
			mWebAddress = getWebAddress(BBSUtil.LEAGUE_DETAIL_ADDRESS + mTopicID);
		} else {
			mWebAddress = getWebAddress(intent.getStringExtra("key_pos_reply_address"));
		}
		loadWebContent(false);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_reply_ok");
		filter.addAction("action_delete");
		filter.addAction("action_grade_reply");
		filter.addAction("action_inner_reply");
		mReceiver = new BottomToolBroadcastReceiver();
		// From Android 13 the receiver is registered as not exported, so only broadcasts from
		// inside the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * Adds the reply bar to the extend container and anchors the web view above it, so the page
	 * never sits under the bar.
	 */
	@Override
	protected void initView() {
		super.initView();
		
		LinearLayout inputContainer = (LinearLayout) this.findViewById(R.id.base_codava_extend_container);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.base_codava_extend_container);
		mWebView.setLayoutParams(layoutParams);
		
		mInputView = new CustomInputView(this);
		inputContainer.addView(mInputView);
		mInputView.setListener(this);
		mInputView.setInputHint(getString(R.string.default_reply_hint));
		mInputView.registerActivity(this);
		// While the bar has focus, a tap on the page only closes input and is consumed (returns
		// true). If a second-level reply was being typed, the tap also restores the full bar and
		// the default hint, which cancels the second-level mode.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtils.d(TAG, "isInputState = " + isInputState);
				if (isInputState) {
					mInputView.pauseInput();
					if (isGradeReply) {
						mInputView.inputAll();
						mInputView.setInputHint(getString(R.string.default_reply_hint));
						isGradeReply = false;
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * webview加载地址转化
	 * 
	 * @param address
	 * @return
	 */
	private String getWebAddress(String address) {
		// Wraps a page address in the build address with the URL-encoded user token, followed by
		// "&url=" and the raw target address.
		StringBuilder builder = new StringBuilder();
		builder.append(BBSUtil.LEAGUE_BUILD_ADDRESS).append(getToken()).append("&url=");
		builder.append(address);
		return builder.toString();
	}

	/**
	 * 回复话题
	 */
	private void postReply() {
		if (!BBSUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!checkLogin()) {
			return;
		}
		// Cleared before any check so that a failure from an earlier attempt cannot block this
		// one.
		uploadingError = false;
		if (mInputModel == null || TextUtils.isEmpty(mTopicID)) {
			LogUtils.e(TAG, "replyPost mInputModel is null");
			return;
		}
		// 显示进度条
		BBSUtil.showmProgressDialog(mContext,
				getString(R.string.bbs_progress_reply_content), false);

		// Only the first selected image is uploaded; any further paths in the model are ignored.
		String imgPath = null;
		if (mInputModel.getImageFilePaths() != null
				&& mInputModel.getImageFilePaths().size() > 0) {
			imgPath = mInputModel.getImageFilePaths().get(0);
		}
		String audioPath = mInputModel.getRecordVoicePath();
		if (!TextUtils.isEmpty(imgPath)) {
			// execute runs onPreExecute synchronously on the UI thread, so the uploading flags are
			// already true when postReplyExcute runs just below.
			new ImageUploadSync().execute(imgPath);
		}
		if (!TextUtils.isEmpty(audioPath)) {
			new AudioUploadSync().execute(audioPath);
		}
		// With no media this sends straight away. With media it returns at once, and the upload
		// task that finishes last calls it again. For example, if the image finishes first, audio
		// is still pending, so nothing is sent until the audio task completes.
		postReplyExcute();
	}

	/**
	 * 检查是否登录
	 * 
	 * @return
	 */
	private boolean checkLogin() {
		return true;
	}

	/**
	 * 向语学圈服务器发送图片和语音
	 * 
	 * @param path
	 * @param suffix
	 * @param picByte
	 * @return 服务器返回的文件地址，失败时为null
	 */
	private String uploadMedia(String path, String suffix, byte[] picByte) {
		// The suffix picks the route: ".jpg" needs the already-compressed bytes, and ".amr" reads
		// the file at path. Any other suffix, or ".jpg" with null bytes, leaves result null, and
		// the method returns null.
		String serverPath = null;
		if (!TextUtils.isEmpty(path)) {
			long userID = getCurrentUserId();
			String token = getToken();
			String result = null;
			byte[] data = null;
			if (TextUtils.equals(suffix, ".jpg") && picByte != null) {
				data = BBSUtil.generatePicByte(userID, picByte,
						suffix, token);
				result = BBSUtil.postContentBody(BBSUtil.LEAGUE_UPLOAD_IMG_ADDRESS, data);
			} else if (TextUtils.equals(suffix, ".amr")) {
				byte[] bt = BBSUtil.readFromSD(path);
				data = BBSUtil.generateRecordByte(userID, bt, suffix, token);
				result = BBSUtil.postContentBody(BBSUtil.LEAGUE_UPLOAD_AUDIO_ADDRESS, data);
			}
			LogUtils.d(TAG, "test--" + result);
			// A response containing "timeout" is treated like no response. Only status "100"
			// yields a path, taken from the "data" entry as a string.
			if (!TextUtils.isEmpty(result) && !result.contains("timeout")) {
				Hashtable table = CommonParser.parseContent(result);
				if (table != null && TextUtils.equals(String.valueOf(table.get("status")), "100")) {
					serverPath = table.get("data").toString();
				} else if (table != null) {
					String errorMessage = String.valueOf(table.get("msg"));
					LogUtils.e(TAG, "uploadMedia error = " + errorMessage);
				}
			}
		}
		return serverPath;
	}

	/**
	 * 提交话题内容
	 */
	private void postReplyExcute() {
		// Called from postReply and from each upload task's onPostExecute, always on the UI
		// thread. The checks run in order: an earlier upload error, uploads still pending,
		// network, then content.
		if (uploadingError) {
			Toast.makeText(
					mContext,
					R.string.bbs_progress_reply_error,
					Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Returns while an upload is pending and leaves the progress dialog showing. The finishing
		// task calls back here.
		if (uploadingAudio || uploadingImage) {
			return;
		}
		if (!BBSUtil.isNetworkAvailable(this)) {
			Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
			BBSUtil.dismissmProgressDialog();
			return;
		}
		// 文字、图片、语音都为空时提示输入为空；没有图片和语音且文字过短时提示字数不足
		if (TextUtils.isEmpty(mServerPicPath) && TextUtils.isEmpty(mServerVoicePath)
				&& (mInputModel == null || TextUtils.isEmpty(mInputModel.getInputText()))) {
			BBSUtil.dismissmProgressDialog();
			Toast.makeText(mContext, R.string.input_null, Toast.LENGTH_SHORT).show();
			return;
		}
		// The length check only applies when there is no uploaded media, so a reply with an image
		// or recording may have empty text.
		if (TextUtils.isEmpty(mServerPicPath) && TextUtils.isEmpty(mServerVoicePath)
				&& (mInputModel == null || mInputModel.getInputText().trim()
						.length() < mInputTextLength)) {
			BBSUtil.dismissmProgressDialog();
			Toast.makeText(mContext, R.string.bbs_reply_content_count, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Passes the picture path and the voice path as params[0] and params[1]. Either may be
		// null.
		new ReplyTask().execute(mServerPicPath, mServerVoicePath);
	}

	/**
	 * 提交二级回复内容
	 */
	private void postGradeReply() {
		// Validation for second-level replies. Both an empty text and a text that is too short
		// show the same content-count toast, because no media is allowed here.
		if (!BBSUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!checkLogin()) {
			return;
		}
		if (mInputModel == null || TextUtils.isEmpty(mInputModel.getInputText())) {
			Toast.makeText(mContext, R.string.bbs_reply_content_count, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (mInputModel.getInputText().trim().length() < mInputTextLength) {
			Toast.makeText(mContext, R.string.bbs_reply_content_count, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		new GradeReplyTask().execute();
	}

	/**
	 * 回复发送成功
	 */
	private void handleReplySuccess() {
		// Task callbacks already run on the UI thread. In that case runOnUiThread runs the action
		// at once, so the reset and reload happen before the caller continues.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BBSUtil.dismissmProgressDialog();
				Toast.makeText(
						mContext,
						R.string.bbs_progress_reply_success,
						Toast.LENGTH_SHORT)
						.show();
				resetInput();
				loadWebContent(true);
			}
		});
	}

	/**
	 * 清空输入内容
	 */
	private void resetInput() {
		// Dropping the model and server paths makes the next reply start empty. The temporary
		// upload files are deleted as well.
		mInputModel = null;
		mServerPicPath = null;
		mServerVoicePath = null;
		BBSUtil.deleteUploadPic();
		BBSUtil.deleteUploadRecord();
		mInputView.setInputHint(getString(R.string.default_reply_hint));
		mInputView.clearInput();
		// Leaves second-level mode after a successful reply, turning the text-only bar back into
		// the full one.
		if (isGradeReply) {
			mInputView.inputAll();
			isGradeReply = false;
		}
	}

	/**
	 * 启动二级回复输入框（该输入框只能输入文字）
	 */
	private void startGradeReplyInput() {
		// Switches the bar to text only, shows "@" plus the replied-to author as the hint, and
		// focuses it. onInputDone then routes the result to postGradeReply.
		isGradeReply = true;
		mInputView.setInputHint("@" + mStrUserName);
		mInputView.inputTextOnly();
		mInputView.startInput();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d(TAG, "onActivityResult(), requestCode=" + requestCode
				+ ", resultCode=" + resultCode);
		// Request code 1 (camera) passes no path, so the view takes the camera's pending file.
		// Request code 2 resolves a picked content URI to a file path through the MediaStore DATA
		// column. Any failure there is caught and the image is left unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			mInputView.setImage(null);
			break;
		case 2:
			if (data != null && data.getData() != null) {
				try {
					Uri bitmapUri = data.getData();
					LogUtils.d(TAG, "bitmapUri:" + bitmapUri);
					String file[] = { android.provider.MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(bitmapUri, file, null,
							null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(file[0]);
					String filePath = cursor.getString(columnIndex);
					mInputView.setImage(filePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Updates the topic ID from page events. On a second-level reply it also stores the post,
	 * parent and user name, then opens text-only input. On delete it finishes with result code
	 * REFRESH_BBS_LIST.
	 */
	private class BottomToolBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, "action_reply_ok")) {
				mTopicID = intent.getStringExtra("key_reply_topicid");
			} else if (TextUtils.equals(action, "action_delete")) {
				BBSLanguageReplyFragmentActivity.this.setResult(BBSCoverFragment.REFRESH_BBS_LIST);
				finish();
			} else if (TextUtils.equals(action, "action_grade_reply")) {
				isGradeReply = true;
				mTopicID = intent.getStringExtra("key_reply_topicid");
				mPostID = intent.getStringExtra("action_grade_postid");
				mParentID = intent.getStringExtra("action_grade_parentid");
				mStrUserName = intent.getStringExtra("action_grade_username");
				startGradeReplyInput();
			} else if (TextUtils.equals(action, "action_inner_reply")) {
				mTopicID = intent.getStringExtra("key_reply_topicid");
				LogUtils.d(TAG, "onReceive mTopicID" + mTopicID);
			}

		}
	}

	/**
	 * Posts a first-level reply with the text, the media server paths, the recording duration and
	 * the encoded token. The result is reported on the UI thread.
	 */
	class ReplyTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Boolean isReplySuccess = false;
			BBSUtil.dismissmProgressDialog();
			// An empty result dismisses the dialog silently, and no analytics event is sent.
			if (TextUtils.isEmpty(result)) {
				return;
			}
			if (result.contains("timeout")) {
				Toast.makeText(mContext, R.string.bbs_net_work_time_out, Toast.LENGTH_SHORT)
						.show();
				BBSUtil.dismissmProgressDialog();
			} else {
				Hashtable backTable = CommonParser.parseContent(result);
				// A status of "100" is success. Otherwise the server's "msg" is shown if present,
				// or a generic error.
				String backid = backTable == null ? "" : String.valueOf(backTable.get("status")).trim();
				if (!TextUtils.isEmpty(backid) && TextUtils.equals(backid, "100")) {
					isReplySuccess = true;
					handleReplySuccess();
				} else {
					String errorMessage = backTable == null || backTable.get("msg") == null ? "" : backTable.get("msg").toString();
					if (TextUtils.isEmpty(errorMessage)) {
						Toast.makeText(
								mContext,
								R.string.bbs_progress_reply_error,
								Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
				if (isReplySuccess) {
					MobclickAgent.onEvent(mContext, "BBSReplySuccess");
				} else {
					MobclickAgent.onEvent(mContext, "BBSReplyFail");
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String resultMgs = "";
			String content = "";
			if (mInputModel.getInputText() != null) {
				content = mInputModel.getInputText();
			}
			String token = null;
			try {
				token = URLEncoder.encode(AccountManager.instance().getUserToken(),
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The topic ID is parsed as a long here. Unlike GradeReplyTask, there is no fallback
			// for a null value.
			Hashtable<String, Serializable> replyTable = BBSUtil.generateReplyBBSParams(
					mContext, Long.parseLong(mTopicID), content, params[0], params[1],
					mInputModel.getRecordVoiceDuration(), token, getCurrentUserId());
			String data = BBSUtil.generateClassJSonParams(replyTable);
			resultMgs = BBSUtil.postContentBody(BBSUtil.LEAGUE_ADDPOST_ADDRESS, data);
			LogUtils.d(TAG, "GradeReplyTask replyResult data = " + resultMgs);
			return resultMgs;
		}

	}

	/**
	 * Posts a second-level reply. It needs no uploads and does not touch the uploading flags.
	 */
	class GradeReplyTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// postGradeReply does not open the dialog itself, so it is opened here unless it is
			// already showing.
			if (!BBSUtil.isProgressShow()) {
				// 显示进度条
				BBSUtil.showmProgressDialog(mContext,
						getString(R.string.bbs_progress_reply_content), false);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Boolean isReplySuccess = false;
			BBSUtil.dismissmProgressDialog();
			if (TextUtils.isEmpty(result)) {
				return;
			}
			if (result.contains("timeout")) {
				Toast.makeText(mContext, R.string.bbs_net_work_time_out, Toast.LENGTH_SHORT)
						.show();
				BBSUtil.dismissmProgressDialog();
			} else {
				Hashtable backTable = CommonParser.parseContent(result);
				String backid = backTable == null ? "" : String.valueOf(backTable.get("status")).trim();
				if (!TextUtils.isEmpty(backid) && TextUtils.equals(backid, "100")) {
					isReplySuccess = true;
					handleReplySuccess();
				} else {
					String errorMessage = backTable == null || backTable.get("msg") == null ? "" : backTable.get("msg").toString();
					if (TextUtils.isEmpty(errorMessage)) {
						Toast.makeText(
								mContext,
								R.string.bbs_progress_reply_error,
								Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
				if (isReplySuccess) {
					MobclickAgent.onEvent(mContext, "BBSSecondReplySuccess");
				} else {
					MobclickAgent.onEvent(mContext, "BBSSecondReplyFail");
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String resultMgs = "";
			String content = "";
			if (mInputModel.getInputText() != null) {
				content = mInputModel.getInputText();
			}
			// Missing IDs fall back to 0 instead of failing the parse.
			long topicID = 0;
			if (mTopicID != null) {
				topicID = Long.parseLong(mTopicID);
			}
			int postID = 0;
			if (mPostID != null) {
				postID = Integer.parseInt(mPostID);
			}
			int parentID = 0;
			if (mParentID != null) {
				parentID = Integer.parseInt(mParentID);
			}
			long user_id = AccountManager.instance().getUserId();
			Hashtable<String, Serializable> replyTable = BBSUtil.generateGradeBBS(
					mContext, topicID, content, postID, parentID, user_id, getToken());
			String data = BBSUtil.generateClassJSonParams(replyTable);
			resultMgs = BBSUtil
					.postContentBody(BBSUtil.LEAGUE_ADDPOSTREPLY_ADDRESS, data);
			LogUtils.d("get data", resultMgs);
			return resultMgs;
		}

	}

	/**
	 * Compresses the image to a sampled bitmap, rejects results over 2097152 bytes, and uploads
	 * the rest. It stores the server path for postReplyExcute.
	 */
	private class ImageUploadSync extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			uploadingImage = true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String imgPath = params[0];
			File imgFile = new File(imgPath);
			boolean result = false;
			// Any missing file, decode failure, oversize result or empty server path gives false,
			// which onPostExecute turns into uploadingError.
			if (imgFile != null && imgFile.exists()) {
				// 图片压缩
				Bitmap picMap = BBSUtil.decodeSampledBitmapFromResource(imgPath,
						1024, 1024);
				if (picMap == null) {
					LogUtils.e(TAG,
							mContext.getResources().getString(R.string.image_selected_error));
					result = false;
				} else {
					byte[] imageBtye = BBSUtil.Bitmap2Bytes(picMap);
					// The bitmap is recycled once it has been turned into bytes, because only the
					// byte array is uploaded.
					picMap.recycle();
					//限制图片为2M以内
					if (imageBtye.length > 2097152) {
						LogUtils.e(TAG,
								mContext.getResources().getString(R.string.bbs_post_pic_too_big));
						result = false;
					} else {
						// 上传图片
						mServerPicPath = uploadMedia(imgPath, ".jpg", imageBtye);
						if (TextUtils.isEmpty(mServerPicPath)) {
							result = false;
						} else {
							result = true;
						}
					}
				}
			} else {
				LogUtils.e(
						TAG,
						mContext.getResources().getString(R.string.bbs_bottom_no_pic));
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The pending flag is cleared either way. On failure uploadingError makes any later
			// postReplyExcute call of this attempt stop with an error instead of sending.
			uploadingImage = false;
			if (result) {
				postReplyExcute();
			} else {
				uploadingError = true;
				Toast.makeText(mContext, R.string.bbs_net_work_time_out, Toast.LENGTH_SHORT)
						.show();
				BBSUtil.dismissmProgressDialog();
			}
		}

	}

	/**
	 * Same pattern as ImageUploadSync for the recording. The file bytes are sent without
	 * compression or a size limit.
	 */
	private class AudioUploadSync extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			uploadingAudio = true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = true;
			String audioFilePath = params[0];
			File file = new File(audioFilePath);
			if (file != null && file.exists()) {
				LogUtils.d(TAG, "audioFilePath" + audioFilePath);
				mServerVoicePath = uploadMedia(audioFilePath, ".amr", null);
				if (TextUtils.isEmpty(mServerVoicePath)) {
					result = false;
				} else {
					result = true;
				}
			} else {
				LogUtils.e(
						TAG,
						mContext.getResources().getString(
								R.string.bbs_bottom_no_audio));
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Mirrors the image task. The flag is cleared first, so if the image is already done,
			// postReplyExcute can send.
			uploadingAudio = false;
			if (result) {
				postReplyExcute();
			} else {
				uploadingError = true;
				Toast.makeText(mContext, R.string.bbs_net_work_time_out, Toast.LENGTH_SHORT)
						.show();
				BBSUtil.dismissmProgressDialog();
			}
		}

	}

	/**
	 * Links accepted by checkLinkType stay in this web view. A user-profile link of the current
	 * user opens the own-profile screen, and every other link goes to an ACTION_VIEW intent.
	 */
	@Override
	public boolean overrideUrlLoading(WebView view, String url) {
		if (checkLinkType(url)) {
			loadWebContent(url, false);
		} else {
			// For a path ending "/u/42/profile", pos1 points just after "/u/" and pos2 at the last
			// slash, giving user ID "42". For a path ending "/u/42", the last slash comes before
			// pos1, so the link is opened externally.
			int pos1 = url.indexOf("/u/") + 3;
			int pos2 = url.lastIndexOf("/");
			// Without "/u/", indexOf returns -1 and pos1 becomes 2, so the contains check is what
			// rejects such links.
			if (url.contains("/u/") && pos1 >= 0 && pos2 > pos1) {
				String user_id = url.substring(pos1, pos2);
				if (user_id.equals(String.valueOf(AccountManager.instance().getUserId()))) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), BBSMyFragmentActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					intent.setData(uri);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				startActivity(intent);
			}
		}
		return true;
	}

	private void backActivity() {
		((Activity) mContext).finish();
		AnimUtils.finishActivityAnim((Activity) mContext);
	}

	private OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener() {
		@Override
		public void onSwipeRight() {
			super.onSwipeRight();
		}

		@Override
		public void onSwipeLeft() {
			super.onSwipeLeft();
		}
	};

	/**
	 * 获取URL编码后的用户token
	 * 
	 * @return
	 */
	private String getToken() {
		// Returns the user token URL-encoded as UTF-8, or null if encoding throws.
		String token_temp = null;
		try {
			token_temp = URLEncoder.encode(AccountManager.instance().getUserToken(),
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return token_temp;
	}

	private long getCurrentUserId() {
		return AccountManager.instance().getUserId();
	}

	/**
	 * Every touch is passed to the swipe listener first and then dispatched normally. The listener
	 * never consumes it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		onSwipeTouchListener.onTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Stops recording playback so that it does not continue while the screen is in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mInputView.isRecordplaying()) {
			mInputView.stopPalyRecord();
		}
		BBSUtil.onPause(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BBSUtil.onResume(mContext);
	}

	/**
	 * Unregisters the receiver registered in initData and clears the bar before the base teardown.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		mInputView.clearInput();
		super.onDestroy();
	}

	/**
	 * Keeps the focus state that the web view's touch listener uses to decide whether a tap closes
	 * input.
	 */
	@Override
	public void onInputFocusChanged(boolean hasFocus) {
		this.isInputState = hasFocus;
	}

	@Override
	public void onTextInputChanged(String text) {
	}

	@Override
	public void onImagesInputChanged(List<String> imageFilePaths) {
	}

	@Override
	public void onRecordInputChanged(String recordVoicePath, int duration) {
	}

	/**
	 * Entry point for a finished input. The stored model is used by both send paths, and
	 * isGradeReply decides between a second-level and a first-level reply.
	 */
	@Override
	public void onInputDone(CustomInputModel inputModel) {
		this.mInputModel = inputModel;
		if (isGradeReply) {
			MobclickAgent.onEvent(mContext, "BBSSecondReplyClick");
			postGradeReply();
		} else {
			MobclickAgent.onEvent(mContext, "BBSReplyClick");
			postReply();
		}
	}

}
