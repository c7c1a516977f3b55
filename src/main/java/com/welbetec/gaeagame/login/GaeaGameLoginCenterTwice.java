package com.welbetec.gaeagame.login;

/**
 * State the login center keeps between openings: whether the guest icon is offered.
 */
public class GaeaGameLoginCenterTwice {

	/**
	 * Stays as set across login pages until onDestroy puts it back to true.
	 */
	public boolean isOnlyGuest = true;

	private GaeaGameLoginCenterTwice() {
	}

	public static GaeaGameLoginCenterTwice getInstance() {
		return Holder.INSTANCE;
	}

	public void onDestroy() {
		isOnlyGuest = true;
	}

	private static class Holder {
		/**
		 * Created lazily by class loading on the first getInstance call, which is thread-safe
		 * without locking.
		 */
		private static final GaeaGameLoginCenterTwice INSTANCE = new GaeaGameLoginCenterTwice();
	}
}
