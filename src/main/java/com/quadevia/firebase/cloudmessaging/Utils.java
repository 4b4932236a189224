/*
 * Static helpers shared across the messaging code for checking whether this app's process is in
 * the foreground, emitting named events to JS, pulling the message id out of notification-tap
 * extras and building the map that promise rejections carry.
 */
package com.quadevia.firebase.cloudmessaging;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;

public class Utils {

  // Shared by the FCM and ADM handlers.
  public static boolean isAppInForeground(Context context) {
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes =
        activityManager.getRunningAppProcesses();
    // A null process list counts as background, as does an empty one, which is how Host.background
    // fakes it.
    if (processes == null) return false;

    for (ActivityManager.RunningAppProcessInfo process : processes) {
      // Only the process named exactly like the package counts, and only at foreground importance.
      if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
          && process.processName.equals(context.getPackageName())) {
        return true;
      }
    }
    return false;
  }

  public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
    reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(eventName, params);
  }

  // The id that FCM puts in the extras of the intent that a notification tap opens.
  public static String getMessageId(Bundle extras) {
    String messageId = extras.getString("google.message_id");
    // The google.message_id key wins, message_id is the fallback, and null results when both are
    // absent.
    return messageId != null ? messageId : extras.getString("message_id");
  }

  public static WritableMap getExceptionMap(Exception exception) {
    WritableMap exceptionMap = Arguments.createMap();
    exceptionMap.putString("code", "unknown");
    exceptionMap.putString("message", exception.getMessage());
    return exceptionMap;
  }
}
