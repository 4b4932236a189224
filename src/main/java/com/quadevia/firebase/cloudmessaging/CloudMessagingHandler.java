/*
 * Handles each incoming Firebase message by first storing its serialized form in
 * CloudMessagingStore under its message ID, then skipping delivery when that ID equals the
 * previous one. A new message reaches a foreground app as an "fcm-message" local broadcast. In the
 * background only data-only messages start CloudMessagingHeadless, and messages carrying a
 * notification payload are not delivered here.
 */
package com.quadevia.firebase.cloudmessaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.HeadlessJsTaskService;
import com.google.firebase.messaging.RemoteMessage;

public class CloudMessagingHandler {

  private static final String TAG = "MESSAGING_HANDLER";
  /**
   * Only the most recent ID is kept, in static memory, so duplicates are caught only when back to
   * back: IDs A, A, B log the second A as already shown, but A, B, A deliver A twice.
   */
  private static String lastId = "";

  public static void handleRemoteMessage(RemoteMessage remoteMessage, Context context) {
    try {
      // Storing runs before the duplicate check, so a repeated message is still stored.
      CloudMessagingStore.storePush(
          context,
          remoteMessage.getMessageId(),
          CloudMessagingSerializer.remoteMessageToWritableMap(remoteMessage));
      if (!lastId.equals(remoteMessage.getMessageId())) {
        lastId = remoteMessage.getMessageId();
        Log.d(TAG, "new incoming message " + remoteMessage.toString());
        if (Utils.isAppInForeground(context)) {
          Log.d(TAG, "app is in foreground, send event by js emitter");
          Intent message = new Intent("fcm-message");
          message.putExtra("message", remoteMessage);
          LocalBroadcastManager.getInstance(context).sendBroadcast(message);
        } else {
          if (remoteMessage.getNotification() == null) {
            Log.d(TAG, "app is in background, start headless js service");

            try {
              Intent headlessIntent = new Intent(context, CloudMessagingHeadless.class);
              headlessIntent.putExtra("message", remoteMessage);
              ComponentName name = context.startService(headlessIntent);
              if (name != null) {
                HeadlessJsTaskService.acquireWakeLockNow(context);
              }
            } catch (IllegalStateException ex) {
              Log.e(
                  TAG,
                  "Background messages only work if the message priority is set to 'high'");
            }
          }
        }
      } else {
        Log.e(TAG, "message " + lastId + " already shown");
      }
    } catch (Exception e) {
      Log.e(
          TAG,
          e.getMessage()
      );
    }
  }
}
