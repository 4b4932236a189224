/*
 * Robolectric tests of the ADM path that drive ADMReceiver or the handler service with a fake ADM
 * intent and check what reaches the local broadcast manager or a headless task. The instance
 * initializer registers one receiver for the message and token actions, keeping only the latest
 * intent in broadcast. Each test builds its own Host, whose static mocks tearDown must close
 * before the next test can mock the same classes.
 */
package com.amazon.library.adm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.device.messaging.ADMMessageReceiver;
import com.quadevia.firebase.cloudmessaging.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ADMReceiverTest {
  private final Host host = new Host();
  private final Application app = RuntimeEnvironment.getApplication();
  private final Intent message =
      new Intent(ADMMessageReceiver.ACTION_RECEIVE).putExtra("title", "Hello");
  private Intent broadcast;

  {
    IntentFilter filter = new IntentFilter(ADMHelper.ADM_MESSAGE_EVENT);
    filter.addAction(ADMHelper.ADM_NEW_TOKEN_EVENT);
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        broadcast = intent;
      }
    }, filter);
  }

  @After
  public void tearDown() {
    host.close();
  }

  @Test
  public void foregroundMessageIsBroadcastWithItsBundle() {
    new ADMReceiver().onReceive(app, message);
    // Local broadcasts are delivered through the main looper, so it must be idled before broadcast
    // is read.
    Host.idle();
    assertEquals("Hello", broadcast.getBundleExtra(ADMHelper.MESSAGE).getString("title"));
  }

  @Test
  public void backgroundMessageStartsTheHeadlessTask() throws Exception {
    // With an empty process list the app counts as background, so the message must start the
    // headless service instead of being broadcast.
    Host.background();
    new ADMReceiver().onReceive(app, message);

    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(ADMBackgroundMessagingService.class.getName(), started.getComponent().getClassName());
    ADMBackgroundMessagingService service =
        Robolectric.setupService(ADMBackgroundMessagingService.class);
    assertEquals("Hello", Host.taskData(service, started).getString("title"));
  }

  @Test
  public void registrationBroadcastsTheToken() {
    new ADMReceiver().onReceive(app, new Intent(ADMMessageReceiver.ACTION_REGISTRATION)
        .putExtra(ADMMessageReceiver.EXTRA_REGISTRATION_ID, "adm-token-1"));
    Host.idle();
    assertEquals("adm-token-1", broadcast.getStringExtra(ADMHelper.TOKEN));
  }

  @Test
  public void serviceHandlerReachesTheHelper() {
    // Goes through the service-based handler, as the stub receiver does when no job class is
    // registered.
    Robolectric.buildService(ADMMessageHandler.class, message).create().startCommand(0, 1);
    Host.idle();
    assertEquals("Hello", broadcast.getBundleExtra(ADMHelper.MESSAGE).getString("title"));
  }
}
