/*
 * Turns the RemoteMessage parcelled under message in the starting intent into the
 * messaging_background_message headless JS task, allowed in the foreground and given 60000 ms.
 */
package com.quadevia.firebase.cloudmessaging;

import android.content.Intent;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.google.firebase.messaging.RemoteMessage;

public class CloudMessagingHeadless extends HeadlessJsTaskService {

  @Override
  protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
    RemoteMessage remoteMessage = intent.getParcelableExtra("message");
    return new HeadlessJsTaskConfig(
        "messaging_background_message",
        CloudMessagingSerializer.remoteMessageToWritableMap(remoteMessage),
        60000,
        true
    );
  }
}
