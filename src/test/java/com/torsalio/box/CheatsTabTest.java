/*
 * Drives the Cheats tab through the in-app menu and checks that its switches update FloatingData,
 * the HUD list and the toast cards. Switches are flipped with setChecked on each row's Switch,
 * which runs the same listener a tap would.
 */
package com.torsalio.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

public class CheatsTabTest extends AppTestBase {

    @Test
    public void switchesDriveTheHudListAndShowCards() {
        openMenuOn("Cheats");
        assertNotNull(text("Combat"));
        assertNotNull(text("Auto attack nearby entities"));

        switchOf("KillAura").setChecked(true);
        // Read straight after the switch, before any idle, while KillAura's card is still shown.
        assertTrue(cards().containsAll(Arrays.asList("KillAura", "Auto attack nearby entities")));
        switchOf("Fly").setChecked(true);
        idle(300);
        assertEquals(Arrays.asList("KillAura", "Fly"), PigHax.data.activeFeatures);
        assertEquals("Fly", ((TextView) content.findViewWithTag("hud_text_Fly")).getText().toString());

        switchOf("KillAura").setChecked(false);
        assertEquals(Arrays.asList("Fly"), PigHax.data.activeFeatures);
        assertEquals(Boolean.FALSE, PigHax.data.featureStates.get("KillAura"));
        idle(300);
        // After 300 ms neither the live tag nor the removing tag of KillAura's HUD row is left.
        assertNull(content.findViewWithTag("hud_KillAura"));
        assertNull(content.findViewWithTag("removing_KillAura"));
        assertNotNull(content.findViewWithTag("hud_Fly"));

        // Leaving and re-entering the tab rebuilds the page, so these switch states come from
        // featureStates rather than from the old views.
        click("Home");
        click("Cheats");
        assertTrue(switchOf("Fly").isChecked());
        assertFalse(switchOf("KillAura").isChecked());
    }

    @Test
    public void hudListPutsTheWidestNameOnTop() {
        openMenuOn("Cheats");
        switchOf("Fly").setChecked(true);
        switchOf("CheatStealer").setChecked(true);
        switchOf("Reach").setChecked(true);
        idle(300);
        // The features were switched on as Fly, CheatStealer, Reach, yet the list ends up
        // CheatStealer, Reach, Fly, and the HUD rows follow that same order.
        assertEquals(Arrays.asList("CheatStealer", "Reach", "Fly"), PigHax.data.activeFeatures);
        for (int i = 0; i < 3; i++) {
            assertEquals("hud_" + PigHax.data.activeFeatures.get(i), hudList().getChildAt(i).getTag());
        }
    }
}
