/*
 * Lua function checkpermission that returns 1 to Lua when write-external-storage permission is
 * granted and 0 when it is denied, leaving exactly one integer on the stack.
 */
package com.welvilia.google.wansuiye.all;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class PermissionCheckLuaFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "checkpermission";
    }

    @Override
    public int invoke(LuaState L) {
        CoronaActivity a = CoronaEnvironment.getCoronaActivity();
        // Prints the raw check result, where PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1.
        System.out.println("checkpermission" + ContextCompat.checkSelfPermission(a,
                Manifest.permission.WRITE_EXTERNAL_STORAGE));

        if (ContextCompat.checkSelfPermission(a,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED) {
            L.pushInteger(0);
        } else {
            L.pushInteger(1);
        }

        return 1;
    }

}
