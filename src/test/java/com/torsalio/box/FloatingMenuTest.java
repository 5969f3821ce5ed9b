/*
 * Tests the menu's frame and Home tab through real taps on the in-app pig: which tabs carry icons,
 * that the chosen tab survives closing and reopening, and how Pet and Feed change the affection,
 * the mood text and the toast cards.
 */
package com.torsalio.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;

public class FloatingMenuTest extends AppTestBase {

    @Test
    public void frameHasSixTabsWithIconsAndTheChosenTabIsKept() {
        press(pig(), 0);
        String[] tabs = { "Home", "Cheats", "Tools", "Monitor", "Games", "Settings" };
        int icons = 0;
        for (String tab : tabs) {
            LinearLayout row = (LinearLayout) text(tab).getParent();
            if (row.getChildAt(0) instanceof ImageView) icons++;
        }
        // Tools is the one tab without an icon.
        assertEquals(5, icons);

        click("Monitor");
        assertEquals(3, PigHax.data.lastSelectedTabIndex);
        // Closing and reopening builds a new panel, which opens on the Monitor tab kept in data;
        // its "CPU" text proves it.
        press(pig(), 0);
        assertNull(PigHax.menu.currentMenu);
        press(pig(), 0);
        assertNotNull(text("CPU"));
    }

    @Test
    public void petAndFeedChangeTheMoodAndAFeedTooSoonIsRefused() {
        press(pig(), 0);
        assertNotNull(text("😭 Shy"));
        click("Pet");
        assertTrue(cards().contains("Oink~ Affection +1"));
        assertNotNull(text("Affection: 1"));

        // Set to 5 so that one feed lands exactly on the Familiar threshold of 10.
        PigHax.data.petAffection = 5;
        click("Feed");
        assertTrue(cards().contains("Yum! Affection +5"));
        assertNotNull(text("Affection: 10"));
        assertNotNull(text("🐽 Familiar"));

        // The second feed comes at once, inside the five-second wait, so it is refused and
        // affection stays 10.
        click("Feed");
        assertTrue(cards().contains("Not hungry yet, try again later"));
        assertNotNull(text("Affection: 10"));
    }
}
