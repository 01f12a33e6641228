/*
 * Lets the user pick an avatar from the gallery or take one with the camera, crops it to a 200 by
 * 200 square, and uploads the cropped file for the current user. Control moves as a chain of
 * activity results: a click starts the gallery or camera, onActivityResult starts the crop, and
 * the crop result starts the upload. tempAvatarUri and outAvatarUri carry the files between these
 * steps and are saved in the instance state, so they survive the activity being recreated while
 * another app is in front. Any result other than RESULT_OK ends the activity.
 */
package com.quavivik.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.utils.CropImageUtil;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.NumberUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.framework.bi.BIIntruder;

import java.util.HashMap;
import java.util.Map;

public class SelectAvatarActivity extends Activity {

    /**
     * Request codes tell onActivityResult which step has returned, so the three values must stay
     * distinct or the branches would collide.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO      = 1101;
    public static final int REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 1102;
    public static final int REQUEST_CROP_PHOTO = 1103;
    public static final String UPLOAD_AVATAR_URL = "http://i2.files.example/api/upload_avatar_for_api.aspx";
    /**
     * The crop step receives this value as both width and height, which gives a square avatar.
     */
    private static final int AVATAR_WIDTH = 200;

    private TextView chooseFromGallery;
    private TextView takePhoto;
    private Uri      tempAvatarUri;    //拍照输出的文件
    private Uri      outAvatarUri;     //裁剪过后输出的文件
    /**
     * Both buttons share this listener, which dispatches by view id. If no gallery app accepts the
     * intent, or no camera app resolves, the activity shows a toast and finishes instead of
     * leaving the dialog open with nothing to do.
     */
    View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.choose_from_gallery) {
                try {
                    startActivityForResult(CropImageUtil.getChooseFromGalleryIntent(100), REQUEST_CODE_PHOTO_PICKED_WITH_DATA);
                } catch (Exception e) {
                    ToastUtils.show(SelectAvatarActivity.this, getString(R.string.pic_no_gallery_app));
                    SelectAvatarActivity.this.finish();
                }
            } else if (id == R.id.take_photo) {
                // The camera writes into this file. The camera result Intent is never read, so the
                // crop step later depends on this field. If the file cannot be created and null
                // comes back, the click does nothing.
                tempAvatarUri = CropImageUtil.createImageFile();
                if (tempAvatarUri != null) {
                    Intent takePictureIntent = CropImageUtil.getTakePhotoIntent(tempAvatarUri);
                    // The intent is checked before starting because starting an intent that no
                    // activity matches would throw.
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);
                    } else {
                        ToastUtils.show(SelectAvatarActivity.this, getString(R.string.pic_no_camera));
                        SelectAvatarActivity.this.finish();
                    }
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.widget_dialog_choose_photo);
        takePhoto = (TextView) findViewById(R.id.take_photo);
        chooseFromGallery = (TextView) findViewById(R.id.choose_from_gallery);

        chooseFromGallery.setOnClickListener(myOnClickListener);
        takePhoto.setOnClickListener(myOnClickListener);

        //相机或裁剪在前台时本界面可能被系统回收，重建时取回两个文件
        if (savedInstanceState != null) {
            tempAvatarUri = savedInstanceState.getParcelable("tempAvatarUri");
            outAvatarUri = savedInstanceState.getParcelable("outAvatarUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both fields are written even when null, and onCreate reads them back only when a saved
        // bundle exists.
        outState.putParcelable("tempAvatarUri", tempAvatarUri);
        outState.putParcelable("outAvatarUri", outAvatarUri);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SelectAvatarActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or failure from the camera, gallery or crop app closes the whole flow.
        if (resultCode != Activity.RESULT_OK) {
            this.finish();
            return;
        }

        // After the camera returns, the photo held in tempAvatarUri is cropped into a new output
        // file. If no crop app is found, a toast is shown and the activity stays open.
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            //生成裁剪输出文件
            outAvatarUri = CropImageUtil.createImageFile();
            if (outAvatarUri != null) {
                try {
                    Intent cropImageIntent = CropImageUtil.getCropImageIntent(tempAvatarUri, outAvatarUri, AVATAR_WIDTH, AVATAR_WIDTH);
                    startActivityForResult(cropImageIntent, REQUEST_CROP_PHOTO);
                } catch (Exception e) {
                    ToastUtils.show(SelectAvatarActivity.this, getResources().getString(R.string.can_not_find_crop_image_app));
                    e.printStackTrace();
                }
            }
        }
        // For a gallery pick, the image's Uri arrives in the result Intent rather than in a field.
        if (requestCode == REQUEST_CODE_PHOTO_PICKED_WITH_DATA) {
            outAvatarUri = CropImageUtil.createImageFile();
            if (outAvatarUri != null) {
                try {
                    Intent cropImageIntent = CropImageUtil.getCropImageIntent(data.getData(), outAvatarUri, AVATAR_WIDTH, AVATAR_WIDTH);
                    startActivityForResult(cropImageIntent, REQUEST_CROP_PHOTO);
                } catch (Exception e) {
                    ToastUtils.show(SelectAvatarActivity.this, getResources().getString(R.string.can_not_find_crop_image_app));
                    e.printStackTrace();
                }
            }
        }
        // The crop result Intent is ignored. The cropped image is read from outAvatarUri, which is
        // restored from the saved state if the activity was recreated.
        if (requestCode == REQUEST_CROP_PHOTO) {
            if (!NetworkUtils.isNetWorkAvailable(this)) {
                ToastUtils.show(this, getResources().getString(R.string.networkIsUnavailable));
                finish();
            } else {
                // A missing output file is reported to analytics with the same fail labels that a
                // failed upload sends.
                if (outAvatarUri == null) {
                	Map<String,String> labels = new HashMap<String,String>();
    				labels.put("result", "fail");
    				labels.put("return_code", "-1");
    				BIIntruder.instance().onEvent(this, "account_img", labels);
                    ToastUtils.show(this, getResources().getString(R.string.select_picture_null));
                    finish();
                } else {
                    uploadAvatar();     //上传头像到服务器
                    finish();
                }
            }

        }
    }
    
    /**
     * Sends the cropped file's local path along with the current user id as a string. On success,
     * the stored user info gets a new avatar timestamp taken from the current time in
     * milliseconds, and both file fields are cleared. Each outcome is shown as a toast and
     * reported as an account_img event.
     */
    private void uploadAvatar() {
        ToastUtils.show(this, getString(R.string.avatar_upload_ing));
        AccountAPI.updateAvatar(NumberUtils.toString(AccountManager.instance().getUserId()), outAvatarUri.getPath(),
                new BaseAPICallback<String>() {
        			@Override
        			public void onRequestSuccess(String result, int eventTag) {
        				final UserInfo userInfo = AccountManager.instance().getUserInfo();
        	            userInfo.setAvatarTimeStamp(String.valueOf(System.currentTimeMillis()));
        	            AccountManager.instance().updateUserInfo(userInfo);
        	            ToastUtils.show(SelectAvatarActivity.this, getString(R.string.msg_modify_avatar_success));
        	            tempAvatarUri = null;
        	            outAvatarUri = null;
        	            Map<String,String> labels = new HashMap<String,String>();
        	            labels.put("result", "success");
        	            BIIntruder.instance().onEvent(SelectAvatarActivity.this, "account_img", labels);
        			}

        			@Override
        			public void onRequestFail(String errMsg, int eventTag) {
        				ToastUtils.show(SelectAvatarActivity.this, getString(R.string.avatar_upload_fail));
        				Map<String,String> labels = new HashMap<String,String>();
         				labels.put("result", "fail");
         				labels.put("return_code", "-1");
         				BIIntruder.instance().onEvent(SelectAvatarActivity.this, "account_img", labels);
        			}
        		});
    }
}
