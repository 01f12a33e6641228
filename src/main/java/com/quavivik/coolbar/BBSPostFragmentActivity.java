/*
 * Runs the screen for writing a new forum post: a title, a body, one required tag and an optional
 * image and voice recording. Pressing send checks the inputs, shows a progress dialog and starts
 * background uploads for the first image and the recording. NewPostTask sends the topic once no
 * upload is pending. The upload flags, the error flag and the server media paths are shared
 * between postNewPost, the two upload tasks and postNewPostExcute. On success the screen opens the
 * reply screen for the new topic, sets a result for its caller and finishes.
 */
package com.quavivik.coolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavivik.account.AccountManager;
import com.quavivik.coolbar.media.BBSMediaPlayer;
import com.quavivik.coolbar.model.CustomInputModel;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.CommonParser;
import com.quavivik.coolbar.utils.LogUtils;
import com.quavivik.coolbar.views.BBSTagGroupLayout;
import com.quavivik.coolbar.views.CustomInputView;
import com.quavivik.listener.OnSwipeTouchListener;
import com.quavivik.util.AnimUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 发新贴
 */
public class BBSPostFragmentActivity extends Activity implements CustomInputView.CustomInputViewListener {
    private static final String TAG = "BBSNewPostFragmentActivity";

    /**
     * Filled from the "boardID" intent extra and sent as the league id of the post; the tag the
     * user picks is sent separately as the board id.
     */
    private long mLeagueID;
    /**
     * Holds only tag entries whose id and title are both non-empty, so every item shown can be
     * posted under.
     */
    private List<BBSTagGroupLayout.TagItem> mTagList;
    private EditText mTitleEditText;
    private EditText mContentText;
    private BBSTagGroupLayout mLayout;
    private Context mContext;
    private CustomInputView mInputView;
    private Button mBackBt;
    private Button mPostBt;
    private View mAfterEditView;
    /**
     * Trimmed title captured when send passes validation; NewPostTask reads this copy rather than
     * the live text field.
     */
    private String mTitleContent;
    /**
     * Set by the image upload task from the server's "data" field; stays null when no image is
     * sent, and NewPostTask then passes null.
     */
    private String mServerPicPath; // 服务器的图片全路径
    private String mServerVoicePath; // 服务器的音频全路径
    /**
     * The two uploading flags are raised in onPreExecute and cleared in onPostExecute; while
     * either is true, postNewPostExcute waits instead of posting.
     */
    private boolean uploadingImage;
    private boolean uploadingAudio;
    /**
     * Set when an upload task fails; postNewPostExcute then shows an error instead of posting,
     * until the next send resets it.
     */
    private boolean uploadingError;
    /**
     * Restored from the saved state so a camera result can still find its photo after the activity
     * is recreated.
     */
    private String mCamareImagePath; // 拍照路径
    /**
     * Stays null until the input view first reports an image or recording change, so every reader
     * checks it for null first.
     */
    private CustomInputModel mInputModel; // 最原始Model，区分多媒体

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "---onCreate--");
        // Read before super.onCreate so the camera path is ready before any later camera result
        // reaches onActivityResult.
        if (savedInstanceState != null) {
            mCamareImagePath = savedInstanceState.getString("camareImagePath");
        }

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fragment_bbs_new_post);
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mContext = this;
        Intent intent = getIntent();
        // Falls back to a fixed id when the caller passes no "boardID" extra.
        mLeagueID = intent.getLongExtra("boardID", 136413213L);

        ArrayList<Hashtable<String, String>> tableList = null;
        try {
            // tableList stays null if the extra is missing or has another type; the screen then
            // shows no tags.
            tableList = (ArrayList<Hashtable<String, String>>) intent.getExtras().get("taglist");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tableList == null) {
            tableList = new ArrayList<Hashtable<String, String>>();
        }
        mTagList = new ArrayList<BBSTagGroupLayout.TagItem>();
        for (Hashtable<String, String> table : tableList) {
            String id = table.get("BoardID");
            String name = table.get("Title");

            // A tag missing either its id or its title is dropped instead of being shown with a
            // blank part.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                BBSTagGroupLayout.TagItem item = new BBSTagGroupLayout.TagItem(id, name);
                mTagList.add(item);
            }
        }
        // Needs initView to have run first, since mLayout is only assigned there.
        mLayout.setContent(mTagList);
        BBSUtil.initRecordFile();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        mBackBt = (Button) findViewById(R.id.bbs_new_post_back);
        mPostBt = (Button) findViewById(R.id.bbs_new_post_send);
        mTitleEditText = (EditText) findViewById(R.id.bbs_new_post_title_editext);
        mContentText = (EditText) findViewById(R.id.bbs_new_post_content_editext);
        mAfterEditView = findViewById(R.id.bbs_new_post_after_edit);
        mLayout = (BBSTagGroupLayout) findViewById(R.id.bbs_new_post_tag_layout);
        mInputView = (CustomInputView) findViewById(R.id.custom_input_view);
        mInputView.setListener(this);
        mInputView.registerActivity(this);
        mInputView.inputMultiMediaOnly();

        // Caps the title at 80 characters while typing; longer pasted text is cut to fit.
        mTitleEditText.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(80)
        });

        mBackBt.setOnClickListener(mClick);
        mPostBt.setOnClickListener(mClick);
        mAfterEditView.setOnClickListener(mClick);
        mContentText.setOnClickListener(mClick);
        // Both text fields also get a touch listener, so focus and the soft keyboard are handled
        // on touch before the click fires.
        mContentText.setOnTouchListener(mTouchListener);
        mTitleEditText.setOnTouchListener(mTouchListener);
    }

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int viewId = v.getId();
            // The first touch on an unfocused body field is consumed: it focuses the field, opens
            // the keyboard and pauses the media input. Later touches fall through so the field can
            // move the cursor.
            if (viewId == R.id.bbs_new_post_content_editext) {
                if (!mContentText.isFocused()) {
                    mContentText.requestFocus();
                    BBSUtil.showSoftInput(BBSPostFragmentActivity.this.getCurrentFocus(), mContext);
                    closeOther();
                    return true;
                }
            } else if (viewId == R.id.bbs_new_post_title_editext) {
                LogUtils.d(TAG, "bbs_new_post_title_editext onTouch");
                mTitleEditText.requestFocus();
                BBSUtil.showSoftInput(BBSPostFragmentActivity.this.getCurrentFocus(), mContext);
                closeOther();
            }
            return false;

        }
    };

    private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.bbs_new_post_back) {
                BBSPostFragmentActivity.this.finish();
            } else if (viewId == R.id.bbs_new_post_send) {
                // The keyboard is hidden before validation so any toast or progress dialog is not
                // covered by it.
                BBSUtil.closeSoftInput(BBSPostFragmentActivity.this.getCurrentFocus(), mContext);
                postNewPost();
            } else if (viewId == R.id.bbs_new_post_after_edit) {
                mContentText.requestFocus();
                BBSUtil.showSoftInput(BBSPostFragmentActivity.this.getCurrentFocus(), mContext);
                closeOther();
            } else if (viewId == R.id.bbs_new_post_content_editext) {
                mContentText.requestFocus();
                BBSUtil.showSoftInput(BBSPostFragmentActivity.this.getCurrentFocus(), mContext);
                closeOther();
            } else if (viewId == R.id.bbs_new_post_content_editext) {
                mTitleEditText.requestFocus();
                BBSUtil.showSoftInput(BBSPostFragmentActivity.this.getCurrentFocus(), mContext);
                closeOther();
            }

        }
    };

    /**
     * 检查参数，如果全部正确，发送发贴请求
     */
    private void postNewPost() {

        // Network state is checked before the inputs, so with no connection only the network error
        // shows.
        if (!BBSUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
        } else {
            mTitleContent = mTitleEditText.getText().toString().trim();

            if (TextUtils.isEmpty(mTitleContent)) {
                Toast.makeText(mContext, R.string.bbs_new_post_title_error, Toast.LENGTH_SHORT).show();
            } else if (mLayout.getCheckedID() == null) {
                Toast.makeText(mContext, R.string.bbs_new_post_tag_choice, Toast.LENGTH_SHORT).show();
            } else if (mContentText.getText().toString().trim().length() < 10) {
                Toast.makeText(mContext, R.string.bbs_progress_new_post_count_out_ten, Toast.LENGTH_SHORT).show();
            } else {

                BBSUtil.showmProgressDialog(this, getString(R.string.bbs_progress_new_post_send), false);
                // A failure left over from an earlier attempt would otherwise block this one.
                uploadingError = false;

                String imgPath = null;
                // Only the first selected image is uploaded, even when the model holds several
                // paths.
                if (mInputModel != null && mInputModel.getImageFilePaths() != null && mInputModel.getImageFilePaths().size() > 0) {

                    imgPath = mInputModel.getImageFilePaths().get(0);
                }

                String audioPath = null;
                if (mInputModel != null) {

                    audioPath = mInputModel.getRecordVoicePath();
                }
                // AsyncTask.execute runs onPreExecute on this thread before returning, so the
                // uploading flag is already set when postNewPostExcute runs below.
                if (!TextUtils.isEmpty(imgPath)) {
                    new ImageUploadSync().execute(imgPath);
                }
                if (!TextUtils.isEmpty(audioPath)) {
                    new AudioUploadSync().execute(audioPath);

                }
                // With no media both flags are false and this call posts right away; with media it
                // does nothing and the last upload to finish posts.
                postNewPostExcute();
            }

        }

    }

    /**
     * 上传文件的具体实现
     * 
     * @param uploadFile 带有完整路径的文件名
     * @param suffix 文件名后缀
     * @param picByte 图片的字节数组
     */
    private String uploadMedia(String uploadFile, String suffix, byte[] picByte) {

        // Returns null for an empty path, an unknown suffix, a ".jpg" call without bytes, an empty
        // or "timeout" response, an unparsable reply or any status other than "100".
        String serverPath = null;
        if (!TextUtils.isEmpty(uploadFile)) {
            long userID = getCurrentUserId();
            String token = getToken();
            String result = null;
            byte[] data;

            // Images are sent as the bytes already compressed by the caller; recordings are read
            // from the file path, so the two branches take their data from different inputs.
            if (TextUtils.equals(suffix, ".jpg") && picByte != null) {
                data = BBSUtil.generatePicByte(userID, picByte, suffix, token);
                result = BBSUtil.postContentBody(BBSUtil.LEAGUE_UPLOAD_IMG_ADDRESS, data); // 上传到服务器
            } else if (TextUtils.equals(suffix, ".amr")) {
                byte[] b = BBSUtil.readFromSD(uploadFile);
                data = BBSUtil.generateRecordByte(userID, b, suffix, token);
                result = BBSUtil.postContentBody(BBSUtil.LEAGUE_UPLOAD_AUDIO_ADDRESS, data); // 上传到服务器
            }

            // A response containing "timeout" is treated as a failed upload rather than parsed.
            if (!TextUtils.isEmpty(result) && !result.contains("timeout")) {
                Hashtable<String, Object> table = CommonParser.parseContent(result);
                if (table != null) {
                    String status = String.valueOf(table.get("status"));

                    // Only status "100" counts as success, and the server path is then taken from
                    // the "data" entry.
                    if (TextUtils.equals(status, "100")) {
                        serverPath = table.get("data").toString();
                    } else {
                        String errorMessage = String.valueOf(table.get("msg"));
                        LogUtils.e(TAG, "uploadMedia error = " + errorMessage);
                    }
                }
            }

        }
        return serverPath;
    }

    // 返回true表示上传成功，false表示上传失败
    private class AudioUploadSync extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            uploadingAudio = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean uploaded = false;
            String audioFilePath = params[0];

            File file = new File(audioFilePath);
            if (file == null || !file.exists()) {
                LogUtils.e(TAG, mContext.getResources().getString(R.string.bbs_bottom_no_audio));
            } else {
                // Runs on the background thread; the server path is stored in the shared field
                // that NewPostTask reads later.
                mServerVoicePath = uploadMedia(audioFilePath, ".amr", null);
                uploaded = !TextUtils.isEmpty(mServerVoicePath);
            }

            return uploaded;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Clear this flag before calling postNewPostExcute, or the call would still see an
            // upload in progress and never post; a failed upload is no longer in progress either.
            uploadingAudio = false;
            // On success this task may be the last one pending, so it calls postNewPostExcute to
            // send the post.
            if (result) {
                postNewPostExcute();
            } else {
                // The failing task only records the error and closes the dialog; the post is not
                // sent for this attempt.
                uploadingError = !result;
                BBSUtil.dismissmProgressDialog();
            }

        }

    }

    // 返回true表示上传成功，false表示上传失败
    private class ImageUploadSync extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            uploadingImage = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean uploaded = false;
            String imgPath = params[0];
            File imgFile = new File(imgPath);
            if (imgFile == null || !imgFile.exists()) {
                LogUtils.e(TAG, mContext.getString(R.string.bbs_bottom_no_pic));
            } else {
                // The image is decoded with a requested size of 1024 by 1024; a null result means
                // the file could not be read as an image.
                Bitmap picMap = BBSUtil.decodeSampledBitmapFromResource(imgPath, 1024, 1024);
                if (picMap == null) {
                    LogUtils.e(TAG, mContext.getString(R.string.image_selected_error));
                } else {
                    byte[] imageBtye = BBSUtil.Bitmap2Bytes(picMap);
                    // The bitmap is released as soon as its bytes exist, since only the bytes are
                    // uploaded.
                    picMap.recycle();
                    // The limit is 2097152 bytes (2 x 1024 x 1024); an image over it is logged and
                    // counted as a failed upload.
                    if (imageBtye.length > 2097152) {
                        LogUtils.e(TAG, mContext.getString(R.string.bbs_post_pic_too_big));
                    } else {
                        mServerPicPath = uploadMedia(imgPath, ".jpg", imageBtye);
                        uploaded = !TextUtils.isEmpty(mServerPicPath);
                    }
                }

            }

            return uploaded;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Cleared before calling postNewPostExcute so that call does not see this upload as
            // still running.
            uploadingImage = false;
            if (result) {
                postNewPostExcute();
            } else {
                uploadingError = !result;
                BBSUtil.dismissmProgressDialog();
            }

        }

    }

    /**
     * Runs once from postNewPost and once more after each upload succeeds. For example, with an
     * image and a recording: the first call waits, the first upload to finish still sees the other
     * flag set, and the second upload's call sends the post.
     */
    private void postNewPostExcute() {
        // A failure seen here, for example an image that failed while the recording was still
        // uploading, stops the post with an error toast.
        if (uploadingError) {
            Toast.makeText(mContext, R.string.bbs_progress_new_post_error, Toast.LENGTH_SHORT).show();
        } else if (uploadingAudio || uploadingImage) {
            // 等待上传完成后再发帖
        } else {
            // The network is checked again because uploads may have taken a while since
            // validation.
            if (!BBSUtil.isNetworkAvailable(this)) {
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                BBSUtil.dismissmProgressDialog();
            } else {
                // 执行发新贴
                new NewPostTask().execute(mServerPicPath, mServerVoicePath);
            }

        }
    }

    class NewPostTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // The body is read again here, so it is the text present when the task runs, not when
            // send was pressed.
            String content = mContentText.getText().toString().trim();
            long userID = AccountManager.instance().getUserId();
            int length = 0;
            // The checked id was confirmed non-null in postNewPost before any task started.
            int boardID = Integer.parseInt(mLayout.getCheckedID());

            // The voice length stays 0 when no recording was ever reported.
            if (mInputModel != null) {
                length = mInputModel.getRecordVoiceDuration();
            }

            Hashtable<String, Serializable> replyTable = BBSUtil.generatePostParams(mContext, userID, mLeagueID, boardID, mTitleContent, content, params[0], params[1],
                    length, getToken());

            // The parameter table is turned into JSON and sent as the request body; both the
            // request and the reply are logged.
            String replyData = BBSUtil.generateClassJSonParams(replyTable);
            String replyResult = BBSUtil.postContentBody(BBSUtil.LEAGUE_SET_TOPIC_ADDRESS, replyData);
            LogUtils.d("send data", replyData);
            LogUtils.d("get data", "the get data is" + replyResult);
            return replyResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            String topicID = null;
            Boolean isPostSuccess = false;
            // The progress dialog is closed on every outcome before the reply is examined.
            BBSUtil.dismissmProgressDialog();
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(mContext, R.string.bbs_progress_new_post_error, Toast.LENGTH_SHORT).show();
            } else if (result.contains("timeout")) {
                Toast.makeText(mContext, R.string.bbs_net_work_time_out, Toast.LENGTH_SHORT).show();
            } else {
                Hashtable<String, Object> backTable = CommonParser.parseContent(result);

                if (backTable == null) {
                    Toast.makeText(mContext, R.string.bbs_progress_new_post_error, Toast.LENGTH_SHORT).show();
                } else {
                    String backid = String.valueOf(backTable.get("status")).trim();
                    // Status "100" marks a successful post, the same success code the media
                    // uploads use.
                    if (!TextUtils.isEmpty(backid) && TextUtils.equals(backid, "100")) {
                        isPostSuccess = true;
                        Toast.makeText(mContext, R.string.bbs_progress_new_post_success, Toast.LENGTH_SHORT).show();
                        // On success the server paths are cleared, the list is marked for refresh,
                        // and the cached image and recording files are deleted.
                        mServerPicPath = null;
                        mServerVoicePath = null;
                        BBSUtil.setRefreshMark(true);
                        BBSUtil.deleteUploadPic(); // 发帖成功后删除缓存图片
                        BBSUtil.deleteUploadRecord(); // 发帖成功后删除缓存录音
                        // The "data" entry is read as a nested table; topicID stays null if it has
                        // no "TopicID".
                        Hashtable<String, Object> topicIDHashtable = (Hashtable<String, Object>) backTable.get("data");
                        if (topicIDHashtable.get("TopicID") != null) {
                            topicID = topicIDHashtable.get("TopicID").toString();
                        }

                        // 跳转至发帖成功之后的回复帖子界面
                        Intent intent = new Intent(mContext, BBSLanguageReplyFragmentActivity.class);
                        intent.putExtra("key_reply_topicid", topicID);
                        startActivity(intent);
                        // REFRESH_BBS_LIST tells the calling activity that a new post was created.
                        setResult(BBSCoverFragment.REFRESH_BBS_LIST);
                        finish();
                    } else {
                        // A server "msg" is shown when present; otherwise the generic post error
                        // string is used.
                        String errorMessage = backTable.get("msg") == null ? "" : backTable.get("msg").toString();
                        if (TextUtils.isEmpty(errorMessage)) {
                            Toast.makeText(mContext, R.string.bbs_progress_new_post_error, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Analytics events are sent only when the reply parsed into a table; empty,
                    // timeout and unparsable replies send none.
                    if (isPostSuccess) {
                        MobclickAgent.onEvent(mContext, "BBSNewPostSuccess");
                    } else {
                        MobclickAgent.onEvent(mContext, "BBSNewPostFail");
                    }
                }
            }

        }
    }

    /**
     * URL-encodes the account token as UTF-8 and returns null if encoding throws.
     */
    private String getToken() {
        String token = null;
        try {
            token = URLEncoder.encode(AccountManager.instance().getUserToken(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return token;

    }

    private long getCurrentUserId() {
        return AccountManager.instance().getUserId();
    }

    /**
     * Pauses the media input whenever a text field takes focus, so the input panel and the
     * keyboard are not active together.
     */
    void closeOther() {
        mInputView.pauseInput();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the input view's current image path so a camera result can still be matched to its
        // file after recreation.
        outState.putString("camareImagePath", mInputView.getImageFilePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled; a cancelled camera or gallery leaves the input
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The camera path is handed back to the input view only when it was restored from
                // saved state in onCreate.
                case 1:
                    // 选取图片时，拍照
                    if (mCamareImagePath != null) {
                        mInputView.setimageFilePath(mCamareImagePath);
                        mInputView.showImageByCarame();

                    }

                    mInputView.setImage(null);

                    break;

                case 2:
                    // 相册选取
                    if (data != null) {
                        if (data.getData() == null) {
                            return;
                        }
                    } else {
                        return;
                    }

                    String filePath = null;
                    try {
                        Uri bitmapUri = data.getData();
                        LogUtils.d(TAG, "bitmapUri:" + bitmapUri);
                        String[] filePathColumn = {
                            MediaColumns.DATA
                        };
                        // The file path comes from the MediaColumns.DATA column of the first row;
                        // any exception, such as a null cursor, is only printed and the image is
                        // left unset.
                        Cursor cursor = getContentResolver().query(bitmapUri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        filePath = cursor.getString(columnIndex);
                        mInputView.setImage(filePath);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }

        }

    }

    /**
     * Finishes the screen and plays the exit animation, with the same effect as a right swipe.
     */
    private void backCoverActivity() {
        finish();
        AnimUtils.finishActivityAnim((Activity) mContext);
    }

    private OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener() {

        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            backCoverActivity();
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event goes to the swipe detector before normal dispatch, so a right swipe
        // anywhere closes the screen while the views still get the event.
        onSwipeTouchListener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BBSUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // Stops any playing audio when the screen leaves the foreground.
        if (BBSMediaPlayer.getMediaPlayer() != null) {
            BBSMediaPlayer.stop();
        }
        BBSUtil.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInputFocusChanged(boolean hasFocus) {

    }

    /**
     * Creates the model on first use; this and onRecordInputChanged are the only places that fill
     * mInputModel.
     */
    @Override
    public void onImagesInputChanged(List<String> imageFilePaths) {
        if (mInputModel == null) {
            mInputModel = new CustomInputModel();
        }
        mInputModel.setImageFilePaths(imageFilePaths);
    }

    /**
     * The duration stored here is sent as the voice length when the post is made.
     */
    @Override
    public void onRecordInputChanged(String recordVoicePath, int duration) {
        if (mInputModel == null) {
            mInputModel = new CustomInputModel();
        }

        mInputModel.setRecordVoicePath(recordVoicePath);
        mInputModel.setRecordVoiceDuration(duration);
    }

    @Override
    public void onTextInputChanged(String text) {

    }

    @Override
    public void onInputDone(CustomInputModel inputModel) {

    }

}
