// Stand-in for the device-cloud SDK's base type of change notifications.
package com.mitenia.aylasdk.change;

public class Change {
}
