/*
 * Unit tests of FloatingData alone, without an activity: the pet and feed cooldowns, the affection
 * thresholds for each mood, and how the Language flag switches translations. Cooldowns are driven
 * by editing lastPetTime and lastFeedTime instead of waiting.
 */
package com.torsalio.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FloatingDataTest {

    @Test
    public void pettingCountsOncePer800msAndNuzzlesEverySeventh() {
        FloatingData data = new FloatingData();
        // From 6, the first pet reaches 7 and gives the nuzzle message. An immediate second pet
        // only purrs and leaves 7. Resetting lastPetTime to 0 lets the next pet count again.
        data.petAffection = 6;
        assertEquals("Nuzzles you happily! (+1)", data.pet());
        assertEquals("purrr~", data.pet());
        assertEquals(7, data.petAffection);
        data.lastPetTime = 0;
        assertEquals("Oink~ Affection +1", data.pet());
    }

    @Test
    public void feedingWaitsFiveSeconds() {
        FloatingData data = new FloatingData();
        assertTrue(data.feed());
        assertFalse(data.feed());
        // Moving the last feed 5000 ms back allows a second feed; two feeds of +5 each from 0 give
        // 10.
        data.lastFeedTime -= 5000;
        assertTrue(data.feed());
        assertEquals(10, data.petAffection);
    }

    @Test
    public void moodFollowsTheAffectionThresholds() {
        FloatingData data = new FloatingData();
        // Each pair sits on both sides of a threshold: 10, 30, 60 and 100.
        int[] at = { 9, 10, 29, 30, 59, 60, 99, 100 };
        String[] moods = { "Shy", "Familiar", "Familiar", "Friendly", "Friendly", "Happy", "Happy", "Bestie" };
        for (int i = 0; i < at.length; i++) {
            data.petAffection = at[i];
            assertEquals(moods[i], data.getMood());
        }
        data.featureStates.put("Language", true);
        assertEquals("挚友", data.getMood());
        assertEquals("💗", data.getMoodEmoji());
    }

    @Test
    public void languageSwitchesNamesAndDescriptions() {
        FloatingData data = new FloatingData();
        data.featureStates.put("Language", false);
        assertEquals("Survival", data.getTrans("Survival"));
        assertEquals("Cancel fall damage", data.getDescTrans("NoFall"));
        data.featureStates.put("Language", true);
        assertEquals("世界", data.getTrans("Survival"));
        assertEquals("取消高空坠落受到的伤害", data.getDescTrans("NoFall"));
        // An unknown name comes back unchanged, and its description is empty.
        assertEquals("Unknown", data.getTrans("Unknown"));
        assertEquals("", data.getDescTrans("Unknown"));
    }
}
