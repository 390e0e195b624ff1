/*
 * Checks sdk.checkpermission against the write-storage permission. It follows
 * sdk.requestpermission from the request, through the activity's permissions result, to the Lua
 * callback. It also covers a bad argument and a result broadcast after the activity is destroyed.
 */
package com.welvilia.google.wansuiye.all;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PermissionTest extends AppTestBase {
    static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    @Test
    public void checkpermissionFollowsTheWritePermission() {
        // Robolectric grants no permission at first, so 0 is expected until write storage is
        // granted.
        lua("assert(sdk.checkpermission() == 0)");
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        lua("assert(sdk.checkpermission() == 1)");
    }

    @Test
    public void requestpermissionHandsTheWriteResultToTheCallback() {
        lua("assert(not pcall(sdk.requestpermission, 5))");
        assertNull(shadowOf(activity).getLastRequestedPermission());

        for (int write : new int[]{PERMISSION_GRANTED, PERMISSION_DENIED}) {
            lua("answer = nil; sdk.requestpermission(function(n) answer = n end)");
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            assertEquals(1, asked.requestCode);
            assertArrayEquals(STORAGE, asked.requestedPermissions);
            // The read result is the opposite, and must not be the one reported.
            activity.onRequestPermissionsResult(1, STORAGE, new int[]{-1 - write, write});
            idle();
            lua("assert(answer == " + (write == PERMISSION_GRANTED ? 1 : 0) + ")");
        }

        // A request still waiting when the activity is destroyed must not reach its callback, even
        // when a matching broadcast with type 1 arrives.
        lua("answer = nil; sdk.requestpermission(function(n) answer = n end)");
        controller.pause().stop().destroy();
        activity.getApplication().sendBroadcast(new Intent("permissionbroadcast.id")
                .setPackage(activity.getPackageName()).putExtra("type", 1));
        idle();
        lua("assert(answer == nil)");
    }
}
