/*
 * Checks that the package's launcher intent resolves to LoginActivity, and that the screen it
 * opens shows both fields and a button labelled Login.
 */
package com.quanetra.free_bitcoin_miner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {

    @Test
    public void launcherStartsTheLoginScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // Built from the launch intent itself, so the activity receives what the launcher would
        // send.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull(login.findViewById(R.id.editTextEmail));
        assertNotNull(login.findViewById(R.id.editTextPassword));
        assertEquals("Login", text(login, R.id.buttonLogin));
    }
}
