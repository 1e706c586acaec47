// Stand-in for Unity's UnityPlayer: the game's activity, which the game (or the example) sets.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /**
     * Null until set by hand here; Unity's player sets it to its own activity.
     */
    public static Activity currentActivity;
}
