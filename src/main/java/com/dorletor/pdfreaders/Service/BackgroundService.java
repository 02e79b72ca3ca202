/*
 * Once started, the service runs a thread whose only task is stopSelf, so it stops itself right
 * away. It cannot be bound, and it asks to be restarted through START_STICKY.
 */
package com.dorletor.pdfreaders.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dorletor.pdfreaders.Utils.FabricDebugging;

public class BackgroundService extends Service {
    private Context context;
    private boolean isRunning;
    private Thread backgroundThread;

    public BackgroundService() { }
    @Override
    public IBinder onBind(Intent arg0) { return null; }
    @Override
    public void onCreate() {
        this.context = this;
        this.isRunning = false;
        // The thread is made per instance in onCreate, so each new service instance gets a fresh,
        // unstarted thread.
        this.backgroundThread = new Thread(myTask);
        FabricDebugging.getInstance().onStartFabricDebugging(context);
    }

    private Runnable myTask = new Runnable() {
        public void run() {
            stopSelf();
        }
    };
    @Override
    public void onDestroy() {
        this.isRunning = false;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // isRunning stops a second start command from calling start() on the same Thread again,
        // which would throw IllegalThreadStateException.
        if(!this.isRunning) {
            this.isRunning = true;
            this.backgroundThread.start();
        }
        return START_STICKY;
    }
}
