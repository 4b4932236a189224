/*
 * Plugs the intent-based ADM handler into ADMHelper, passing the application context with each
 * callback so that this handler and the job-based one share a single delivery path.
 */
package com.amazon.library.adm;

import android.content.Intent;

import com.amazon.device.messaging.ADMMessageHandlerBase;

public class ADMMessageHandler extends ADMMessageHandlerBase {

  public ADMMessageHandler() {
    super("AdmMessageHandler");
  }

  @Override
  protected void onUnregistered(String registrationId) {
    ADMHelper.onUnregistered(getApplicationContext(), registrationId);
  }

  @Override
  protected void onRegistered(String registrationId) {
    ADMHelper.onRegistered(getApplicationContext(), registrationId);
  }

  @Override
  protected void onRegistrationError(String error) {
    ADMHelper.onRegistrationError(getApplicationContext(), error);
  }

  @Override
  protected void onMessage(Intent intent) {
    ADMHelper.onMessage(getApplicationContext(), intent);
  }
}
