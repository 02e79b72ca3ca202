/*
 * Launcher splash screen. It goes full screen, hides the action bar, and starts ad loading and
 * Fabric debugging. It then schedules a daily reminder broadcast to App_Remander and, after three
 * seconds, opens Home_Activity, finishes itself and shows the interstitial.
 */
package com.dorletor.pdfreaders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.dorletor.pdfreaders.Remander.App_Remander;
import com.dorletor.pdfreaders.Utils.BaseActivity;
import com.dorletor.pdfreaders.Utils.FabricDebugging;

import java.util.Calendar;

public class Splash_Screen extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        //FullScreen
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        //Hide SupportBar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        try {
            setInterstitialAd();
            FabricDebugging.getInstance().onStartFabricDebugging(this);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent in = new Intent(getBaseContext(), App_Remander.class);
            // Request code 0 and flags 0 give an equal PendingIntent on every launch, so
            // setRepeating replaces the earlier alarm. Each app start therefore pushes the first
            // reminder to 24 hours later.
            PendingIntent intent = PendingIntent.getBroadcast(this, 0, in, 0);
            Calendar cal = Calendar.getInstance();
            // The first alarm fires 24 hours from now, and a day is the repeat interval.
            cal.add(Calendar.HOUR, 24);
            // repeat the reminder once a day
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, intent);
            // The navigation is posted last inside the same try, so it is scheduled only if every
            // earlier step succeeds.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                startActivity(new Intent(Splash_Screen.this, Home_Activity.class));
                // finish removes the splash from the back stack so Back does not return to it.
                finish();
                showInterstitial();
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
