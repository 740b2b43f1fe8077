package com.pelraro.cdcmember.common.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.main.Activity.MainActivity;

import java.util.HashMap;

/**
 * Receives the push token and push messages from Firebase. The token is kept under "Push_token",
 * where the push-token requests read it; a message's data (MSG, page, reference_id, message_id)
 * becomes a notification whose tap opens MainActivity with the data as its "map" extra.
 */
public class PushMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "push";

    @Override
    public void onNewToken(String token) {
        SharedPreferencesHelper.save("Push_token", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        HashMap<String, String> map = new HashMap<>(remoteMessage.getData());
        Intent intent = new Intent(this, MainActivity.class).putExtra("map", map);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, map.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(map.hashCode(), new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(map.get("MSG"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }
}
