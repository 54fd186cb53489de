// Stand-in for the Getui push SDK (not served by any registry here): the broadcast action, extra keys and command codes the push service sends to the app's receiver.
package com.igexin.sdk;

/**
 * The stand-in {@link PushManager} delivers to the app by a broadcast with action
 * {@link #ACTION_BROADCAST}, limited to the app's own package; the app's manifest registers its
 * receiver for that action. The extras are: {@link #CMD_ACTION} (int, one of the command codes),
 * and for {@link #GET_MSG_DATA} "payload" (byte[]), "taskid", "messageid" and "appid" (Strings);
 * for {@link #GET_CLIENTID} "clientid" (String).
 */
public class PushConsts {

    /** Action of every broadcast the push service sends to the app. */
    public static final String ACTION_BROADCAST = "com.igexin.sdk.action.pushmessage";

    /** Int extra holding the command code. */
    public static final String CMD_ACTION = "action";

    /** Command: a pass-through message arrived. */
    public static final int GET_MSG_DATA = 10001;

    /** Command: the client id was assigned. */
    public static final int GET_CLIENTID = 10002;

    public static final String KEY_PAYLOAD = "payload";
    public static final String KEY_TASK_ID = "taskid";
    public static final String KEY_MESSAGE_ID = "messageid";
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_CLIENT_ID = "clientid";

    private PushConsts() {
    }
}
