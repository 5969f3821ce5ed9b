package com.torsalio.box;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity as the app does and gives the tests the pig, the menu and view look-ups. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MainActivity activity;
    protected ViewGroup content;

    @Before
    public void startApp() {
        PigHax.data = null;
        PigHax.assets = null;
        PigHax.hud = null;
        PigHax.menu = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        content = activity.findViewById(android.R.id.content);
    }

    /** Runs the main looper's due tasks and animations, then ms more of its clock. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The in-app pig: the ImageView in the content root. */
    protected ImageView pig() {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) return (ImageView) content.getChildAt(i);
        }
        return null;
    }

    /** The HUD list: the content root's untagged LinearLayout. */
    protected LinearLayout hudList() {
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof LinearLayout && v.getTag() == null && v != PigHax.menu.currentMenu) return (LinearLayout) v;
        }
        return null;
    }

    /** A touch on v held for pressMs of real time (the pig times its presses by the wall clock). */
    protected static void press(View v, long pressMs) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        try {
            Thread.sleep(pressMs);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + pressMs, MotionEvent.ACTION_UP, 300, 300, 0));
    }

    protected void openMenuOn(String tab) {
        press(pig(), 0);
        click(tab);
    }

    /** Every view of this type at v and under it, in the order they are laid out. */
    protected static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    protected static <T extends View> T find(View v, Class<T> type) {
        List<T> found = views(v, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The menu's first TextView showing exactly this text. */
    protected TextView text(String text) {
        for (TextView tv : views(PigHax.menu.currentMenu, TextView.class)) {
            if (text.equals(tv.getText().toString())) return tv;
        }
        return null;
    }

    /** Clicks the menu's view that shows this text, or the row that holds it. */
    protected void click(String text) {
        TextView tv = text(text);
        if (!tv.performClick()) ((View) tv.getParent()).performClick();
    }

    /** The switch in the row of this name. */
    protected Switch switchOf(String name) {
        return find((View) text(name).getParent().getParent(), Switch.class);
    }

    /**
     * The titles and descriptions on the toast cards now shown. Idling the looper runs a card's
     * animations to their end, so this is read before the next idle.
     */
    protected List<String> cards() {
        return allTexts(content.findViewWithTag("toast_container"));
    }

    /** The texts of v and the views under it, in the order they are laid out. */
    protected static List<String> allTexts(View v) {
        List<String> out = new ArrayList<>();
        for (TextView tv : views(v, TextView.class)) out.add(tv.getText().toString());
        return out;
    }
}
