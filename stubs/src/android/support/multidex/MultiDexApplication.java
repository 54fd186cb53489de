// Stand-in for the Android support library's MultiDexApplication (not served by any registry here).
package android.support.multidex;

import android.app.Application;

/**
 * Base Application of apps that were built with more than one dex file. The runtimes this app
 * runs on here (ART on API 21 and up, and Robolectric on the JVM) load every class path entry by
 * themselves, so there is no secondary dex to install and this is a plain Application.
 */
public class MultiDexApplication extends Application {
}
