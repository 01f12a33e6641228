// Stand-in: WeChat SDK sign-in request and reply.
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {
	public static class Req {
		public String scope;
	}

	public static class Resp {
		public String code;
	}
}
