/*
 * Runs Ka's shared startup once the application object is created.
 */
package edu;

import android.app.Application;

public class App extends Application {
	
	@Override
    public void onCreate() {
        super.onCreate();
        Ka.appInit(this);
    }
}
