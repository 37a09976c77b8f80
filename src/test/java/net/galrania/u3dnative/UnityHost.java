package net.galrania.u3dnative;

import static org.junit.Assert.fail;

import com.ssy185.sdk.SuperSYInitListener;
import com.ssy185.sdk.SuperSYSDK;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import net.galrania.u3dnative.sdk.BilinSDKUnityPlayerActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Plays Unity's part: starts the game's activity, calls from Unity's own thread, reads what Unity got. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHost {
    protected ActivityController<BilinSDKUnityPlayerActivity> game;
    protected BilinSDKUnityPlayerActivity act;

    @Before
    public void startGame() {
        UnityPlayer.messages.clear();
        UnityPlayer.currentActivity = null;
        BilinSDKUnityPlayerActivity.act = null;
        BilinSDKUnityPlayerActivity.isLogin = false;
        BilinSDKUnityPlayerActivity.isInit = false;
        game = Robolectric.buildActivity(BilinSDKUnityPlayerActivity.class).setup();
        act = game.get();
    }

    /** Runs a call on a thread of its own, as Unity does, while the UI thread goes on. */
    protected static <T> T fromUnity(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task, "UnityMain").start();
        long end = System.currentTimeMillis() + 5000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(2);
        }
        ShadowLooper.idleMainLooper();
        return task.get(1, TimeUnit.SECONDS);
    }

    /** The first message that Unity got starting with prefix ("gameObject.method "), waiting up to 5 s. */
    protected static String unityGot(String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            synchronized (UnityPlayer.messages) {
                for (String m : UnityPlayer.messages) {
                    if (m.startsWith(prefix)) {
                        return m;
                    }
                }
            }
            Thread.sleep(10);
        }
        fail("Unity never got " + prefix + ", only " + UnityPlayer.messages);
        return null;
    }

    /** The listener that the activity gave the channel, for the channel's own callbacks. */
    protected static SuperSYInitListener channel() throws Exception {
        Field f = SuperSYSDK.class.getDeclaredField("listener");
        f.setAccessible(true);
        return (SuperSYInitListener) f.get(SuperSYSDK.getInstance());
    }

    protected static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }
}
