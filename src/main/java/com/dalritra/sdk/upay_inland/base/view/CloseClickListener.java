/*
 * Handles the close icon by always calling the activity's closeNotice, which cancels pending
 * timeout checks and then finishes.
 */
package com.dalritra.sdk.upay_inland.base.view;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private NoticeBoardActivity activity;
	
	CloseClickListener(NoticeBoardActivity a){
		this.activity = a;
	}
	
	@Override
	public void onClick(View v) {
		activity.closeNotice();
	}
}
