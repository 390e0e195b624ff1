package com.welvilia.google.wansuiye.all;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.longe9.google.util.IabHelper;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: launches the app under Robolectric as a phone would, runs the Lua file named by the
 * system property "lua" as the game's script would, then does the host's part once for what the
 * script left waiting. No store is here, so a store screen is answered RESULT_CANCELED (unpaid);
 * a permission request is answered with what Android holds. Not run by "mvn test".
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        LuaActivity activity = Robolectric.buildActivity(LuaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String file = System.getProperty("lua");
        LuaState L = activity.getRuntime().getLuaState();
        try {
            L.load(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), file);
            L.call(0, 0);
        } catch (LuaError e) {
            System.out.println("Lua error: " + e.getMessage());
        }

        ShadowActivity host = shadowOf(activity);
        ShadowActivity.IntentForResult started;
        while ((started = host.getNextStartedActivityForResult()) != null) {
            if (IabHelper.ACTION_PURCHASE.equals(started.intent.getAction()))
                host.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        }
        ShadowActivity.PermissionsRequest asked = host.getLastRequestedPermission();
        if (asked != null) {
            int[] results = new int[asked.requestedPermissions.length];
            for (int i = 0; i < results.length; i++)
                results[i] = activity.checkSelfPermission(asked.requestedPermissions[i]);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
