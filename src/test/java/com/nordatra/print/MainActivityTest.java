/*
 * Checks that the launcher entry resolves to MainActivity and that, for a new user, it starts
 * LoginActivity, whose screen shows "Entrar".
 */
package com.nordatra.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {
    @Test
    public void launcherSendsNewUserToSignIn() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the intent through the package manager checks the manifest's launcher filter
        // instead of naming the class directly.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        launch(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        Intent next = started();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = launch(next);
        assertTrue(texts(login), texts(login).contains("Entrar"));
    }
}
