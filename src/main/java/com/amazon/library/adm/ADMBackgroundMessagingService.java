/*
 * Turns the starting intent into the adm_background_message headless JS task, handing the ADM
 * message's extras to JS as a map.
 */
package com.amazon.library.adm;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

public class ADMBackgroundMessagingService extends HeadlessJsTaskService {

  @Override
  protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
    // ADMHelper forwards the message's extras unchanged, and they may be null.
    Bundle bundle = intent.getBundleExtra(ADMHelper.MESSAGE);
    // The task may run for 60000 ms and is allowed while the app is in the foreground.
    return new HeadlessJsTaskConfig(
        "adm_background_message",
        bundle == null ? Arguments.createMap() : Arguments.fromBundle(bundle),
        60000,
        true
    );
  }
}
