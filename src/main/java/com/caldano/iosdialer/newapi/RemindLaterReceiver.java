/*
 * Reads the number and optional name from the broadcast, makes sure the high-importance channel
 * exists on Android O and later, then posts a notification whose tap places a call to that number.
 * The number's hashCode is both the PendingIntent request code and the notification id, so a
 * second reminder for the same number replaces the earlier one instead of stacking, while other
 * numbers get their own entries.
 */
package com.caldano.iosdialer.newapi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.caldano.iosdialer.R;

/**
 * Fired by the alarm that "remind me" sets on the in-call screen: shows a notification whose tap
 * calls the number back.
 */
public class RemindLaterReceiver extends BroadcastReceiver {

    static final String EXTRA_NUMBER = "number";
    static final String EXTRA_NAME = "name";
    private static final String CHANNEL_ID = "remind_later";

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(EXTRA_NUMBER);
        // Without a number there is nothing to call back, so the broadcast is dropped and no
        // notification is shown.
        if (number == null) return;
        String name = intent.getStringExtra(EXTRA_NAME);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating a channel whose id already exists does not add
        // a second one, so this can run on every broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.incall_remind_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        // FLAG_UPDATE_CURRENT puts the latest intent into an existing PendingIntent with the same
        // request code. ACTION_CALL dials at once and needs the CALL_PHONE permission when the tap
        // fires.
        PendingIntent callBack = PendingIntent.getActivity(context, number.hashCode(),
                new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The title falls back to the raw number when no name came with the broadcast; auto-cancel
        // removes the notification once it is tapped.
        notificationManager.notify(number.hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.incall_remind_call_back, name != null ? name : number))
                .setContentIntent(callBack)
                .setAutoCancel(true)
                .build());
    }
}
