package com.getui.push;

import com.igexin.sdk.PushService;

/**
 * The app's own push service, given to PushManager.initialize; Getui runs its connection in it.
 */
public class CustomPushService extends PushService {
}
