/*
 * Copies an FCM RemoteMessage into a bridge map for JS: header fields at the top level, the data
 * payload under data, and notification fields under notification only when the message has a
 * notification part.
 */
package com.quadevia.firebase.cloudmessaging;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class CloudMessagingSerializer {

  public static WritableMap remoteMessageToWritableMap(RemoteMessage remoteMessage) {
    WritableMap messageMap = Arguments.createMap();
    messageMap.putString("messageId", remoteMessage.getMessageId());
    messageMap.putString("from", remoteMessage.getFrom());
    // The sent time is a long in milliseconds and the map has no long type, so it is stored as a
    // double.
    messageMap.putDouble("sentTime", remoteMessage.getSentTime());
    messageMap.putInt("ttl", remoteMessage.getTtl());
    messageMap.putString("collapseKey", remoteMessage.getCollapseKey());
    messageMap.putString("messageType", remoteMessage.getMessageType());

    WritableMap dataMap = Arguments.createMap();
    // Data values stay strings, so a data value of 3 reaches JS as the string 3.
    for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
      dataMap.putString(entry.getKey(), entry.getValue());
    }
    messageMap.putMap("data", dataMap);

    RemoteMessage.Notification notification = remoteMessage.getNotification();
    // Without a notification part the key is left out, not set to null.
    if (notification != null) {
      WritableMap notificationMap = Arguments.createMap();
      notificationMap.putString("title", notification.getTitle());
      notificationMap.putString("body", notification.getBody());
      notificationMap.putString("channelId", notification.getChannelId());
      notificationMap.putString("clickAction", notification.getClickAction());
      notificationMap.putString("sound", notification.getSound());
      messageMap.putMap("notification", notificationMap);
    }
    return messageMap;
  }
}
