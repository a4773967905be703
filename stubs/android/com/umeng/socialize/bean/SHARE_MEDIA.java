// Stand-in for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA (the Umeng share SDK is not served by any registry).
package com.umeng.socialize.bean;

/** The share targets the app names. */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE
}
