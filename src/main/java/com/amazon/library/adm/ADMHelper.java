/*
 * Routes Amazon Device Messaging callbacks into the app, with both handler classes forwarding
 * registration, unregistration, error and message events here along with a context. An incoming
 * message becomes a local broadcast while the app is in the foreground. Otherwise it starts
 * ADMBackgroundMessagingService with the message extras. A new registration ID is always sent as a
 * local broadcast, while unregistration and errors are only logged. The two availability flags are
 * computed once at class load by probing the classpath.
 */
package com.amazon.library.adm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.HeadlessJsTaskService;
import com.quadevia.firebase.cloudmessaging.Utils;

public class ADMHelper {
  private static final String TAG = "ADM_HELPER";

  public static final String ADM_MESSAGE_EVENT = "adm-message";
  public static final String ADM_NEW_TOKEN_EVENT = "adm-token";
  public static final String TOKEN = "token";
  public static final String MESSAGE = "message";
  public static final int JOB_ID = 1324124;

  public static final String ADM_CLASSNAME = "com.amazon.device.messaging.ADM";
  public static final String ADMV2_HANDLER = "com.amazon.device.messaging.ADMMessageHandlerJobBase";

  /**
   * Reports whether the named class can be loaded, which lets the rest of the code run on devices
   * without the messaging library.
   */
  private static boolean isClassAvailable(String className) {
    try {
      Class.forName(className);
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }
  
  public static final boolean IS_ADM_AVAILABLE = isClassAvailable(ADM_CLASSNAME);
  /**
   * Version 2 needs both the base class and the job-based handler base, and the && skips the
   * second probe when the base class is absent.
   */
  public static final boolean IS_ADM_V2 = IS_ADM_AVAILABLE && isClassAvailable(ADMV2_HANDLER);

  public static void onMessage(final Context context, Intent intent) {
    Log.d(TAG, "onMessageReceived event received");

    Bundle bundle = intent.getExtras();

    // The foreground check picks the delivery path, and the same bundle goes out under the MESSAGE
    // key on either path.
    if (Utils.isAppInForeground(context)) {
      Intent message = new Intent(ADM_MESSAGE_EVENT);
      message.putExtra(MESSAGE, bundle);
      LocalBroadcastManager.getInstance(context).sendBroadcast(message);
    } else {
      try {
        Intent headlessIntent = new Intent(context, ADMBackgroundMessagingService.class);
        headlessIntent.putExtra(MESSAGE, bundle);
        // startService returns null when no service was started, so the wake lock is taken only
        // after a successful start.
        ComponentName name = context.startService(headlessIntent);
        if (name != null) {
          HeadlessJsTaskService.acquireWakeLockNow(context);
        }
      } catch (IllegalStateException ex) {
        Log.e(
          TAG,
          "Background messages will only work if the message priority is set to 'high'",
          ex
        );
      }
    }
  }

  public static void onRegistered(final Context context, String registrationId) {
    Log.d(TAG, "onRegistered");
    Intent intent = new Intent(ADM_NEW_TOKEN_EVENT);
    intent.putExtra(TOKEN, registrationId);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public static void onUnregistered(final Context context, String registrationId) {
    Log.d(TAG, "unregisterd -> " + registrationId);
  }

  public static void onRegistrationError(final Context context, String error) {
    Log.d(TAG, "registration error -> " + error);
  }
}
