/*
 * Bus event carrying the message for a failed or cancelled Weibo authorization.
 */
package com.lanvivik.android.ui.auth.login;

import com.lanvivik.android.events.OttoEventInterface;

public class WeiboAuthFailResult implements OttoEventInterface {
	public String msg;

	public WeiboAuthFailResult(String msg) {
		this.msg = msg;
	}
}
