package com.dorratia;

import android.app.Application;

/**
 * Application base class for games on the Dorratia channel. The game's own Application extends it and, in
 * onCreate() after super.onCreate(), hands its ids to DorratiaHwOpenSDK.getInstance().onApplication(...).
 */
public class DorratiaApplication extends Application {
}
