/*
 * Builds a composite input bar that collects one text message, one recorded voice clip and at most
 * one image, and reports each change and the final bundle to a single CustomInputViewListener.
 * Button clicks, text focus and public calls all go through showInputView, which decides which
 * panel (voice recorder, image picker or keyboard) is shown, then refreshes the control icons and
 * reports focus. Voice state arrives through RecordVoiceView callbacks; image state arrives from
 * outside through setImage after the Activity registered with registerActivity receives the camera
 * or gallery result. The Activity must be registered before images can be requested, and the
 * listener should be set before input starts so that no change notification is lost.
 */
package com.quavivik.coolbar.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavivik.coolbar.R;
import com.quavivik.coolbar.model.CustomInputModel;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 输入控件。包括文本输入、多媒体输入
 */
public class CustomInputView extends LinearLayout implements RecordVoiceView.RecordVoiceListener,
        RecordVoiceView.RecordVoicePlayListener {

    private static final String TAG = "CustomInputView";

    /**
     * Callbacks for the host; image, voice and text callbacks fire on each change, onInputDone
     * only when the done button is pressed, and onInputFocusChanged after every panel switch.
     */
    public interface CustomInputViewListener {
        public void onImagesInputChanged(List<String> imagePaths);

        public void onRecordInputChanged(String recordVoicePath, int recordVoiceDuration);

        public void onTextInputChanged(String text);

        public void onInputDone(CustomInputModel model);

        public void onInputFocusChanged(boolean gainFocus);
    }

    /**
     * Public mode chosen through inputMultiMediaOnly, inputTextOnly or inputAll; it decides which
     * controls are visible and whether the keyboard is ever touched.
     */
    public enum INPUT_TYPE {
        MULTIMEDIA_ONLY, TEXT_ONLY, ALL
    };

    /**
     * Which panel a switch targets; NONE closes every panel and the keyboard.
     */
    private enum INPUT_STATE {
        RECORD_VOICE, IMAGES, TEXT, NONE
    };

    private Button recordControl;

    private Button imagesControl;

    private RecordVoiceView recordVoiceView;

    private Button inputDone;

    private EditText textInput;

    private View imagesInputView;

    // 添加照片按钮
    private ImageView imageInputBt;

    private View imagesDisplayView;

    // 展示添加的照片
    private ImageView imageDisplay;

    // 删除图片按钮
    private ImageView imagesDelete;

    /**
     * Stays ALL until one of the input-mode methods is called, so the text field and keyboard
     * handling are active by default.
     */
    private INPUT_TYPE inputType = INPUT_TYPE.ALL;

    private CustomInputViewListener mListener;

    /**
     * Null means no recording; onRecordFinished sets it, and onRecordReseted or clearInput clears
     * it.
     */
    private String mRecordVoicePath;

    private int mRecordVoiceDuration;

    /**
     * Mirrors the EditText on every keystroke so onInputDone can read it without querying the
     * view; it stays null until the text first changes.
     */
    private String textContent;

    // 保存单张图片
    private String mImageFilePath;

    // 暂时保存单张图片
    private String mImageFilePathTemp;
    
    /**
     * Updated only by RecordVoiceView play callbacks and exposed through isRecordplaying().
     */
    private boolean isRecordplaying = false;

    /**
     * Target of startActivityForResult, so camera and gallery results go to this Activity's
     * onActivityResult, not to this view.
     */
    private Activity mContext;

    /**
     * One shared handler for all five clickable children, told apart by view id.
     */
    private OnClickListener mClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            LogUtils.d(TAG, "onClick ...");
            int id = v.getId();
            if (id == R.id.record_voice_control) {
                showInputView(INPUT_STATE.RECORD_VOICE);
                BBSUtil.closeSoftInput(CustomInputView.this, mContext);
            } else if (id == R.id.image_input_control) {
                showInputView(INPUT_STATE.IMAGES);
                BBSUtil.closeSoftInput(CustomInputView.this, mContext);
            } else if (id == R.id.custom_input_done) {
                showInputView(INPUT_STATE.NONE);
                // Playback is stopped and the bundle is built only when a listener exists; without
                // one, done just closes the panels.
                if (mListener != null) {
                    recordVoiceView.stopPlay();
                    CustomInputModel inputModel = new CustomInputModel();
                    inputModel.setInputText(textContent);
                    inputModel.setRecordVoicePath(mRecordVoicePath);
                    inputModel.setRecordVoiceDuration(mRecordVoiceDuration);
                    // The list always holds exactly one entry, which is null when no image has
                    // been set.
                    List<String> imageFilePaths = new ArrayList<String>();
                    imageFilePaths.add(mImageFilePath);
                    inputModel.setImageFilePaths(imageFilePaths);
                    mListener.onInputDone(inputModel);
                }
            } else if (id == R.id.custom_input_images_input) {
                // 增加图片
                gotoGetImages();
            } else if (id == R.id.custom_input_images_delete) {
                // 删除图片
                resetImageInput();
                // Deleting reports null rather than an empty list.
                if (mListener != null)
                    mListener.onImagesInputChanged(null);
            }
        }
    };

    public CustomInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomInputView(Context context) {
        super(context);
        initView();
    }

    /**
     * Both constructors end here, so every child reference is resolved from the inflated layout
     * before any listener can fire.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_input_layout, this);
        // buttons
        recordControl = (Button) findViewById(R.id.record_voice_control);
        imagesControl = (Button) findViewById(R.id.image_input_control);
        inputDone = (Button) findViewById(R.id.custom_input_done);

        // text
        textInput = (EditText) findViewById(R.id.custom_input_text);

        // record voice
        recordVoiceView = (RecordVoiceView) findViewById(R.id.custom_input_record_voice);
        // This view receives both record results and play start/stop events from the recorder.
        recordVoiceView.setListener(this);
        recordVoiceView.setPlayListener(this);

        // images
        imagesInputView = findViewById(R.id.custom_input_images_layout);
        imageInputBt = (ImageView) findViewById(R.id.custom_input_images_input);
        imagesDisplayView = findViewById(R.id.custom_input_images_display_layout);
        imageDisplay = (ImageView) findViewById(R.id.custom_input_images_display);
        // image delete
        imagesDelete = (ImageView) findViewById(R.id.custom_input_images_delete);

        recordControl.setOnClickListener(mClick);
        imagesControl.setOnClickListener(mClick);
        inputDone.setOnClickListener(mClick);
        imageInputBt.setOnClickListener(mClick);
        imagesDelete.setOnClickListener(mClick);

        // Only focus gain is handled; focus loss is driven by changeTextInputFocus when another
        // panel opens.
        textInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showInputView(INPUT_STATE.TEXT);
                }
            }
        });

        textInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Setting the text programmatically, for example clearInput writing an empty
                // string, also runs this and notifies the listener.
                textContent = s.toString();
                if (mListener != null)
                    mListener.onTextInputChanged(textContent);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 显示图片输入面板
     */
    public void showImageByCarame() {
        showInputView(INPUT_STATE.IMAGES);
    }

    /**
     * 重置图片显示
     */
    private void resetImageInput() {
        // The pending camera path is dropped as well, so a later setImage with an empty path has
        // nothing to fall back on.
        mImageFilePath = null;
        mImageFilePathTemp = null;
        refreshImageShow();
        refreshImagesControl();
    }

    /**
     * 展示输入框
     */
    private void showInputView(INPUT_STATE type) {
        // RECORD_VOICE and IMAGES act as toggles: a second tap on the same control hides its
        // panel, and only opening a panel closes the other one and the keyboard. For example, with
        // the image panel open, tapping the voice control shows the recorder, hides the images and
        // clears text focus.
        switch (type) {
            case RECORD_VOICE:
                // Captures the state before the change; true means this call hides the recorder.
                boolean disappear = recordVoiceView.getVisibility() == View.VISIBLE;
                recordVoiceView.setVisibility(disappear ? View.GONE : View.VISIBLE);
                if (!disappear) {
                    imagesInputView.setVisibility(View.GONE);
                    changeTextInputFocus(false);
                }
                break;

            case IMAGES:
                disappear = imagesInputView.getVisibility() == View.VISIBLE;
                imagesInputView.setVisibility(disappear ? View.GONE : View.VISIBLE);
                if (!disappear) {
                    recordVoiceView.setVisibility(View.GONE);
                    changeTextInputFocus(false);
                }
                break;

            case TEXT:
                recordVoiceView.setVisibility(View.GONE);
                imagesInputView.setVisibility(View.GONE);
                changeTextInputFocus(true);

                break;
            case NONE:
                recordVoiceView.setVisibility(View.GONE);
                imagesInputView.setVisibility(View.GONE);
                changeTextInputFocus(false);

                break;
        }
        // Runs after every branch; a toggle that just hid its panel is still reported as focus
        // gained, because only NONE reports false.
        onFocusChange(type);
        refreshImagesControl();
        refreshRecordControl();
    }

    /**
     * 输入状态变化
     */
    private void onFocusChange(INPUT_STATE type) {
        // RECORD_VOICE, IMAGES and TEXT all report true; only NONE reports false.
        switch (type) {
            case RECORD_VOICE:
            case IMAGES:
            case TEXT:
                if (mListener != null)
                    mListener.onInputFocusChanged(true);
                break;
            case NONE:
                if (mListener != null)
                    mListener.onInputFocusChanged(false);
                break;
        }
    }

    /**
     * Stores the mode first, because changeTextInputFocus and startInput read inputType
     * afterwards.
     */
    private void changeInputType(INPUT_TYPE type) {
        inputType = type;
        switch (type) {
            // 只能输入图片和声音
            case MULTIMEDIA_ONLY:
                textInput.setVisibility(View.GONE);
                inputDone.setVisibility(View.GONE);
                recordControl.setVisibility(View.VISIBLE);
                imagesControl.setVisibility(View.VISIBLE);
                break;
            // 只能输入文字
            case TEXT_ONLY:
                textInput.setVisibility(View.VISIBLE);
                inputDone.setVisibility(View.VISIBLE);
                recordControl.setVisibility(View.GONE);
                imagesControl.setVisibility(View.GONE);
                break;
            // 全都可以输入
            case ALL:
                textInput.setVisibility(View.VISIBLE);
                inputDone.setVisibility(View.VISIBLE);
                recordControl.setVisibility(View.VISIBLE);
                imagesControl.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void changeTextInputFocus(boolean gainFocus) {
        // In multimedia-only mode the text field is hidden, so focus and the keyboard are left
        // alone.
        if (inputType != INPUT_TYPE.MULTIMEDIA_ONLY) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (gainFocus) {
                textInput.requestFocus();
                imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
            } else {
                textInput.clearFocus();
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }
        }
    }

    /**
     * 图片表情变化
     */
    private void refreshImagesControl() {
        // Priority is: an image is already chosen, then the panel is open, then idle. A chosen
        // image keeps the finished icon even while the panel is closed.
        if (mImageFilePath != null) {
            imagesControl.setBackgroundResource(R.drawable.bbs_bottom_tool_pic_finish_pressed);
        } else if (imagesInputView.getVisibility() == View.VISIBLE) {
            imagesControl.setBackgroundResource(R.drawable.bbs_bottom_tool_pic_start_pressed);
        } else {
            imagesControl.setBackgroundResource(R.drawable.bbs_bottom_tool_pic_start);
        }
    }

    /**
     * 声音表情变化
     */
    private void refreshRecordControl() {
        if (mRecordVoicePath != null) {
            recordControl.setBackgroundResource(R.drawable.bbs_bottom_tool_voice_finish_pressed);
        } else if (recordVoiceView.getVisibility() == View.VISIBLE) {
            recordControl.setBackgroundResource(R.drawable.bbs_bottom_tool_voice_start_pressed);
        } else {
            recordControl.setBackgroundResource(R.drawable.bbs_bottom_tool_voice_start);
        }
    }

    /**
     * 刷新图片显示
     */
    private void refreshImageShow() {
        // Shows the preview only when the path is non-empty and BBSUtil.smallBitmap decodes it; if
        // the file cannot be decoded, the add button stays visible instead.
        boolean showImage = !TextUtils.isEmpty(mImageFilePath);
        Bitmap bitmap = BBSUtil.smallBitmap(mImageFilePath);
        if (bitmap == null) {
            showImage = false;
        }
        // The preview and the add button are mutually exclusive, which limits input to one image.
        imagesDisplayView.setVisibility(showImage ? View.VISIBLE : View.GONE);
        // 如果有图片，就隐藏添加图片按钮，只有一张图片
        imageInputBt.setVisibility(showImage ? View.GONE : View.VISIBLE);
        if (showImage) {
            imageDisplay.setImageBitmap(bitmap);
        }
    }

    /**
     * 从相册和拍照获取图片
     */
    private void gotoGetImages() {
        // Item index 0 of the add_photo_type array starts the camera and index 1 starts the
        // gallery; any other index builds no intent.
        new AlertDialog.Builder(getContext()).setTitle(R.string.bbs_bottom_pic_choice)
                .setItems(R.array.add_photo_type, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent imageIntent = null;
                        // Request codes are 1 for camera and 2 for gallery, so the Activity's
                        // onActivityResult can tell them apart.
                        int requestCode = 0;
                        switch (which) {
                            case 0:
                                // When BBSUtil.showNoSDCardToast returns true, no intent is built
                                // and nothing is launched.
                                if (!BBSUtil.showNoSDCardToast(getContext())) {
                                    imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The capture target path is kept in mImageFilePathTemp so
                                    // setImage can fall back to it, because the camera writes to
                                    // EXTRA_OUTPUT instead of returning a path.
                                    mImageFilePathTemp = BBSUtil.generateAttImagePath(getContext());
                                    imageIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(mImageFilePathTemp)));
                                    // 拍照
                                    requestCode = 1;
                                }
                                break;
                            case 1:
                                // 获取SD卡状态，如果SD卡不存在，跳出提示。
                                // 相册
                                if (!BBSUtil.showNoSDCardToast(getContext())) {
                                    imageIntent = new Intent();
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                        imageIntent.setAction(Intent.ACTION_GET_CONTENT);
                                    } else {
                                        imageIntent.setAction(Intent.ACTION_PICK);
                                    }
                                    imageIntent.setType("image/*");
                                    requestCode = 2;
                                    BBSUtil.setPhotoFromAlbumPath("");
                                }
                                break;
                        }
                        // Without registerActivity there is no Activity to start the request from,
                        // so the choice is only logged.
                        if (mContext == null) {
                            LogUtils.e(TAG, "没有注册activity接受activity的返回");
                        } else {
                            if (imageIntent != null) {
                                try {
                                    // If no app handles the intent, only the camera choice shows a
                                    // toast; a missing gallery fails silently.
                                    mContext.startActivityForResult(imageIntent, requestCode);
                                } catch (ActivityNotFoundException e) {
                                    if (which == 0) {
                                        Toast.makeText(mContext, R.string.bbs_camera_notuse, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }).show();
    }

    // ////////////////////////////////// listener///////////////////////////
    @Override
    public void onStartRecord() {
    }

    @Override
    public void onRecordFinished(File audioFile, int timeSpan) {
        // A null or missing file is ignored, so the previous recording and icon stay unchanged.
        if (audioFile != null && audioFile.exists()) {
            mRecordVoicePath = audioFile.getPath();
            mRecordVoiceDuration = timeSpan;
            refreshRecordControl();
            if (mListener != null) {
                mListener.onRecordInputChanged(mRecordVoicePath, timeSpan);
            }
        }
    }

    @Override
    public void onRecordFailed() {
    }

    @Override
    public void onRecordCanceled() {
    }

    /**
     * The listener receives a null path and 0 as the duration.
     */
    @Override
    public void onRecordReseted() {
        mRecordVoicePath = null;
        mRecordVoiceDuration = 0;
        refreshRecordControl();
        if (mListener != null) {
            mListener.onRecordInputChanged(mRecordVoicePath, 0);
        }
    }

    // 接口
    public void inputMultiMediaOnly() {
        changeInputType(INPUT_TYPE.MULTIMEDIA_ONLY);
    }

    public void inputTextOnly() {
        changeInputType(INPUT_TYPE.TEXT_ONLY);
    }

    public void inputAll() {
        changeInputType(INPUT_TYPE.ALL);
    }

    public void pauseInput() {
        showInputView(INPUT_STATE.NONE);
    }

    /**
     * In multimedia-only mode the voice panel opens, because there is no visible text field;
     * otherwise text focus and the keyboard are requested.
     */
    public void startInput() {
        if (inputType == INPUT_TYPE.MULTIMEDIA_ONLY) {
            showInputView(INPUT_STATE.RECORD_VOICE);
        } else {
            showInputView(INPUT_STATE.TEXT);
        }
    }

    /**
     * Resets voice and image state and clears the text; the text change and the image reset each
     * run their normal refresh paths. Voice and image listener callbacks are not fired from here.
     */
    public void clearInput() {
        mImageFilePath = null;
        mRecordVoicePath = null;
        mRecordVoiceDuration = 0;
        recordVoiceView.resetRecord(false);
        resetImageInput();
        // Fires onTextChanged, which resets textContent to an empty string and notifies the
        // listener.
        textInput.setText("");
    }

    public void setInputHint(String string) {
        textInput.setHint(string);
    }

    public void setListener(CustomInputViewListener l) {
        mListener = l;
    }

    public void registerActivity(Activity activity) {
        mContext = activity;
    }

    /**
     * Returns the pending camera target path, not the confirmed image path.
     */
    public String getImageFilePath() {
        return mImageFilePathTemp;
    }
    
    /**
     * Lets the host restore the pending camera path, for example after the Activity is recreated,
     * so that setImage can still fall back to it.
     */
    public void setimageFilePath(String path)
    { 
    	mImageFilePathTemp = path;
    }
    
    /**
     * A non-empty argument wins; an empty or null one falls back to the camera target path. For
     * example, setImage(null) after a camera capture uses the path generated in gotoGetImages.
     */
    public void setImage(String imagePath)
    {  
    		 LogUtils.d(TAG, "setImage imagePath  = " + imagePath);
    		 LogUtils.d(TAG, "setImage mImageFilePath  = " + mImageFilePath);
    		 if(!TextUtils.isEmpty(imagePath))
    	     {
    	    	 mImageFilePath = imagePath;
    	     }
    		 else
    		 {
    			 mImageFilePath = mImageFilePathTemp;
    		 }
    	     
    		 // If neither source gave a path, nothing is refreshed or reported.
    		 if(mImageFilePath!=null)
    	     {
    	        LogUtils.d(TAG, "setImage mImageFilePath  = " + mImageFilePath);
    	        refreshImagesControl();
    	        refreshImageShow();
    	        
    	        if (mListener != null) {
    	             List<String> imageFilePaths = new ArrayList<String>();
    	             imageFilePaths.add(mImageFilePath);
    	             mListener.onImagesInputChanged(imageFilePaths);
    	        }     
    	     }
    }

	/**
	 * Playback flag is driven only by the recorder's play callbacks.
	 */
	@Override
	public void onRecordStartPlay() {
		isRecordplaying = true;
	}

	@Override
	public void onRecordStopPlay() {
		isRecordplaying = false;
	}
	
	public boolean isRecordplaying() {
		return isRecordplaying;
	}
	
	/**
	 * Delegates to the recorder, which reports stop back through onRecordStopPlay.
	 */
	public void stopPalyRecord()
	{
		recordVoiceView.stopPlay();
	}
	
}
