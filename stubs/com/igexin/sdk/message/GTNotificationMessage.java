// Stand-in for the Getui push SDK's GTNotificationMessage (a push event handed to GTIntentService).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
