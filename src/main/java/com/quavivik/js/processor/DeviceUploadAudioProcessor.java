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

        // The page hears the outcome once the upload has finished: the file's URL, or a failure.
        uploadAudio(context, filePath, callbackName, callback);
    }

    private void uploadAudio(Context context, String fileName, String callbackName, JSCallback callback) {
        UploadAPI.uploadAudio(fileName, new BaseAPICallback<UploadResult>() {

            @Override
            public void onRequestSuccess(UploadResult result, int httpStatus) {
                // The upload URL is reached through getUploadInfo, which is null when the response
                // has no "data": such a reply gives no URL and counts as a failure.
                if (result.getUploadInfo() == null) {
                    onRequestFail(result, httpStatus);
                    return;
                }
                ToastUtils.show(context, "上传成功" + result.getUploadInfo().getUrl());

                String json = JSONUtil.getInstance().addStatus(0).addMessage("success")
                        .addExtraData("url", result.getUploadInfo().getUrl()).build();

                JSEvent.callJSMethod(callback, callbackName, json);
            }

            @Override
            public void onRequestFail(UploadResult result, int httpStatus) {
                ToastUtils.show(context, "上传失败" + httpStatus);

                JSEvent.callJSMethod(callback, callbackName, JSONUtil.getInstance().addStatus(-1).addMessage("fail").build());
            }
        });
    }

}
