// Stand-in for the ADM library and service, which no registry serves: hands each ADM intent to the
// job class, else to the handler service, which call back by the action and extras below.
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver {
  public static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
  public static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
  public static final String EXTRA_REGISTRATION_ID = "registration_id";
  public static final String EXTRA_UNREGISTERED = "unregistered";
  public static final String EXTRA_ERROR = "error";

  private final Class<? extends ADMMessageHandlerBase> handlerClass;
  private Class<? extends ADMMessageHandlerJobBase> jobClass;

  public ADMMessageReceiver(Class<? extends ADMMessageHandlerBase> handlerClass) {
    this.handlerClass = handlerClass;
  }

  public void registerJobServiceClass(Class<? extends ADMMessageHandlerJobBase> jobClass, int jobId) {
    this.jobClass = jobClass;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (jobClass == null) {
      context.startService(new Intent(intent).setClass(context, handlerClass));
      return;
    }
    try {
      jobClass.getDeclaredConstructor().newInstance().handle(context, intent);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
