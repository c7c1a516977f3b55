package com.welbetec.gaeagame.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Opens the login pages on the looper it is given: message 1 opens the login center over the
 * context in msg.obj, for the listener GaeaGameLogin holds.
 */
public class GaeaGameLoginHandler extends Handler {

	public GaeaGameLoginHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored. msg.obj must be a Context or the cast throws.
		if (msg.what == 1) {
			// The listener is read when the message runs, not when it was sent.
			GaeaGameLoginCenter.gaeaLoginCenter((Context) msg.obj,
					GaeaGameLogin.getInstance().iGaeaLoginCenterListener, false);
		}
	}
}
