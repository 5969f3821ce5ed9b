package com.torsalio.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

public class ToolsTabTest extends AppTestBase {

    /** Installs a package with one launcher activity in Robolectric's package manager. */
    private void install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void listsAppsInOrderAndStartsTheTappedOneWithGG() {
        install("com.zeta.app", "zeta");
        install("com.alpha.app", "Alpha");
        install(GGLauncher.GG_PACKAGE, "GG");
        openMenuOn("Tools");
        assertNotNull(text("GG is installed"));
        List<String> shown = allTexts(PigHax.menu.currentMenu);
        assertTrue(shown.indexOf("Alpha") < shown.indexOf("GG"));
        assertTrue(shown.indexOf("GG") < shown.indexOf("zeta"));
        assertFalse(shown.contains(activity.getPackageName()));

        click("zeta");
        // Robolectric hands back the started activities newest first.
        Intent gg = shadowOf(activity).getNextStartedActivity();
        assertEquals(GGLauncher.GG_PACKAGE, gg.getComponent().getPackageName());
        assertEquals("com.zeta.app", gg.getStringExtra("package"));
        assertEquals("com.zeta.app", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        click("Launch GG");
        gg = shadowOf(activity).getNextStartedActivity();
        assertEquals(GGLauncher.GG_PACKAGE, gg.getComponent().getPackageName());
        assertFalse(gg.hasExtra("package"));
    }

    @Test
    public void withoutGGTheTabSaysSoAndStartsOnlyTheApp() {
        install("com.zeta.app", "zeta");
        openMenuOn("Tools");
        assertNotNull(text("GG is not installed"));
        click("Launch GG");
        assertNull(shadowOf(activity).getNextStartedActivity());
        click("zeta");
        assertEquals("com.zeta.app", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ggWithoutItsMainActivityStartsThroughItsLaunchIntent() {
        install(GGLauncher.GG_PACKAGE, "GG");
        shadowOf(activity.getApplication()).checkActivities(true);
        openMenuOn("Tools");
        click("Launch GG");
        assertEquals(GGLauncher.GG_PACKAGE + ".Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
