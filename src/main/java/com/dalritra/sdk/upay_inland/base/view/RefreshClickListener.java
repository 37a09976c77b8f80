/*
 * Handles the confirm/refresh button. When the last load did not fail, it closes the notice
 * through the activity; otherwise it reloads the stored notice URL in the same WebView.
 */
package com.dalritra.sdk.upay_inland.base.view;

import android.view.View;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

final class RefreshClickListener implements View.OnClickListener {
	private NoticeBoardActivity activity;
	
	RefreshClickListener(NoticeBoardActivity a){
		this.activity = a;
	}
	
	@Override
	public void onClick(View v) {
		if(!activity.loadFailed){
			activity.closeNotice();
		} else {
			activity.webView.resumeTimers();
			activity.webView.loadUrl(activity.billboardUrl);
		}
		LogHelper.out(activity.logTag, "点击了刷新");
	}
}
