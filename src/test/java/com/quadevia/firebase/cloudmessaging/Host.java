/*
 * Fakes React Native's JS side and FCM's token calls for one test: static mocks make
 * Arguments.createMap return a JavaOnlyMap and FirebaseMessaging.getInstance return messaging, and
 * a context backed by a mocked CatalystInstance sends emitted events to js. Static helpers build
 * RemoteMessages, fake background, drain the main looper and read headless task data. Each Host
 * must be closed, since Mockito allows one static mock per class per thread.
 */
package com.quadevia.firebase.cloudmessaging;

import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.*;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.mockito.MockedStatic;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Collections;

/** Mockito for React Native's JS side (JavaOnlyMap for native maps) and FCM's token server. */
public class Host implements AutoCloseable {
  /**
   * CALLS_REAL_METHODS keeps every other Arguments method real; only createMap is stubbed in the
   * constructor.
   */
  private final MockedStatic<Arguments> arguments = mockStatic(Arguments.class, CALLS_REAL_METHODS);
  private final MockedStatic<FirebaseMessaging> firebase = mockStatic(FirebaseMessaging.class);
  public final FirebaseMessaging messaging = mock(FirebaseMessaging.class);
  public final RCTDeviceEventEmitter js = mock(RCTDeviceEventEmitter.class);
  public final ReactApplicationContext context =
      new ReactApplicationContext(RuntimeEnvironment.getApplication());

  public Host() {
    arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
    firebase.when(FirebaseMessaging::getInstance).thenReturn(messaging);
    CatalystInstance catalystInstance = mock(CatalystInstance.class);
    when(catalystInstance.getReactQueueConfiguration())
        .thenReturn(mock(ReactQueueConfiguration.class, RETURNS_MOCKS));
    when(catalystInstance.getJSModule(RCTDeviceEventEmitter.class)).thenReturn(js);
    context.initializeWithInstance(catalystInstance);
  }

  public CloudMessagingModule module() {
    return (CloudMessagingModule) new CloudMessagingPackage().createNativeModules(context).get(0);
  }

  public static RemoteMessage message(String messageId, String... extras) {
    Bundle bundle = new Bundle();
    bundle.putString("google.message_id", messageId);
    // Extras are key/value pairs, so message("m-fg", "score", "3") gives data with score 3; an odd
    // count throws on the last key.
    for (int i = 0; i < extras.length; i += 2) {
      bundle.putString(extras[i], extras[i + 1]);
    }
    return new RemoteMessage(bundle);
  }

  public static void background() {
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
        .setProcesses(Collections.emptyList());
  }

  public static void idle() {
    // Runs everything queued on the main looper, such as local broadcasts and task listeners.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The data that a headless task hands to JS; neither call is public. */
  public static ReadableMap taskData(HeadlessJsTaskService service, Intent intent)
      throws ReflectiveOperationException {
    Method getTaskConfig =
        HeadlessJsTaskService.class.getDeclaredMethod("getTaskConfig", Intent.class);
    Method getData = HeadlessJsTaskConfig.class.getDeclaredMethod("getData");
    getTaskConfig.setAccessible(true);
    getData.setAccessible(true);
    return (ReadableMap) getData.invoke(getTaskConfig.invoke(service, intent));
  }

  @Override
  public void close() {
    arguments.close();
    firebase.close();
  }
}
