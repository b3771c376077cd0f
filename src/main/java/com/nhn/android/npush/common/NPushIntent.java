/*
 * Constants for the NPush intent protocol: action names, extra keys, a permission name and status
 * codes. Every action and the permission are built by prefixing NPushConstant's package type
 * string, so with the NHN type the subscribe request reads
 * "com.nhn.android.npush.intent.action.SUBSCRIBE". These fields initialize when NPushIntent is
 * first used, which forces NPushConstant's package type to be resolved first.
 */
package com.nhn.android.npush.common;

public class NPushIntent {
	public static final String Self = "nniclient_self";
	
	/**
	 * These camelCase keys are separate strings from the lowercase EXTRA_APPLICATION_* keys such
	 * as "serviceid", so a value stored under one is not found under the other.
	 */
	public static final String PARAM_SERVICE_ID = "serviceId";
    public static final String PARAM_EVENT_ID = "eventId";
    public static final String PARAM_FROM = "from";
    public static final String PARAM_MESSAGE = "message";
    public static final String PARAM_CATEGORY_ID = "categoryId";

	
	// PUSH Message Intents
	public static final String REQUEST_SUBSCRIBE_INTENT = NPushConstant.PACKAGE_TYPE.toString() + ".intent.action.SUBSCRIBE";
	public static final String REQUEST_UNSUBSCRIBE_INTENT = NPushConstant.PACKAGE_TYPE.toString() + ".intent.action.UNSUBSCRIBE";
	public static final String REQUEST_GETSTATE_INTENT = NPushConstant.PACKAGE_TYPE.toString() + ".intent.action.GETSTATE";
	public static final String REQUEST_GETVERSION_INTENT = NPushConstant.PACKAGE_TYPE.toString() + ".intent.action.GETVERSION";
	
	
	public static final String PROTOCOL_PARAMETER = "parameter";
	
	
	/**
	 * The state and version replies use the suffixes CURRENTSTATE and CURRENTVERSION rather than
	 * the _RES form used for subscribe and unsubscribe.
	 */
	public static final String RESPONSE_SUBSCRIBE_INTENT = NPushConstant.PACKAGE_TYPE.toString() + ".intent.action.SUBSCRIBE_RES";
	public static final String RESPONSE_UNSUBSCRIBE_INTENT = NPushConstant.PACKAGE_TYPE.toString() + ".intent.action.UNSUBSCRIBE_RES";
	public static final String RESPONSE_GETSTATE_INTENT = NPushConstant.PACKAGE_TYPE.toString() + ".intent.action.CURRENTSTATE";
	public static final String RESPONSE_GETVERSION_INTENT = NPushConstant.PACKAGE_TYPE.toString() + ".intent.action.CURRENTVERSION";
	
	public static final String NOTIFICATION_RECEIVE_INTENT = NPushConstant.PACKAGE_TYPE.toString() + ".intent.action.RECEIVE";
	public static final String UPGRADE_INTENT = NPushConstant.PACKAGE_TYPE.toString() + ".intent.action.UPGRADE";
	public static final String EXTRA_STATE = "state";
	//broadcast protected intent param list
	public static final String EXTRA_VERSION = "version";
	public static final String EXTRA_TARGET_ID = "targetId";
	/**
	 * Senders and receivers must use this exact literal, so refer to the constant rather than
	 * retyping the key.
	 */
	public static final String EXTRA_STATUS = "staus";
	
	public static final String BROADCAST_PERMISSION = NPushConstant.PACKAGE_TYPE.toString() + ".permission.PUSH_MESSAGE";
	public static final String INFORM_STATUS_INTENT = NPushConstant.PACKAGE_TYPE.toString() + ".intent.action.INFORM_STATUS";
	
    /**
     * Five distinct codes from 0 to 4: two for connection state and three for upgrade progress.
     */
    public static final int STAT_NNI_CONNECTED = 0;
    public static final int STAT_NNI_DISCONNECTED = 1;
    public static final int STAT_UPGRADE_STARTED = 2;
    public static final int STAT_UPGRADE_FINISHED = 3;
    public static final int STAT_UPGRADE_FAILED = 4;
	
	/**
	 * Keys for the extras an application supplies, including its request code and the pending
	 * intent stored under "app".
	 */
	public static final String EXTRA_APPLICATION_REQUESTCODE = "requestCode";
	public static final String EXTRA_APPLICATION_KEEPALIVE = "keepalive";
	public static final String EXTRA_APPLICATION_CATEGORY_ID = "categoryid";
	public static final String EXTRA_APPLICATION_SERVICE_ID = "serviceid";
	public static final String EXTRA_APPLICATION_PENDING_INTENT = "app";
	

	
}
