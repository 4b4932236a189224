/*
 * Runs the messaging paths once under Robolectric and prints what each sink receives: JS events
 * via the mocked emitter, promise calls via a printing mock and ADM message broadcasts via a local
 * receiver. It covers the token, a refresh and FCM and ADM messages while the app counts as
 * foreground, then backgrounds it to show a headless task's data and the app props;
 * try-with-resources closes the Host's static mocks at the end.
 */
package com.quadevia.firebase.cloudmessaging;

import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.device.messaging.ADMMessageReceiver;
import com.amazon.library.adm.ADMReceiver;
import com.google.android.gms.tasks.Tasks;
import com.library.utilities.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.stubbing.Answer;
import org.robolectric.*;

/** Not a test: plays the hosts and prints what JS, promises and broadcasts receive (README). */
@RunWith(RobolectricTestRunner.class)
public class CloudMessagingExample {
  /**
   * Prints each invocation and returns null, so a method it backs has no other effect.
   */
  private final Answer<Object> print = invocation -> {
    System.out.println(invocation);
    return null;
  };

  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    try (Host host = new Host()) {
      doAnswer(print).when(host.js).emit(anyString(), any());
      LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          System.out.println(intent.getAction() + " " + intent.getExtras());
        }
      }, new IntentFilter("adm-message"));
      CloudMessagingModule module = host.module();
      when(host.messaging.getToken()).thenReturn(Tasks.forResult("example-token"));
      module.getToken(mock(com.facebook.react.bridge.Promise.class, print));

      CloudMessagingService service = Robolectric.setupService(CloudMessagingService.class);
      service.onNewToken("refreshed-token");
      service.onMessageReceived(Host.message("example-1", "text", "hello"));
      new ADMReceiver().onReceive(app, new Intent(ADMMessageReceiver.ACTION_RECEIVE).putExtra("text", "hi"));
      // Drains the main looper so the token task listener and queued local broadcasts reach their
      // printers.
      Host.idle();

      Host.background();
      service.onMessageReceived(Host.message("example-2", "text", "later"));
      Intent started = shadowOf(app).getNextStartedService();
      CloudMessagingHeadless headless = Robolectric.setupService(CloudMessagingHeadless.class);
      System.out.println("headless task " + Host.taskData(headless, started));
      System.out.println("app props " + AppUtils.initBaseAppProps(app));
    }
  }
}
