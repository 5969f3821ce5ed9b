/*
 * Tests the overlay pig that GlobalFloatService adds as its own window. With GlobalMenu on, a tap
 * shows the menu as a separate window and a second tap removes it; with GlobalMenu off, a tap
 * starts MainActivity instead. Windows are found through WindowManagerGlobal's list of root views.
 */
package com.torsalio.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class GlobalFloatServiceTest extends AppTestBase {

    /**
     * Both the overlay pig and the overlay menu are window roots, so this one list shows each of
     * them.
     */
    private static List<View> windows() {
        List<View> out = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) out.add(wm.getRootView(name));
        return out;
    }

    private static ImageView overlayPig() {
        for (View v : windows()) if (v instanceof ImageView) return (ImageView) v;
        return null;
    }

    @Test
    public void overlayPigTapShowsAndHidesTheOverlayMenu() {
        GlobalFloatService service = Robolectric.buildService(GlobalFloatService.class).create().get();
        assertNotNull(overlayPig());
        press(overlayPig(), 0);
        View menu = PigHax.menu.currentMenu;
        assertTrue(windows().contains(menu));

        click("Cheats");
        switchOf("KillAura").setChecked(true);
        // In overlay mode the switch's message arrives as a system Toast joining name and
        // description, not as a card in the activity.
        assertEquals("KillAura  ·  Auto attack nearby entities", ShadowToast.getTextOfLatestToast());

        press(overlayPig(), 0);
        assertNull(PigHax.menu.currentMenu);
        idle(0);
        assertFalse(windows().contains(menu));
        // With GlobalMenu on, the tap starts no activity.
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void withGlobalMenuOffTheTapOpensTheApp() {
        // Set before the service is created; toggleMenuGlobal reads it at tap time.
        PigHax.data.globalMenuEnabled = false;
        GlobalFloatService service = Robolectric.buildService(GlobalFloatService.class).create().get();
        press(overlayPig(), 0);
        assertNull(PigHax.menu.currentMenu);
        Intent started = shadowOf(service).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
