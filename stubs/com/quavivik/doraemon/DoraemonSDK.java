// Stand-in: the maker's hybrid-package loader. A package is the folder <filesDir>/doraemon/<id>/ on the
// device: its main page is index.html and each .html file in it is an entry named after the file.
package com.quavivik.doraemon;

import android.content.Context;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;

import java.io.File;

public class DoraemonSDK {

	private static final DoraemonSDK sInstance = new DoraemonSDK();

	public interface LoadResourceCallback {
		void onPreparedFinished(BaseAssembledResourceModel model);
	}

	public static DoraemonSDK getInstance() {
		return sInstance;
	}

	public void loadResource(Context context, HJKitResource resource, LoadResourceCallback callback) {
		File dir = new File(new File(context.getFilesDir(), "doraemon"), resource.getId());
		callback.onPreparedFinished(new HJKitHybridAssembledResourceModel(dir));
	}
}
