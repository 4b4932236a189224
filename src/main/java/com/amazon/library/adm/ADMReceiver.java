package com.amazon.library.adm;

import com.amazon.device.messaging.ADMMessageReceiver;

public class ADMReceiver extends ADMMessageReceiver {
  public ADMReceiver() {
    // The service-based handler is always registered, so older library versions still receive
    // callbacks.
    super(ADMMessageHandler.class);
    if(ADMHelper.IS_ADM_V2) {
      // registerJobServiceClass should be called whenever this
      // broadcast receiver is initialized. A jobId should be
      // used.
      registerJobServiceClass(ADMMessageHandlerJob.class, ADMHelper.JOB_ID);
    }
  }
}
