/*
 * Exposes Firebase Cloud Messaging to React Native: fetching and deleting the token, reporting
 * notification-permission status, and returning the push that opened the app. The constructor
 * registers local-broadcast receivers for "fcm-message" and "fcm-token", and invalidate
 * unregisters them. The opening push is found by the message ID in the intent extras, read from
 * CloudMessagingStore and then cleared. It reaches JS either through getInitialNotification or as
 * a "messaging_notification_opened" event from onNewIntent.
 */
package com.quadevia.firebase.cloudmessaging;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quadevia.firebase.cloudmessaging.receivers.MessageReceiver;
import com.quadevia.firebase.cloudmessaging.receivers.RefreshTokenReceiver;

import java.util.HashMap;
import java.util.Map;

public class CloudMessagingModule extends ReactContextBaseJavaModule
    implements ActivityEventListener {

  private static final String TAG = "Messaging";
  private MessageReceiver messageReceiver;
  private RefreshTokenReceiver refreshTokenReceiver;

  CloudMessagingModule(ReactApplicationContext context) {
    super(context);
    // Registering as an activity event listener is what makes onNewIntent receive the intents
    // delivered to an already running activity.
    context.addActivityEventListener(this);

    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);

    // setup message receiver
    messageReceiver = new MessageReceiver(getReactApplicationContext());
    // The action must match the "fcm-message" broadcast sent by CloudMessagingHandler, and this
    // receiver stays registered until invalidate runs.
    localBroadcastManager.registerReceiver(messageReceiver, new IntentFilter("fcm-message"));

    // setup token receiver
    refreshTokenReceiver = new RefreshTokenReceiver(
        getReactApplicationContext()
    );
    localBroadcastManager.registerReceiver(
        refreshTokenReceiver,
        new IntentFilter("fcm-token")
    );
  }

  @Override
  public void invalidate() {
    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getReactApplicationContext());
    manager.unregisterReceiver(messageReceiver);
    manager.unregisterReceiver(refreshTokenReceiver);
  }

  @NonNull
  @Override
  public String getName() {
    return "CloudMessagingModule";
  }

  @ReactMethod
  public void getToken(final Promise promise) {
    try {
      FirebaseMessaging messaging = FirebaseMessaging.getInstance();
      // The token arrives asynchronously in the listener, which resolves or rejects the promise,
      // while the outer catch only covers failures thrown synchronously, such as by getInstance.
      messaging
          .getToken()
          .addOnCompleteListener(
              new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                  if (!task.isSuccessful()) {
                    rejectPromiseWithExceptionMap(promise, task.getException());
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                  }

                  String token = task.getResult();
                  promise.resolve(token);
                }
              });
    } catch (Exception exception) {
      rejectPromiseWithExceptionMap(promise, exception);
    }
  }

  @ReactMethod
  public void deleteToken(final Promise promise) {
    try {
      FirebaseMessaging messaging = FirebaseMessaging.getInstance();
      messaging
          .deleteToken()
          .addOnCompleteListener(
              new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                  if (!task.isSuccessful()) {
                    rejectPromiseWithExceptionMap(promise, task.getException());
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                  }

                  // Success resolves with an empty map, not null.
                  promise.resolve(Arguments.createMap());
                }
              });
    } catch (Exception exception) {
      rejectPromiseWithExceptionMap(promise, exception);
    }
  }

  @ReactMethod
  public void hasPermission(final Promise promise) {
    try {
      // Resolved as an integer, 1 when notifications are enabled for the app and 0 otherwise, not
      // as a boolean.
      int status = NotificationManagerCompat.from(getReactApplicationContext())
          .areNotificationsEnabled() ? 1 : 0;

      promise.resolve(status);
    } catch (Exception exception) {
      rejectPromiseWithExceptionMap(promise, exception);
    }
  }

  @Override
  public Map<String, Object> getConstants() {
    // Exports no constants, so JS sees an empty object.
    return new HashMap<>();
  }

  @ReactMethod
  public void getInitialNotification(Promise promise) {
    Activity activity = getCurrentActivity();

    // The promise rejects in three cases: no attached activity, a launch intent without extras, or
    // no stored push for the intent's message ID.
    if (activity != null) {
      Intent intent = activity.getIntent();

      if (intent != null && intent.getExtras() != null) {

        WritableMap pushMsg = getPushFromIntent(intent);

        if (pushMsg != null) {
          promise.resolve(pushMsg);
          return;
        }

        promise.reject(new Exception("no message id found"));
        return;
      }
      promise.reject(new Exception("app not opened by push"));
    } else {
      Log.w(
          TAG,
          "Attempt to call getInitialNotification failed. The current activity is not ready, try calling the method later in the React lifecycle."
      );
      promise.reject(new Exception("no activity attached"));
    }
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
  }

  @Override
  public void onNewIntent(Intent intent) {
    // An intent without extras cannot carry a message ID, so it cannot match a stored push.
    if (intent == null || intent.getExtras() == null) return;

    WritableMap pushMsg = getPushFromIntent(intent);
    if (pushMsg != null) {
      Utils.sendEvent(
          getReactApplicationContext(),
          "messaging_notification_opened",
          pushMsg
      );
    }
  }

  public WritableMap getPushFromIntent(Intent intent) {
    try {
      // A missing stored push comes back as null, which getInitialNotification turns into the "no
      // message id found" rejection.
      String messageId = Utils.getMessageId(intent.getExtras());

      WritableMap push = CloudMessagingStore.readPush(
          getReactApplicationContext(),
          messageId
      );

      if (push != null) {
        Log.d(TAG, push.toString());
        // Clearing after a successful read keeps a later call with the same intent from returning
        // the same push again.
        CloudMessagingStore.clearPush(getReactApplicationContext(), messageId);
      }

      return push;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Rejects with the exception together with the map from Utils.getExceptionMap as user info, so
   * JS receives structured error details.
   */
  public void rejectPromiseWithExceptionMap(final Promise promise, final Exception exception) {
    promise.reject(exception, Utils.getExceptionMap(exception));
  }
}
