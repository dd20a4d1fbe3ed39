// Stands in for cn.jpush.android.api.CustomMessage (JPush Android SDK, served by no registry): a pass-through
// message, which only a test delivers (see JPushMessageReceiver).
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * This stub has no fields, unlike JPush's CustomMessage, which carries the message text and
 * extras.
 */
public class CustomMessage implements Serializable {
}
