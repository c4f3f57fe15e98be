/*
 * Runs inside Robolectric's application, so App.onCreate has already initialised SharedUtil.
 * Backend writes preferences and installs a fake WeChat package directly, and the assertions read
 * them back through the app's own code.
 */
package com.torvetec.addfriends;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.talvedex.tool.util.SharedUtil;
import com.talvedex.tool.util.Versionutil;
import com.torvetec.addfriends.view.main.activity.MainActivity;
import com.torvetec.addfriends.view.main.fragment.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start (launcher, both screens, the stored login) and the WeChat version check. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherShowsBothScreensAndSharedUtilReadsTheLogin() {
        // Robolectric resets preferences between tests, so no user is stored until Backend.login
        // writes the file SharedUtil reads.
        assertNull(SharedUtil.getString("userID"));
        Backend.login("u1");
        assertEquals("u1", SharedUtil.getString("userID"));
        // No pages are queued, so every getResources call the fragments start gets a 500 reply.
        Backend.serve();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.torvetec.addfriends");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // Starting from the launch intent makes the activity come up exactly as the launcher would
        // start it.
        FragmentManager fragments = Robolectric.buildActivity(MainActivity.class, launch).setup().get().getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.resources) instanceof ResourcesFragment);
        assertTrue(fragments.findFragmentById(R.id.resourcesweb) instanceof ResourceswebFragment);
    }

    @Test
    public void onlyListedWeChatVersionsPass() throws Exception {
        assertFalse(Versionutil.getAppVersioncode(context));
        // Installing again replaces the package. So 8.0.4 failing after 8.0.25 passed shows the
        // check depends on the version name, not just on WeChat being present.
        Backend.installWeChat("8.0.25");
        assertTrue(Versionutil.getAppVersioncode(context));
        Backend.installWeChat("8.0.4");
        assertFalse(Versionutil.getAppVersioncode(context));
    }
}
