package com.amazon.library.adm;

import android.content.Context;
import android.content.Intent;

import com.amazon.device.messaging.ADMMessageHandlerJobBase;

/**
 * Job-based handler, registered only when ADMHelper.IS_ADM_V2 is true. The library supplies the
 * context on each call instead of the service.
 */
public class ADMMessageHandlerJob extends ADMMessageHandlerJobBase {
  /*
   * Method invoked on successful registration with the Amazon Device
   * Messaging server.
   * @param newRegistrationId contains the new registration ID
   */
  @Override
  protected void onRegistered(Context context, String newRegistrationId) {
    ADMHelper.onRegistered(context, newRegistrationId);
  }

  /*
   * Method invoked when the application successfully unregisters with
   * the Amazon Device Messaging server.
   * @param oldRegistrationId contains the old registration ID
   */
  @Override
  protected void onUnregistered(Context context, String oldRegistrationId) {
    ADMHelper.onUnregistered(context, oldRegistrationId);
  }

  /**
   * Only logged by ADMHelper; no event reaches JS.
   */
  @Override
  protected void onRegistrationError(Context context, String error) {
    ADMHelper.onRegistrationError(context, error);
  }

  /*
   * Method invoked when a message is received from ADM.
   * @param intent Amazon Device Messaging message
   */
  @Override
  protected void onMessage(Context context, Intent intent) {
    ADMHelper.onMessage(context, intent);
  }
}
