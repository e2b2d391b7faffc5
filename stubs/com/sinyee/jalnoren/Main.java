// Stand-in for the host game's main activity: a plain Activity.
package com.sinyee.jalnoren;

import android.app.Activity;

public class Main extends Activity {
}
