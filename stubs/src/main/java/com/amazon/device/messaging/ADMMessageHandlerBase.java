// Stand-in for the ADM library, which no registry serves: the service-based handler.
package com.amazon.device.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class ADMMessageHandlerBase extends Service {
  protected ADMMessageHandlerBase(String name) {
  }

  protected abstract void onMessage(Intent intent);

  protected abstract void onRegistered(String registrationId);

  protected abstract void onUnregistered(String registrationId);

  protected abstract void onRegistrationError(String error);

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Handles the intent on the calling thread here, whereas the ADM library's handler, an
    // IntentService, works on a worker thread.
    new ADMMessageHandlerJobBase() {
      protected void onMessage(Context context, Intent message) {
        ADMMessageHandlerBase.this.onMessage(message);
      }

      protected void onRegistered(Context context, String registrationId) {
        ADMMessageHandlerBase.this.onRegistered(registrationId);
      }

      protected void onUnregistered(Context context, String registrationId) {
        ADMMessageHandlerBase.this.onUnregistered(registrationId);
      }

      protected void onRegistrationError(Context context, String error) {
        ADMMessageHandlerBase.this.onRegistrationError(error);
      }
    }.handle(this, intent);
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
