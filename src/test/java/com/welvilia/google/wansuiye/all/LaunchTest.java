/*
 * Launches the app and checks that the Lua table sdk holds all five functions and that the ad
 * monitor was activated during setup.
 */
package com.welvilia.google.wansuiye.all;

import static org.junit.Assert.assertTrue;

import com.welvilia.google.wansuiye.de.R;

import org.junit.Test;

public class LaunchTest extends AppTestBase {
    @Test
    public void launchRegistersTheLuaFunctionsAndActivatesTheAdMonitor() {
        lua("for _, name in ipairs({'spLogin', 'online', 'pay', 'checkpermission', 'requestpermission'}) do\n"
                + "  assert(type(sdk[name]) == 'function', name)\n"
                + "end");
        String key = activity.getString(R.string.cp_app_key);
        // The ad monitor stub logs its four arguments in order, so the key string is expected both
        // first and last.
        assertTrue(log("Longe9ADMonitorSDK").contains("initActivate " + key + " "
                + activity.getResources().getInteger(R.integer.app_id) + " "
                + activity.getResources().getInteger(R.integer.retail_id) + " " + key));
    }
}
