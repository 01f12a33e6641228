package com.quavivik.js.processor;

import android.content.Context;
import android.os.Environment;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.api.UploadAPI;
import com.quavivik.js.api.UploadResult;

public class DeviceUploadAudioProcessor implements BaseDataProcessor {

    @Override
    public void process(Context context, BaseJSModelData data, String callbackName,
            JSCallback callback) {

        // Uploads the same fixed file that DeviceStartRecordProcessor records to.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/HJApp/audio.amr";

        uploadAudio(context, filePath);

        // The page gets success before the upload finishes; the real outcome is shown only as a
        // toast.
        String result = JSONUtil.getInstance().addStatus(0).addMessage("success").build();

        JSEvent.callJSMethod(callback, callbackName, result);
    }

    private void uploadAudio(Context context, String fileName) {
        UploadAPI.uploadAudio(fileName, new BaseAPICallback<UploadResult>() {

            @Override
            public void onRequestSuccess(UploadResult result, int httpStatus) {
                // The upload URL is reached through getUploadInfo, which is null when the response
                // has no "data".
                ToastUtils.show(context, "上传成功" + result.getUploadInfo().getUrl());

            }

            @Override
            public void onRequestFail(UploadResult result, int httpStatus) {
                ToastUtils.show(context, "上传失败" + httpStatus);

            }
        });
    }

}
