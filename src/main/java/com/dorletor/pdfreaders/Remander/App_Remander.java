/*
 * Handles a broadcast by starting the background service and crash reporting, then posting a
 * notification with the rate-app message that opens Home_Activity when tapped, with its parent
 * activities on the back stack. Only a missing resource is caught; other failures propagate out of
 * onReceive.
 */
package com.dorletor.pdfreaders.Remander;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.dorletor.pdfreaders.Home_Activity;
import com.dorletor.pdfreaders.R;
import com.dorletor.pdfreaders.Service.BackgroundService;
import com.dorletor.pdfreaders.Utils.FabricDebugging;

public class App_Remander extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, BackgroundService.class));

            FabricDebugging.getInstance().onStartFabricDebugging(context);

            Intent toLaunch = new Intent(context, Home_Activity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // addParentStack puts Home_Activity's declared parents under it, so Back from the
            // notification goes through them instead of leaving the app.
            stackBuilder.addParentStack(Home_Activity.class);
            stackBuilder.addNextIntent(toLaunch);

            // With request code 0 and FLAG_ONE_SHOT, this pending intent can be fired only once.
            PendingIntent intent1 = stackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_ONE_SHOT
            );
            Notification notification = new NotificationCompat.Builder(context)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(context.getResources().getString(R.string.rate_app_message))
                    .setTicker("New Message Alert!").setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setSmallIcon(R.drawable.iconpdf).setAutoCancel(true).setContentIntent(intent1).build();
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is fixed at 0, so each broadcast replaces the previous notification instead
            // of adding another.
            notificationManager.notify(0, notification);
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }
}
