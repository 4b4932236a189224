/*
 * Relays a new FCM token from a local broadcast to JS as a messaging_token_refresh event, with the
 * token under the key token.
 */
package com.quadevia.firebase.cloudmessaging.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.quadevia.firebase.cloudmessaging.Utils;

public class RefreshTokenReceiver extends BroadcastReceiver {

  private final ReactApplicationContext reactContext;

  public RefreshTokenReceiver(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    WritableMap tokenMap = Arguments.createMap();
    // Without the token extra the event is still sent, carrying a null token.
    tokenMap.putString("token", intent.getStringExtra("token"));
    Utils.sendEvent(reactContext, "messaging_token_refresh", tokenMap);
  }
}
