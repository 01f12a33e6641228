package com.quavivik.js.api;

import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.framework.api.request.APIPostRequest;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

import java.io.File;

/**
 * 页面发起的上传
 */
public class UploadAPI {

    /**
     * Posts the audio file as the multipart part "file" to the upload address of the current
     * environment; the reply's data holds the URL the file got.
     */
    public static void uploadAudio(String filePath, BaseAPICallback<UploadResult> callback) {
        MultipartEntity entity = new MultipartEntity();
        // Always labelled audio/amr, whatever the file holds.
        entity.addPart("file", new FileBody(new File(filePath), "audio/amr"));
        // The content type is taken from the entity so that it carries the multipart boundary.
        new JSAPIExecutor().execute(new APIPostRequest(EditorApiUtils.getUploadAudioUrl(), "", entity,
                entity.getContentType().getValue()), UploadResult.class, callback);
    }
}
