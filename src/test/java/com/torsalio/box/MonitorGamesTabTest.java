package com.torsalio.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayDeque;

public class MonitorGamesTabTest extends AppTestBase {

    @Test
    public void monitorRowsRefreshWhileShownAndStopAfter() throws Exception {
        openMenuOn("Monitor");
        TextView cpu = PigHax.menu.currentMenu.findViewWithTag(MonitorPanel.R.tag_value);
        assertTrue(cpu.getText().toString().endsWith("%"));
        cpu.setText("x");
        idle(1000);
        assertNotEquals("x", cpu.getText().toString());
        // Steady refreshes a little over a second apart (FPS uses the wall clock) keep a rate.
        TextView fps = (TextView) ((android.view.ViewGroup) text("FPS").getParent()).getChildAt(1);
        for (int i = 0; i < 2; i++) {
            Thread.sleep(1050);
            idle(1000);
        }
        assertNotEquals("0.0", fps.getText().toString());

        click("Games");
        cpu.setText("x");
        idle(3000);
        assertEquals("x", cpu.getText().toString());
    }

    private static int field(Object o, String name) throws Exception {
        return (int) get(o, name);
    }

    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void startedSnakeMovesScoresAndEndsAtAWall() throws Exception {
        openMenuOn("Games");
        SnakeGame game = find(PigHax.menu.currentMenu, SnakeGame.class);
        assertNotNull(text("Score: 0"));
        click("Start");
        assertNotNull(text("Pause"));

        // Steers to the food (read from the game) with turns that never reverse, then straight on.
        Object start = ((ArrayDeque<?>) get(game, "snake")).peekFirst(), head = start;
        for (int i = 0; i < 2000 && text("Pause") != null; i++) {
            head = ((ArrayDeque<?>) get(game, "snake")).peekFirst();
            Object food = get(game, "food");
            int hx = field(head, "x"), hy = field(head, "y");
            int dx = Integer.signum(field(food, "x") - hx), dy = Integer.signum(field(food, "y") - hy);
            if (text("Score: 0") != null) {
                if (dx != 0 && dx != -field(game, "dirX")) game.setDirection(dx, 0);
                else if (dy != 0 && dy != -field(game, "dirY")) game.setDirection(0, dy);
                else if (dx != 0 && dy == 0) game.setDirection(0, hy < 11 ? 1 : -1);
            }
            idle(20);
        }
        assertNotSame(start, head);
        assertNotNull(text("Game over · 1"));
        assertNotNull(text("Start"));
    }

    @Test
    public void aTapAboveTheBoardsCentreTurnsTheSnakeUp() throws Exception {
        openMenuOn("Games");
        idle(0);
        SnakeGame game = find(PigHax.menu.currentMenu, SnakeGame.class);
        int[] at = new int[2];
        game.getLocationInWindow(at);
        float x = at[0] + game.getWidth() / 2f, y = at[1] + 2;
        long t = android.os.SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(-1, field(game, "pendingY"));
    }

    @Test
    public void aTurnBackOnTheCurrentDirectionIsIgnored() throws Exception {
        SnakeGame game = new SnakeGame(activity);
        game.setDirection(-1, 0);
        assertEquals(1, field(game, "pendingX"));
        game.setDirection(0, 1);
        game.setDirection(-1, 0);
        assertEquals(0, field(game, "pendingX"));
        assertEquals(1, field(game, "pendingY"));
    }
}
