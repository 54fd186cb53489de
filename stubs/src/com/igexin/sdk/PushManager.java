// Stand-in for the Getui push SDK (not served by any registry here): keeps the alias and tags it is given, and delivers client ids and messages to the app's receiver by broadcast.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * There is no push server here. initialize() marks the service started and assigns a client id;
 * it does not broadcast by itself. A test or the app's start command delivers to the app with
 * {@link #deliverClientId(Context)} and {@link #deliverMessage(Context, byte[], String, String)},
 * which send the broadcast described in {@link PushConsts}.
 */
public class PushManager {

    /** setTag result codes. */
    public static final int TAG_SUCCESS = 0;
    public static final int TAG_TOO_MANY = 20001;
    public static final int TAG_DUPLICATE = 20003;
    public static final int TAG_NOT_INITIALIZED = 20004;
    public static final int TAG_EMPTY = 20006;

    /** At most this many tags can be set at once. */
    public static final int MAX_TAGS = 200;

    private static final PushManager INSTANCE = new PushManager();

    private boolean initialized;
    private String clientId;
    private String appId;
    private String alias;
    private List<String> tags = new ArrayList<String>();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        initialized = true;
        if (appId == null) {
            appId = context.getPackageName();
        }
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    /** The client id assigned by initialize(), or null before it. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /** Binds the alias; false when the service is not started or the alias is empty. */
    public synchronized boolean bindAlias(Context context, String alias) {
        if (!initialized || TextUtils.isEmpty(alias)) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    public synchronized String getAlias() {
        return alias;
    }

    /**
     * Replaces the tag set. Returns 0 on success, or {@link #TAG_NOT_INITIALIZED},
     * {@link #TAG_EMPTY} (no tags, or a tag without a name), {@link #TAG_TOO_MANY} or
     * {@link #TAG_DUPLICATE}; on failure the previous tags stay.
     */
    public synchronized int setTag(Context context, Tag[] newTags) {
        if (!initialized) {
            return TAG_NOT_INITIALIZED;
        }
        if (newTags == null || newTags.length == 0) {
            return TAG_EMPTY;
        }
        if (newTags.length > MAX_TAGS) {
            return TAG_TOO_MANY;
        }
        List<String> names = new ArrayList<String>();
        Set<String> seen = new HashSet<String>();
        for (Tag tag : newTags) {
            if (tag == null || TextUtils.isEmpty(tag.getName())) {
                return TAG_EMPTY;
            }
            if (!seen.add(tag.getName())) {
                return TAG_DUPLICATE;
            }
            names.add(tag.getName());
        }
        tags = names;
        return TAG_SUCCESS;
    }

    /** Names of the tags last set successfully. */
    public synchronized List<String> getTags() {
        return Collections.unmodifiableList(new ArrayList<String>(tags));
    }

    /**
     * Sends the client-id broadcast to the app's receiver, as the service does once it has
     * registered. Starts the service first if needed. Returns the client id sent.
     */
    public String deliverClientId(Context context) {
        String cid;
        synchronized (this) {
            initialize(context);
            cid = clientId;
        }
        Intent intent = newBroadcast(context, PushConsts.GET_CLIENTID);
        intent.putExtra(PushConsts.KEY_CLIENT_ID, cid);
        context.sendBroadcast(intent);
        return cid;
    }

    /**
     * Sends a pass-through message broadcast to the app's receiver, as the service does when a
     * message arrives. taskId and messageId may be null; a fresh id is used then.
     */
    public void deliverMessage(Context context, byte[] payload, String taskId, String messageId) {
        String app;
        synchronized (this) {
            app = appId != null ? appId : context.getPackageName();
        }
        Intent intent = newBroadcast(context, PushConsts.GET_MSG_DATA);
        intent.putExtra(PushConsts.KEY_APP_ID, app);
        intent.putExtra(PushConsts.KEY_PAYLOAD, payload);
        intent.putExtra(PushConsts.KEY_TASK_ID, taskId != null ? taskId : UUID.randomUUID().toString());
        intent.putExtra(PushConsts.KEY_MESSAGE_ID, messageId != null ? messageId : UUID.randomUUID().toString());
        context.sendBroadcast(intent);
    }

    private static Intent newBroadcast(Context context, int command) {
        Intent intent = new Intent(PushConsts.ACTION_BROADCAST);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushConsts.CMD_ACTION, command);
        return intent;
    }
}
