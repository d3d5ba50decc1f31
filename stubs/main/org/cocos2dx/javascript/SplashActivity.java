// Stand-in for the game's own splash screen and the engine behind it, which this project does not
// hold. MyLaunchActivity starts it once consent is stored; here it only opens an empty screen.
package org.cocos2dx.javascript;

import android.app.Activity;

public class SplashActivity extends Activity {
}
