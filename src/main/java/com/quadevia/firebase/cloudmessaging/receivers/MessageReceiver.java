/*
 * Forwards a locally broadcast FCM message to JS as a messaging_message_received event, in the
 * same map shape the headless task gets.
 */
package com.quadevia.firebase.cloudmessaging.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.google.firebase.messaging.RemoteMessage;
import com.quadevia.firebase.cloudmessaging.CloudMessagingSerializer;
import com.quadevia.firebase.cloudmessaging.Utils;

public class MessageReceiver extends BroadcastReceiver {

  /**
   * The React context whose JS side receives the events.
   */
  private final ReactApplicationContext reactContext;

  public MessageReceiver(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Reads the RemoteMessage parcelled under the key message.
    RemoteMessage remoteMessage = intent.getParcelableExtra("message");
    Utils.sendEvent(
        reactContext,
        "messaging_message_received",
        CloudMessagingSerializer.remoteMessageToWritableMap(remoteMessage)
    );
  }
}
