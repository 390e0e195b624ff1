/*
 * Checks the app's links to outside services through their stubs: the spLogin events and the chat
 * that sdk.online opens. It also covers Facebook and Google sign-in replies turned into
 * broadcasts, the screenshot file, and base-library errors passed to the ad monitor.
 */
package com.welvilia.google.wansuiye.all;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dckj.base.BaseLuaFunction;
import com.facebook.CallbackManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;

public class ServicesTest extends AppTestBase {
    /**
     * Builds one line per broadcast the application sent: action, uid, email and statusCode, with
     * an absent extra printed as null.
     */
    String broadcasts() {
        StringBuilder sent = new StringBuilder();
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            sent.append(intent.getAction()).append(' ').append(intent.getStringExtra("uid")).append(' ')
                    .append(intent.getStringExtra("email")).append(' ').append(intent.getStringExtra("statusCode")).append('\n');
        }
        return sent.toString();
    }

    @Test
    public void spLoginSendsTheLoginEvents() {
        // spLogin without a uid must fail before any event is logged.
        lua("assert(not pcall(sdk.spLogin))");
        assertEquals("", log("AppsFlyerLib") + log("FirebaseAnalytics"));
        lua("sdk.spLogin('u-42')");
        assertEquals("trackEvent af_login {af_customer_user_id=u-42}\n", log("AppsFlyerLib"));
        assertEquals("logEvent login Bundle[{uid=u-42}]\n", log("FirebaseAnalytics"));
    }

    @Test
    public void onlineOpensTheChatWithTheTags() {
        // Six arguments are too few. With seven, the chat must be named Game and take its language
        // from the fourth argument. It must also tag the fifth, sixth and seventh arguments as
        // showID, viplv and serverName.
        lua("assert(not pcall(sdk.online, 'u-42', 'Ann', 's1', 'de', '77', '3'))");
        assertFalse(log("ELvaChatServiceSdk").contains("showElva"));
        lua("sdk.online('u-42', 'Ann', 's1', 'de', '77', '3', 'Berlin')");
        assertTrue(log("ELvaChatServiceSdk").endsWith("setName Game\nsetSDKLanguage de\nshowElva Ann u-42 s1 1 "
                + "{elva-custom-metadata={elva-tags=[WSY, showID:77, viplv:3, serverName: Berlin]}}\n"));
    }

    @Test
    public void facebookLoginRepliesBecomeFbLoginBroadcasts() {
        int code = CallbackManager.LOGIN_REQUEST_CODE;
        activity.onActivityResult(code, RESULT_OK, new Intent().putExtra("user_id", "fb-1"));
        activity.onActivityResult(code, RESULT_CANCELED, null);
        assertEquals("Facebook login cancel", ShadowToast.getTextOfLatestToast());
        activity.onActivityResult(code, RESULT_OK, new Intent());
        assertEquals("Facebook login error", ShadowToast.getTextOfLatestToast());
        // Only one logOut is expected over the three replies.
        assertEquals("logOut\n", log("LoginManager"));
        // Each Facebook reply is expected to be followed by a failed googleLogin broadcast with
        // empty uid and email and status 1. fbLogin carries no email, so null is printed.
        String failedGoogle = "googleLogin   1\n";
        assertEquals("fbLogin fb-1 null 0\n" + failedGoogle + "fbLogin  null 1\n" + failedGoogle
                + "fbLogin  null 1\n" + failedGoogle, broadcasts());
    }

    @Test
    public void googleSignInRepliesBecomeGoogleLoginBroadcasts() {
        // Request code 1000 is handled as the Google sign-in reply. A cancel carries no id or
        // email, so empty fields with status 1 are expected.
        activity.onActivityResult(1000, RESULT_OK, new Intent().putExtra("id", "g-1").putExtra("email", "ann@example.com"));
        activity.onActivityResult(1000, RESULT_CANCELED, null);
        assertEquals("googleLogin g-1 ann@example.com 0\ngoogleLogin   1\n", broadcasts());
    }

    @Test
    public void screenshotWritesAPngInTheFilesFolder() throws Exception {
        File file = new File(URI.create(activity.screenshot(activity)));
        assertEquals(activity.getFilesDir(), file.getParentFile());
        // The first four bytes of the PNG file signature.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        assertArrayEquals(png, Arrays.copyOf(Files.readAllBytes(file.toPath()), 4));
    }

    @Test
    public void baseLibraryErrorsReachTheAdMonitor() {
        // The message given to the stub's error listeners is expected at the ad monitor as a
        // custom event with a fixed name and label.
        BaseLuaFunction.reportError("no app key");
        assertTrue(log("Longe9ADMonitorSDK").contains("custom event_75 app_key值缺失 no app key\n"));
    }
}
