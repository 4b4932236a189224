package com.quadevia.firebase.cloudmessaging;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * The FCM SDK calls this service, declared in the manifest for MESSAGING_EVENT.
 */
public class CloudMessagingService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
    CloudMessagingHandler.handleRemoteMessage(remoteMessage, getApplicationContext());
  }

  @Override
  public void onNewToken(@NonNull String token) {
    // RefreshTokenReceiver, registered in CloudMessagingModule, reads this action and extra.
    Intent intent = new Intent("fcm-token");
    intent.putExtra("token", token);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }
}
