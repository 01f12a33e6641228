package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

// Stand-in: the WeChat SDK entry. WeChat is not on this device, so no request can be sent.
public class IWXAPI {
	public boolean sendReq(SendAuth.Req req) {
		return false;
	}
}
