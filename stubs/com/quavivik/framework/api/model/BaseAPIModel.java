// Stand-in: the framework's reply model; code 0 means the server did what was asked.
package com.quavivik.framework.api.model;

import java.io.Serializable;

public abstract class BaseAPIModel implements Serializable {

	public abstract int getCode();

	public abstract void setCode(int code);

	/** Whether a reply code means success. */
	public boolean isSuccessCode(int code) {
		return code == 0;
	}
}
