/*
 * Tests MainActivity's pig through raw touch events: startup shows the pig and the HUD list, a
 * short tap toggles the menu in the content root, a 300 ms press pets instead of opening the menu,
 * and a drag moves the pig with its running drawable.
 */
package com.torsalio.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsPigAndHudList() {
        assertNotNull(PigHax.assets.cachedPigDrawable);
        assertSame(PigHax.assets.cachedPigDrawable, pig().getDrawable());
        assertNotNull(hudList());
        assertEquals(View.VISIBLE, hudList().getVisibility());
    }

    @Test
    public void shortTapOpensAndClosesTheMenu() {
        press(pig(), 0);
        View menu = PigHax.menu.currentMenu;
        assertNotNull(menu);
        assertSame(content, menu.getParent());
        press(pig(), 0);
        assertNull(PigHax.menu.currentMenu);
        // Closing detaches the same view that was opened, leaving it with no parent.
        assertNull(menu.getParent());
    }

    @Test
    public void mediumPressShowsThePetCard() {
        // A 300 ms hold counts as a medium press: the pig is petted once and no menu opens.
        press(pig(), 300);
        assertNull(PigHax.menu.currentMenu);
        assertEquals(1, PigHax.data.petAffection);
        assertTrue(cards().contains("🐷 Piggy"));
    }

    @Test
    public void dragMovesThePigAndRuns() {
        long t = android.os.SystemClock.uptimeMillis();
        pig().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 300, 0));
        // A single move switches the pig to the running drawable. Its margins are then checked
        // against fixed values.
        pig().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 350, 380, 0));
        assertSame(PigHax.assets.cachedRunPigDrawable, pig().getDrawable());
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) pig().getLayoutParams();
        assertEquals(150, p.leftMargin);
        assertEquals(180, p.topMargin);
        // On release the still drawable is back, and a release that ends a drag opens no menu.
        pig().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 350, 380, 0));
        assertSame(PigHax.assets.cachedPigDrawable, pig().getDrawable());
        assertNull(PigHax.menu.currentMenu);
    }
}
