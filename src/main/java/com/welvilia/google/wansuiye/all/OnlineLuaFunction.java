/*
 * Lua function online that opens the AIHelp chat for the current player. It reads seven string
 * arguments and tags the session with a fixed marker, the display id, the VIP level and the server
 * name. The chat is then shown on the UI thread. The function returns no values right away, so Lua
 * does not wait for the chat to open.
 */
package com.welvilia.google.wansuiye.all;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.dc.dckj.dcad.R;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineLuaFunction implements NamedJavaFunction {
    @Override
    public String getName() {
        return "online";
    }

    @Override
    public int invoke(LuaState L) {
        final String Userid = L.checkString(1);
        final String Username = L.checkString(2);
        final String ServerID = L.checkString(3); //区服id
        final String language = L.checkString(4);
        // Every argument is read with checkString before any work is posted to the UI thread. With
        // a fifth argument of 42, showID becomes "showID:42".
        final String showID = "showID:"+L.checkString(5);
        final String VipLv = L.checkString(6);
        final String serverName = L.checkString(7);
        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        coronaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> metaData = new HashMap<String, Object>();
                Map<String, List<String>> tagMap = new HashMap<String, List<String>>();
                List<String> tags = new ArrayList<String>();

                tags.add("WSY");
                tags.add(showID);
                tags.add("viplv:" + VipLv);
                tags.add("serverName: " + serverName);

                tagMap.put("elva-tags", tags);
                metaData.put("elva-custom-metadata", tagMap);

                // The chat name comes from the app_name string of the imported com.dc.dckj.dcad R
                // class, not this app package's R.
                ELvaChatServiceSdk.setName(CoronaEnvironment.getCoronaActivity().getString(R.string.app_name));
                ELvaChatServiceSdk.setSDKLanguage(language);
                ELvaChatServiceSdk.showElva(Username, Userid, ServerID, "1", metaData);

            }
        });
        return 0;
    }

}
