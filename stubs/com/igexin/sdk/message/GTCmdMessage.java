// Stand-in for the Getui push SDK's GTCmdMessage (a push event handed to GTIntentService).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
