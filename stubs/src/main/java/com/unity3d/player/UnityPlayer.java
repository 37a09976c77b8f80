// Stand-in for the Unity engine's UnityPlayer: the activity Unity runs in, and UnitySendMessage,
// which logs and keeps what the game's objects in Unity would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    // What Unity received, in order: "gameObject.method message".
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String received = gameObject + "." + method + " " + message;
        Log.i("Unity", received);
        messages.add(received);
    }
}
