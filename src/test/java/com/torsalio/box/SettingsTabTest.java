package com.torsalio.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

public class SettingsTabTest extends AppTestBase {

    @Test
    public void arrayListSwitchHidesAndShowsTheHudList() {
        PigHax.data.activeFeatures.add("Fly");
        openMenuOn("Settings");
        switchOf("ArrayList").setChecked(false);
        idle(500);
        assertFalse(PigHax.data.isArrayListEnabled);
        assertEquals(View.GONE, hudList().getVisibility());
        switchOf("ArrayList").setChecked(true);
        idle(500);
        assertEquals(View.VISIBLE, hudList().getVisibility());
        assertNotNull(content.findViewWithTag("hud_Fly"));
    }

    @Test
    public void languageSwitchShowsMenuAndHudInChinese() {
        PigHax.data.activeFeatures.add("Fly");
        openMenuOn("Settings");
        switchOf("Language").setChecked(true);
        assertNotNull(text("设置"));
        assertNotNull(text("功能列表"));
        idle(500);
        assertEquals("飞行", ((TextView) content.findViewWithTag("hud_text_Fly")).getText().toString());
        switchOf("语言 / Lang").setChecked(false);
        assertNotNull(text("Settings"));
    }

    @Test
    public void themeChoiceRecoloursTheMenu() {
        openMenuOn("Settings");
        click("Ocean");
        assertEquals(1, PigHax.data.themeIndex);
        GradientDrawable bg = (GradientDrawable) PigHax.menu.currentMenu.getBackground();
        assertEquals(ThemeManager.bg(1), bg.getColor().getDefaultColor());
    }

    @Test
    public void globalFloatStartsTheServiceOnlyWithThePermission() {
        openMenuOn("Settings");
        ShadowSettings.setCanDrawOverlays(false);
        switchOf("GlobalFloat").setChecked(true);
        Intent grant = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, grant.getAction());
        assertEquals("package:" + activity.getPackageName(), grant.getDataString());
        assertFalse(switchOf("GlobalFloat").isChecked());
        assertFalse(PigHax.data.globalFloatEnabled);
        assertNull(shadowOf(activity).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        switchOf("GlobalFloat").setChecked(true);
        assertTrue(PigHax.data.globalFloatEnabled);
        assertEquals(GlobalFloatService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        switchOf("GlobalFloat").setChecked(false);
        assertFalse(PigHax.data.globalFloatEnabled);
        assertEquals(GlobalFloatService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }
}
