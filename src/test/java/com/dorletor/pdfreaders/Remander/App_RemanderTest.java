/*
 * Tests the reminder path. App_Remander's onReceive must start BackgroundService and post a
 * notification whose title and text come from string resources and whose tap opens Home.
 * BackgroundService must also stop itself, even when started twice.
 */
package com.dorletor.pdfreaders.Remander;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorletor.pdfreaders.Home_Activity;
import com.dorletor.pdfreaders.R;
import com.dorletor.pdfreaders.Service.BackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily reminder: the alarm's receiver and the service it starts. */
@RunWith(RobolectricTestRunner.class)
public class App_RemanderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reminderStartsTheServiceAndPostsARateNotificationThatOpensHome() {
        // Called directly with an empty intent; the receiver needs no extras.
        new App_Remander().onReceive(app, new Intent());

        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The notification is looked up by id 0.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.rate_app_message), notification.extras.getString(Notification.EXTRA_TEXT));
        // The pending intent may carry a stack of intents; the last one is the activity shown on
        // top, which must be Home.
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(Home_Activity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }

    @Test
    public void backgroundServiceStopsItselfAndTakesARepeatedStart() throws InterruptedException {
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create();
        // Start ids 1 and 2 are delivered back to back, before the service has had a chance to
        // stop.
        service.startCommand(0, 1).startCommand(0, 2);
        // The stop comes after startCommand returns, so this polls up to 100 times at 20 ms, two
        // seconds in all, before the final assert.
        for (int i = 0; i < 100 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
