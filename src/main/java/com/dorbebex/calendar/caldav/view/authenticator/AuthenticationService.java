package com.dorbebex.calendar.caldav.view.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.account.CalendarAccountAuthenticator;

/**
 * <p>AuthenticationService. This Service is used by the framework when an account action (such as add,
 * remove, etc.) occurs. It instantiates the authenticator and returns its IBinder.
 */
public class AuthenticationService extends Service {
    // Storage for an instance of the authenticator
    private CalendarAccountAuthenticator accountAuthenticator;

    /**
     * When the system is ready for us to start the service, the authenticator will be 
     * instantiated.
     */
    @Override
    public final void onCreate() {
        Log.i("AuthenticationService", "SampleSyncAdapter Authentication Service started.");
        accountAuthenticator = new CalendarAccountAuthenticator(this);
    }

    /**
     * Logs that the service is being destroyed.
     */
    @Override
    public final void onDestroy() {
        Log.i("AuthenticationService", "SampleSyncAdapter Authentication Service stopped.");
    }

    /**
     * When the system binds to this Service to make the RPC call
     * returning the authenticator's IBinder
     */
    @Override
    public final IBinder onBind(Intent intent) {
        Log.i("AuthenticationService", "getBinder()...  returning the AccountAuthenticator binder for intent " + intent);
        return accountAuthenticator.getIBinder();
    }
}
