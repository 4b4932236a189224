// Stand-in for the ADM library, which no registry serves: the job-based handler.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;

public abstract class ADMMessageHandlerJobBase {
  protected abstract void onMessage(Context context, Intent intent);

  protected abstract void onRegistered(Context context, String registrationId);

  protected abstract void onUnregistered(Context context, String registrationId);

  protected abstract void onRegistrationError(Context context, String error);

  void handle(Context context, Intent intent) {
    if (ADMMessageReceiver.ACTION_RECEIVE.equals(intent.getAction())) {
      onMessage(context, intent);
    } else if (intent.hasExtra(ADMMessageReceiver.EXTRA_ERROR)) {
      onRegistrationError(context, intent.getStringExtra(ADMMessageReceiver.EXTRA_ERROR));
    } else if (intent.hasExtra(ADMMessageReceiver.EXTRA_UNREGISTERED)) {
      onUnregistered(context, intent.getStringExtra(ADMMessageReceiver.EXTRA_UNREGISTERED));
    } else {
      onRegistered(context, intent.getStringExtra(ADMMessageReceiver.EXTRA_REGISTRATION_ID));
    }
  }
}
