/*
 * Contract for a vendor push channel: report the registration ID, start, stop, and clear
 * notifications. TAG is set to the concrete subclass's simple name for logging.
 */
package com.mitenia.android.lib.push.api;

import android.content.Context;

public abstract class LarkPushPlugin {
    protected final String TAG = this.getClass().getSimpleName();
    public abstract String getRegistrationID(Context context);
    public abstract void startPush(Context context);
    public abstract void stopPush(Context context);
    public abstract void clearAllNotifications(Context context);
}
