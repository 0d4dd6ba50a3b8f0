/*
 * Application-wide static settings: mutable ad-state flags with getters and setters, plus fixed
 * keys for broadcasts, push message types, notification ids, the global topic and the app name.
 * The flags are public, so accessor calls and direct field writes change the same state.
 */
package com.bravitec;

public final class Config {

	public static final boolean DEVELOPER_MODE = false;
	public static boolean appendNotificationMessages = true;
	/**
	 * Starts at 0, since no initializer is given.
	 */
	public static int loc;
	public static boolean isShowads() {
		return showads;
	}

	public static void setShowads(boolean showads) {
		Config.showads = showads;
	}

	public static boolean isFbloaded() {
		return fbloaded;
	}

	public static void setFbloaded(boolean fbloaded) {
		Config.fbloaded = fbloaded;
	}

	public static boolean isAdmobloaded() {
		return admobloaded;
	}

	public static void setAdmobloaded(boolean admobloaded) {
		Config.admobloaded = admobloaded;
	}

	public static boolean isExitad() {
		return exitad;
	}

	public static void setExitad(boolean exitad) {
		Config.exitad = exitad;
	}

	/**
	 * All four flags start false until a setter or a direct write changes them.
	 */
	public static boolean showads, fbloaded, admobloaded, exitad;
	public static final String REGISTRATION_COMPLETE = "registrationComplete";
	public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
	public static final String PUSH_NOTIFICATION = "pushNotification";
	// type of push messages
	public static final int PUSH_TYPE_CHATROOM = 1;
	public static final int PUSH_TYPE_USER = 2;
	// id to handle the notification in the notification tray
	public static final int NOTIFICATION_ID = 100;
	public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

	public static final String TOPIC_GLOBAL = "global";

	public static final String APP_NAME="Hindi Shayari";
}
