/*
 * Robolectric tests of the FCM module and service against Host's mocks: token calls resolve or
 * reject the promise, refreshed tokens and messages become JS events, and notification taps are
 * matched to stored pushes by message id. Field initializers give each test a fresh Host, module
 * and service, and tearDown closes the Host's static mocks. Main-looper work such as task
 * listeners and local broadcasts runs only after Host.idle.
 */
package com.quadevia.firebase.cloudmessaging;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.facebook.react.bridge.*;
import com.google.android.gms.tasks.Tasks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudMessagingTest {
  private final Host host = new Host();
  private final CloudMessagingModule module = host.module();
  private final Promise promise = mock(Promise.class);
  private final Application app = RuntimeEnvironment.getApplication();
  private final CloudMessagingService service =
      Robolectric.setupService(CloudMessagingService.class);
  /**
   * Plays the intent a notification tap opens; its message id names the stored push to look up.
   */
  private final Intent tap = new Intent().putExtra("google.message_id", "m-tap");

  @After
  public void tearDown() {
    host.close();
  }

  @Test
  public void getTokenResolvesTheToken() {
    when(host.messaging.getToken()).thenReturn(Tasks.forResult("token-1"));
    module.getToken(promise);
    Host.idle();
    verify(promise).resolve("token-1");
  }

  @Test
  public void deleteTokenResolvesAnEmptyMap() {
    when(host.messaging.deleteToken()).thenReturn(Tasks.forResult(null));
    module.deleteToken(promise);
    Host.idle();
    // JavaOnlyMap compares contents, so this checks that the resolved map is empty.
    verify(promise).resolve(new JavaOnlyMap());
  }

  @Test
  public void failedTokenTasksRejectWithTheExceptionMap() {
    Exception failure = new Exception("SERVICE_NOT_AVAILABLE");
    when(host.messaging.getToken()).thenReturn(Tasks.forException(failure));
    when(host.messaging.deleteToken()).thenReturn(Tasks.forException(failure));
    module.getToken(promise);
    module.deleteToken(promise);
    Host.idle();
    ArgumentCaptor<WritableMap> exceptionMap = ArgumentCaptor.forClass(WritableMap.class);
    // Both calls reject with the same exception; the captor's last value is the deleteToken map.
    verify(promise, times(2)).reject(eq(failure), exceptionMap.capture());
    assertEquals("SERVICE_NOT_AVAILABLE", exceptionMap.getValue().getString("message"));
    verify(promise, never()).resolve(any());
  }

  @Test
  public void refreshedTokenReachesJs() {
    service.onNewToken("token-2");
    Host.idle();
    verify(host.js).emit("messaging_token_refresh", JavaOnlyMap.of("token", "token-2"));
  }

  @Test
  public void hasPermissionResolvesOneOrZero() {
    module.hasPermission(promise);
    // Notifications start enabled, so the first check resolves 1 and the second, after disabling,
    // resolves 0.
    shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
    module.hasPermission(promise);
    verify(promise).resolve(1);
    verify(promise).resolve(0);
  }

  @Test
  public void getInitialNotificationResolvesTheTappedPushOnce() {
    Host.background();
    service.onMessageReceived(Host.message("m-tap", "gcm.n.e", "1", "gcm.n.title", "Hello"));
    // The message has a notification part, so in background it is stored without starting the
    // headless service.
    assertNull(shadowOf(app).getNextStartedService());
    // Attaching an activity whose intent is the tap gives getInitialNotification a message id to
    // look up.
    host.context.onHostResume(Robolectric.buildActivity(Activity.class, tap).get());
    module.getInitialNotification(promise);
    // The second call must reject with no message id found, so a tapped push is handed out only
    // once.
    module.getInitialNotification(promise);

    ArgumentCaptor<ReadableMap> push = ArgumentCaptor.forClass(ReadableMap.class);
    verify(promise).resolve(push.capture());
    assertEquals("Hello", push.getValue().getMap("notification").getString("title"));
    assertEquals("no message id found", rejection());
  }

  @Test
  public void getInitialNotificationRejectsWithoutActivityOrPush() {
    module.getInitialNotification(promise);
    assertEquals("no activity attached", rejection());
    host.context.onHostResume(Robolectric.buildActivity(Activity.class, new Intent()).get());
    // An activity intent without message id extras gives a different rejection than having no
    // activity.
    module.getInitialNotification(promise);
    assertEquals("app not opened by push", rejection());
  }

  @Test
  public void onNewIntentEmitsTheStoredPushOnly() {
    Host.background();
    // This first tap comes before any push m-tap is stored and must emit nothing; verify's default
    // of one call counts only the second tap.
    host.context.onNewIntent(null, tap);
    service.onMessageReceived(Host.message("m-tap", "gcm.n.e", "1"));
    host.context.onNewIntent(null, tap);

    ArgumentCaptor<ReadableMap> push = ArgumentCaptor.forClass(ReadableMap.class);
    verify(host.js).emit(eq("messaging_notification_opened"), push.capture());
    assertEquals("m-tap", push.getValue().getString("messageId"));
  }

  @Test
  public void foregroundMessageIsStoredAndReachesJs() throws Exception {
    service.onMessageReceived(Host.message("m-fg", "score", "3"));
    Host.idle();

    ArgumentCaptor<ReadableMap> event = ArgumentCaptor.forClass(ReadableMap.class);
    verify(host.js).emit(eq("messaging_message_received"), event.capture());
    assertEquals("3", event.getValue().getMap("data").getString("score"));
    // The foreground path also stores the push under its message id.
    assertEquals("3", CloudMessagingStore.readPush(app, "m-fg").getMap("data").getString("score"));
  }

  @Test
  public void backgroundDataMessageStartsTheHeadlessTaskOnce() throws Exception {
    Host.background();
    service.onMessageReceived(Host.message("m-bg", "score", "4"));
    // Delivering the same message id twice must start the headless service once; the second
    // getNextStartedService must be null.
    service.onMessageReceived(Host.message("m-bg", "score", "4"));

    Intent started = shadowOf(app).getNextStartedService();
    assertNull(shadowOf(app).getNextStartedService());
    assertEquals(CloudMessagingHeadless.class.getName(), started.getComponent().getClassName());
    ReadableMap data = Host.taskData(Robolectric.setupService(CloudMessagingHeadless.class), started);
    assertEquals("4", data.getMap("data").getString("score"));
  }

  /** The message of the promise's last rejection. */
  private String rejection() {
    ArgumentCaptor<Throwable> error = ArgumentCaptor.forClass(Throwable.class);
    // atLeastOnce allows earlier rejections, and getValue gives the last captured one.
    verify(promise, atLeastOnce()).reject(error.capture());
    return error.getValue().getMessage();
  }
}
