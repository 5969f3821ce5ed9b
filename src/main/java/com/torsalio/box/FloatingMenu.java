/*
 * The big menu that a tap on the pig opens: a landscape panel with a side bar of six tabs (Home,
 * Cheats, Tools, Monitor, Games, Settings) and the chosen tab's page beside it. It is shown inside
 * the activity's content root (toggleMenu) or as an overlay window (toggleMenuGlobal). All views are
 * built in code, sized in dp and coloured from ThemeManager for data.themeIndex; render builds the
 * whole panel again, so a tab, theme or language change shows at once. The chosen tab is kept in
 * data.lastSelectedTabIndex, and messages go through hud.showStackedToast.
 */
package com.torsalio.box;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

public class FloatingMenu {

    /**
     * The order of TABS fixes the index kept in data.lastSelectedTabIndex and the case in render's
     * switch: 0 Home, 1 Cheats, 2 Tools, 3 Monitor, 4 Games, and any other index falls through to
     * Settings. The labels are also keys for data.getTrans, and the tests find tabs by these
     * English labels.
     */
    private static final String[] TABS = { "Home", "Cheats", "Tools", "Monitor", "Games", "Settings" };
    // 每个标签对应 cachedMenuIcons 的下标 (texture, user, modules, sky, fps)，-1 为无图标
    private static final int[] TAB_ICONS = { 1, 2, -1, 4, 3, 0 };
    /**
     * CATEGORIES and FEATURES are parallel: FEATURES[c] lists the switches drawn under the heading
     * CATEGORIES[c]. Each feature name is also the key into data.featureStates,
     * data.activeFeatures and the translation lookups.
     */
    private static final String[] CATEGORIES = { "Combat", "Move", "Survival", "Render" };
    private static final String[][] FEATURES = {
        { "KillAura", "Reach", "Criticals", "Auto Block", "Teleport", "Surround" },
        { "Fly", "Speed", "NoFall", "Sprint", "AirJump", "AntiVoid", "AutoSprint", "Bhop", "FastStop", "Flying", "HighJump" },
        { "CheatStealer", "Scaffold", "FastBuilder", "ClickTeleport" },
        { "LockBack", "Phantom" }
    };

    /**
     * All lasting state lives in data, and render reads it afresh each time. A reopened menu
     * therefore shows the last tab, theme, language and switch states.
     */
    private final FloatingData data;
    private final FloatingAssets assets;
    private final FloatingHUD hud;

    /** The menu's view while it is shown, null otherwise. */
    public View currentMenu = null;

    /** Where the menu is shown: the content root, or null for the overlay window. */
    private ViewGroup root;
    /**
     * ctx, d and panel are set by open and used by every builder and helper, so nothing here may
     * build views before open has run. d is the display density that every dp() and corner radius
     * is scaled by.
     */
    private Context ctx;
    private float d;
    /**
     * This is the single view shown as currentMenu. render clears and refills it, so the shown
     * object stays the same across tab, theme and language changes.
     */
    private LinearLayout panel;
    // 标签页中正在运行的部分
    private MonitorPanel monitor;
    /**
     * monitor and snake are set only while their tab is on screen. stopTabs stops them and clears
     * them before every rebuild and every hide.
     */
    private SnakeGame snake;

    public FloatingMenu(FloatingData data, FloatingAssets assets, FloatingHUD hud) {
        this.data = data;
        this.assets = assets;
        this.hud = hud;
    }

    /**
     * Opens the menu in the content root, or closes it when it is open. It goes in under the pig,
     * the HUD list and the cards, so the pig stays tappable and a second tap closes it.
     */
    public void toggleMenu(Context context, ViewGroup rootView) {
        // An open menu is closed wherever it was opened, because hideMenu removes it from the
        // stored root, not from rootView.
        if (currentMenu != null) { hideMenu(); return; }
        open(context, rootView);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        rootView.addView(currentMenu, 0, new FrameLayout.LayoutParams(width(dm), height(dm), Gravity.CENTER));
    }

    /**
     * With GlobalMenu on, shows the menu as an overlay window over all apps, or removes it when
     * shown; with it off, opens MainActivity, where the in-app menu is.
     */
    public void toggleMenuGlobal(Context context) {
        // With GlobalMenu off no panel is built at all. FLAG_ACTIVITY_NEW_TASK is needed because
        // the context here may be a service, and Android requires that flag to start an activity
        // from a non-activity context.
        if (!data.globalMenuEnabled) {
            Intent i = new Intent(context, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return;
        }
        if (currentMenu != null) { hideMenu(); return; }
        open(context, null);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // TYPE_APPLICATION_OVERLAY needs the overlay permission, which the GlobalFloat switch in
        // Settings asks for. FLAG_NOT_FOCUSABLE keeps key focus with the window behind while the
        // menu's own views still get touches. TRANSLUCENT lets the rounded corners show what lies
        // behind.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width(dm), height(dm),
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.CENTER;
        windowManager().addView(currentMenu, lp);
    }

    /** Removes the menu from where it was shown and stops the monitor's ticker and the snake. */
    public void hideMenu() {
        // stopTabs runs before the null check; when monitor and snake are already null it does
        // nothing.
        stopTabs();
        if (currentMenu == null) return;
        if (root != null) root.removeView(currentMenu);
        else windowManager().removeView(currentMenu);
        // The toggles test currentMenu alone to choose between opening and closing, so it must be
        // cleared here.
        currentMenu = null;
    }

    /**
     * Each open discards the previous panel and takes the new context and root. render then reads
     * lastSelectedTabIndex, so the menu reopens on the tab chosen last.
     */
    private void open(Context context, ViewGroup rootView) {
        ctx = context;
        root = rootView;
        d = context.getResources().getDisplayMetrics().density;
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        currentMenu = panel;
        render();
    }

    /**
     * Looked up from ctx on each call, so it comes from the same context that open stored and that
     * the overlay window was added through.
     */
    private WindowManager windowManager() {
        return (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Each size is the smaller of a fixed dp size and 90% of the screen. For example, at density
     * 1.5 on an 800x480 screen: width = min(840, 720) = 720 px and height = min(480, 432) = 432
     * px.
     */
    private int width(DisplayMetrics dm) { return (int) Math.min(560 * dm.density, dm.widthPixels * 0.9f); }
    private int height(DisplayMetrics dm) { return (int) Math.min(320 * dm.density, dm.heightPixels * 0.9f); }

    /**
     * Clearing both fields makes a later call a no-op and lets render create a fresh monitor or
     * game for its page.
     */
    private void stopTabs() {
        if (monitor != null) monitor.stop();
        if (snake != null) snake.pause();
        monitor = null;
        snake = null;
    }

    private void selectTab(int index) {
        data.lastSelectedTabIndex = index;
        render();
    }

    /** Builds the side bar and the chosen tab's page in the current theme and language. */
    private void render() {
        // The old tab is stopped before removeAllViews detaches its views. Without this,
        // re-rendering the Monitor tab would start a second ticker while the first still ran.
        stopTabs();
        int theme = data.themeIndex;
        panel.removeAllViews();
        // The outer frame is restyled on every render, so a theme change recolours it as well.
        panel.setBackground(box(ThemeManager.bg(theme), ThemeManager.stroke(theme), 12));

        LinearLayout side = new LinearLayout(ctx);
        side.setOrientation(LinearLayout.VERTICAL);
        side.setBackground(box(ThemeManager.side(theme), ThemeManager.stroke(theme), 12));
        side.setPadding(dp(6), dp(6), dp(6), dp(6));
        // The header is drawn only when its bitmap is loaded; without it the tab list starts at
        // the top of the side bar.
        if (assets.cachedBeonBitmap != null) {
            ImageView header = new ImageView(ctx);
            header.setImageBitmap(assets.cachedBeonBitmap);
            header.setAdjustViewBounds(true);
            side.addView(header, new LinearLayout.LayoutParams(dp(110), dp(24)));
        }
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(ctx);
            tab.setGravity(Gravity.CENTER_VERTICAL);
            tab.setPadding(dp(8), dp(6), dp(8), dp(6));
            // Only the tab whose index equals lastSelectedTabIndex is highlighted. An index above
            // 5 highlights no tab but still shows the Settings page.
            if (i == data.lastSelectedTabIndex) tab.setBackground(box(ThemeManager.accent(theme), ThemeManager.glow(theme), 8));
            // An icon is added only when the mapping is non-negative and that bitmap is cached, so
            // a missing bitmap yields a label-only tab.
            if (TAB_ICONS[i] >= 0 && assets.cachedMenuIcons[TAB_ICONS[i]] != null) {
                ImageView icon = new ImageView(ctx);
                icon.setImageBitmap(assets.cachedMenuIcons[TAB_ICONS[i]]);
                LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(dp(16), dp(16));
                ip.rightMargin = dp(6);
                tab.addView(icon, ip);
            }
            // The label goes through getTrans, so the Language switch relabels the tabs when it
            // re-renders.
            tab.addView(text(data.getTrans(TABS[i]), 13, Color.WHITE));
            tab.setOnClickListener(v -> selectTab(index));
            // The fixed 110dp width matches the header's width, so every tab row lines up.
            LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(dp(110), ViewGroup.LayoutParams.WRAP_CONTENT);
            tp.topMargin = dp(4);
            side.addView(tab, tp);
        }
        panel.addView(side, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout page = new LinearLayout(ctx);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(dp(10), dp(10), dp(10), dp(10));
        ScrollView scroll = new ScrollView(ctx);
        scroll.addView(page);
        // A width of 0 with weight 1 gives the scroll area all the width left beside the side bar.
        // The page is wrapped in one LinearLayout because a ScrollView holds a single child.
        panel.addView(scroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        switch (data.lastSelectedTabIndex) {
            case 0: buildHome(page); break;
            case 1: buildCheats(page); break;
            case 2: buildTools(page); break;
            case 3:
                // The panel object is kept in the monitor field so that stopTabs can stop its
                // ticker. It is started only after its view has been added to the page.
                monitor = new MonitorPanel(data);
                page.addView(monitor.build(ctx));
                monitor.start();
                break;
            case 4: buildGames(page); break;
            default: buildSettings(page); break;
        }
    }

    // ================= Home：宠物 =================
    private void buildHome(LinearLayout page) {
        LinearLayout card = card(page);
        TextView mood = text("", 16, Color.WHITE);
        TextView affection = text("", 12, Color.LTGRAY);
        // The Runnable reads data each time it runs, so one instance refreshes both labels after
        // every pet or feed.
        Runnable update = () -> {
            mood.setText(data.getMoodEmoji() + " " + data.getMood());
            affection.setText((data.isChinese() ? "好感度: " : "Affection: ") + data.petAffection);
        };
        update.run();
        card.addView(mood);
        card.addView(affection);

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.addView(button(data.isChinese() ? "摸摸" : "Pet", v -> {
            // pet returns the message to show. FloatingDataTest shows it counts at most once per
            // 800 ms.
            toast(data.pet(), true);
            update.run();
        }));
        buttons.addView(button(data.isChinese() ? "喂食" : "Feed", v -> {
            // feed returns false when the pig was fed within the last five seconds, and otherwise
            // adds 5 affection (per FloatingDataTest). A refusal is shown as a disabled-style
            // card.
            if (data.feed()) toast(data.isChinese() ? "好吃！好感度 +5" : "Yum! Affection +5", true);
            else toast(data.isChinese() ? "还不饿，稍后再喂吧" : "Not hungry yet, try again later", false);
            update.run();
        }));
        card.addView(buttons);

        // The CPU figure is read once when the page is built. Nothing here refreshes it; only the
        // Monitor tab updates.
        page.addView(text((data.isChinese() ? "状态 · CPU " : "Status · CPU ") + MonitorPanel.readCpuUsageOnce(), 12, Color.LTGRAY));
    }

    private void toast(String msg, boolean isEnabled) {
        // root is null in overlay mode and is passed on to hud as it is.
        hud.showStackedToast(ctx, root, data.isChinese() ? "🐷 小猪" : "🐷 Piggy", msg, isEnabled, d);
    }

    // ================= Cheats：功能开关 =================
    private void buildCheats(LinearLayout page) {
        for (int c = 0; c < CATEGORIES.length; c++) {
            page.addView(text(data.getTrans(CATEGORIES[c]), 14, ThemeManager.accent(data.themeIndex)));
            LinearLayout card = card(page);
            for (String name : FEATURES[c]) {
                // A feature with no entry in the map yet gives null, which counts as off. The null
                // test also keeps unboxing from throwing.
                Boolean on = data.featureStates.get(name);
                switchRow(card, name, on != null && on, (b, checked) -> setFeature(name, checked));
            }
        }
    }

    private void setFeature(String name, boolean on) {
        // Every choice is recorded, including off, which CheatsTabTest checks as Boolean.FALSE.
        // The contains test keeps a name from being added to activeFeatures twice.
        data.featureStates.put(name, on);
        if (!on) data.activeFeatures.remove(name);
        else if (!data.activeFeatures.contains(name)) data.activeFeatures.add(name);
        // The HUD is refreshed only after both collections are updated, so it sees the new state.
        hud.refreshArrayList(ctx);
        hud.showStackedToast(ctx, root, data.getTrans(name), data.getDescTrans(name), on, d);
    }

    // ================= Tools：GG 与应用 =================
    private void buildTools(LinearLayout page) {
        // The installed check runs once per build; an install made later shows only after the tab
        // is rebuilt.
        boolean gg = GGLauncher.isGGInstalled(ctx);
        page.addView(text(gg ? (data.isChinese() ? "GG 已安装" : "GG is installed")
                : (data.isChinese() ? "未安装 GG" : "GG is not installed"), 13, Color.WHITE));
        TextView launch = button(data.isChinese() ? "启动 GG" : "Launch GG", v -> {
            if (gg) GGLauncher.launchGG(ctx, null);
        });
        launch.setEnabled(gg);
        page.addView(launch);

        LinearLayout card = card(page);
        // Each row launches its app first. When GG is installed, it then launches GG with that
        // package name.
        for (GGLauncher.AppInfo app : GGLauncher.getLaunchableApps(ctx)) {
            LinearLayout row = new LinearLayout(ctx);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(0, dp(4), 0, dp(4));
            row.addView(text(app.label, 13, Color.WHITE));
            row.addView(text(app.packageName, 10, Color.GRAY));
            row.setOnClickListener(v -> {
                GGLauncher.launchApp(ctx, app.packageName);
                if (gg) GGLauncher.launchGG(ctx, app.packageName);
            });
            card.addView(row);
        }
    }

    // ================= Games：贪吃蛇 =================
    private void buildGames(LinearLayout page) {
        String startText = data.isChinese() ? "开始" : "Start";
        String pauseText = data.isChinese() ? "暂停" : "Pause";
        TextView score = text("", 13, Color.WHITE);
        // The button's label doubles as its state: the click handler compares it with startText.
        // onGameOver sets it back to startText, so the next click starts a new run.
        TextView toggle = button(startText, null);
        snake = new SnakeGame(ctx);
        snake.setThemeIndex(data.themeIndex);
        snake.setListener(new SnakeGame.Listener() {
            @Override
            public void onScore(int s) { score.setText((data.isChinese() ? "得分: " : "Score: ") + s); }

            @Override
            public void onGameOver(int finalScore) {
                score.setText((data.isChinese() ? "游戏结束 · " : "Game over · ") + finalScore);
                toggle.setText(startText);
            }
        });
        // The game is reset but not started; the first Start click runs it.
        snake.reset();
        // This is a local copy for the click handler, because stopTabs sets the snake field to
        // null while the handler must still reach this game.
        SnakeGame game = snake;
        toggle.setOnClickListener(v -> {
            if (toggle.getText().toString().equals(startText)) {
                game.start();
                toggle.setText(pauseText);
            } else {
                game.pause();
                toggle.setText(startText);
            }
        });
        page.addView(score);
        // 18:12 的棋盘
        page.addView(snake, new LinearLayout.LayoutParams(dp(270), dp(180)));
        page.addView(toggle);
    }

    // ================= Settings =================
    private void buildSettings(LinearLayout page) {
        LinearLayout card = card(page);
        switchRow(card, "ArrayList", data.isArrayListEnabled, (b, on) -> {
            data.isArrayListEnabled = on;
            hud.toggleArrayListStaggered(ctx, on);
        });
        // The language flag lives in featureStates under "Language", the same map as the cheats,
        // and isChinese reads it. render rebuilds the whole menu, this page included, in the new
        // language; the HUD list is then rebuilt.
        switchRow(card, "Language", data.isChinese(), (b, on) -> {
            data.featureStates.put("Language", on);
            render();
            hud.rebuildArrayListStaggered(ctx);
        });
        switchRow(card, "GlobalFloat", data.globalFloatEnabled, (b, on) -> {
            Intent service = new Intent(ctx, GlobalFloatService.class);
            if (!on) {
                data.globalFloatEnabled = false;
                ctx.stopService(service);
            } else if (Settings.canDrawOverlays(ctx)) {
                data.globalFloatEnabled = true;
                ctx.startService(service);
            } else {
                Intent grant = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + ctx.getPackageName()));
                grant.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(grant);
                // Unchecking here fires this same listener with on false. That takes the first
                // branch, which clears globalFloatEnabled and stops the service.
                b.setChecked(false);
            }
        });
        // The flag is read by toggleMenuGlobal at the next pig tap; the menu is not rebuilt.
        switchRow(card, "GlobalMenu", data.globalMenuEnabled, (b, on) -> data.globalMenuEnabled = on);

        page.addView(text(data.isChinese() ? "主题" : "Theme", 14, ThemeManager.accent(data.themeIndex)));
        LinearLayout themes = new LinearLayout(ctx);
        for (int i = 0; i < FloatingData.THEME_NAMES.length; i++) {
            final int index = i;
            TextView t = button(FloatingData.THEME_NAMES[i], v -> {
                data.themeIndex = index;
                render();
            });
            // The current theme keeps the accent background set by button(); every other theme
            // button is restyled in card colours, so the chosen one stands out.
            if (i != data.themeIndex) t.setBackground(box(ThemeManager.card(data.themeIndex), ThemeManager.stroke(data.themeIndex), 6));
            themes.addView(t);
        }
        page.addView(themes);
    }

    // ================= 视图工具 =================
    private int dp(float v) { return (int) (v * d); }

    /**
     * The radius is given in dp and scaled by d; the stroke is always 1dp wide.
     */
    private GradientDrawable box(int color, int stroke, float radius) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(color);
        g.setCornerRadius(radius * d);
        g.setStroke(dp(1), stroke);
        return g;
    }

    private TextView text(String s, float size, int color) {
        TextView tv = new TextView(ctx);
        tv.setText(s);
        tv.setTextSize(size);
        tv.setTextColor(color);
        return tv;
    }

    /** An accent-coloured text button. */
    private TextView button(String label, View.OnClickListener l) {
        TextView b = text(label, 13, Color.WHITE);
        b.setTypeface(null, Typeface.BOLD);
        b.setPadding(dp(12), dp(6), dp(12), dp(6));
        b.setBackground(box(ThemeManager.accent(data.themeIndex), ThemeManager.glow(data.themeIndex), 6));
        // l may be null; the Games toggle gets its listener after it is made.
        b.setOnClickListener(l);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, dp(6), dp(6), dp(6));
        // The params are set on the view itself, so callers can use addView(view) and keep these
        // margins.
        b.setLayoutParams(p);
        return b;
    }

    /** A card added to the page, in the theme's card colour. */
    private LinearLayout card(LinearLayout page) {
        LinearLayout card = new LinearLayout(ctx);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(box(ThemeManager.card(data.themeIndex), ThemeManager.stroke(data.themeIndex), 8));
        card.setPadding(dp(10), dp(8), dp(10), dp(8));
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.bottomMargin = dp(8);
        // The card is already on the page when returned. Cards appear in the order card() is
        // called, and builders then fill them.
        page.addView(card, p);
        return card;
    }

    /** A row with the translated name and description, and a switch that starts at on. */
    private void switchRow(LinearLayout card, String name, boolean on, CompoundButton.OnCheckedChangeListener l) {
        LinearLayout row = new LinearLayout(ctx);
        row.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(ctx);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(data.getTrans(name), 13, Color.WHITE));
        texts.addView(text(data.getDescTrans(name), 10, Color.GRAY));
        // The weighted text column takes the spare width, which pushes the switch to the row's
        // right edge.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Switch sw = new Switch(ctx);
        // The state is set before the listener is attached, so building a row fires no listener.
        // Otherwise building would show toasts, and the Language row would re-render without end.
        sw.setChecked(on);
        sw.setOnCheckedChangeListener(l);
        row.addView(sw);
        card.addView(row);
    }
}
