/*
 * Stand-in for Unity's UnityPlayerActivity (the Unity engine is not rebuilt here). A plain Activity
 * so that the game's MainActivity can start and run its SDK calls without the engine.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
