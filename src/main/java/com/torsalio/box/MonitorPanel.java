/*
 * Builds a vertical panel of labelled rows for CPU, memory, storage, battery, network and a rate
 * figure, then refreshes them once a second on the main thread. build must run before start,
 * because refresh reads the root view's context and writes into the text views and bars that build
 * captures by tag. start resets the timing baseline, refreshes at once and schedules the ticker,
 * which reposts itself every 1000 ms until stop removes it. CPU load is the difference between
 * successive /proc/stat samples, so the last-sample fields carry state from tick to tick.
 */
package com.torsalio.box;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.RandomAccessFile;

/**
 * 系统监控面板：CPU / 内存 / 储存 / 电池 / 网络 / FPS
 * 每秒自动刷新。
 */
public class MonitorPanel {

    private final FloatingData data;
    /**
     * Bound to the main looper, so the ticker's view updates run on the UI thread whichever thread
     * calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Filled in by build; refresh uses them with no null checks, so refresh must not run before
     * build.
     */
    private TextView cpuTv, memTv, storageTv, battTv, netTv, fpsTv;
    private View cpuBar, memBar, storageBar, battBar;
    private LinearLayout root;

    // CPU 计算需要上一次采样
    private long lastCpuTime = 0, lastCpuIdle = 0;
    // FPS
    private float fps = 0; private long frameCount = 0; private long lastFpsTime = 0;

    public MonitorPanel(FloatingData data) { this.data = data; }

    /**
     * Each row is appended, then its value label and bar are found by tag on the last child, so
     * every addView must be followed by those lookups before the next row is added. NET and FPS
     * rows also get a bar from makeRow, but no field keeps it, so refresh never resizes it.
     */
    public LinearLayout build(Context ctx) {
        // Density turns the constants below into pixels, e.g. 14 at density 2.0 gives 28 px of
        // side padding.
        float d = ctx.getResources().getDisplayMetrics().density;
        int accent = ThemeManager.accent(data.themeIndex);
        int fg = 0xFFFFFFFF, sub = 0xFFAAAAAA;

        root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int)(14*d), (int)(12*d), (int)(14*d), (int)(12*d));

        root.addView(makeRow(ctx, "CPU",       accent, fg, sub));
        cpuTv = root.getChildAt(root.getChildCount()-1).findViewWithTag(R.tag_value);
        cpuBar = root.getChildAt(root.getChildCount()-1).findViewWithTag(R.tag_bar);

        root.addView(makeRow(ctx, "MEM",       accent, fg, sub));
        memTv = root.getChildAt(root.getChildCount()-1).findViewWithTag(R.tag_value);
        memBar = root.getChildAt(root.getChildCount()-1).findViewWithTag(R.tag_bar);

        root.addView(makeRow(ctx, "STORAGE",   accent, fg, sub));
        storageTv = root.getChildAt(root.getChildCount()-1).findViewWithTag(R.tag_value);
        storageBar = root.getChildAt(root.getChildCount()-1).findViewWithTag(R.tag_bar);

        root.addView(makeRow(ctx, "BATTERY",   accent, fg, sub));
        battTv = root.getChildAt(root.getChildCount()-1).findViewWithTag(R.tag_value);
        battBar = root.getChildAt(root.getChildCount()-1).findViewWithTag(R.tag_bar);

        root.addView(makeRow(ctx, "NET",       accent, fg, sub));
        netTv = root.getChildAt(root.getChildCount()-1).findViewWithTag(R.tag_value);

        root.addView(makeRow(ctx, "FPS",       accent, fg, sub));
        fpsTv = root.getChildAt(root.getChildCount()-1).findViewWithTag(R.tag_value);

        TextView tip = new TextView(ctx);
        tip.setText(data.isChinese() ? "数据每秒自动刷新" : "Auto refresh every second");
        tip.setTextColor(sub); tip.setTextSize(11f);
        tip.setPadding(0, (int)(10*d), 0, 0);
        root.addView(tip);

        return root;
    }

    /**
     * Produces a header line (bold accent label, right-aligned value) above a 5-unit-high accent
     * bar; the value and the bar carry the tags that build searches for.
     */
    private LinearLayout makeRow(Context ctx, String label, int accent, int fg, int sub) {
        float d = ctx.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, 0, 0, (int)(8*d));

        LinearLayout head = new LinearLayout(ctx);
        head.setOrientation(LinearLayout.HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        TextView tv = new TextView(ctx);
        tv.setText(label); tv.setTextColor(accent); tv.setTextSize(12f);
        tv.setTypeface(null, android.graphics.Typeface.BOLD);
        // Width 0 with weight 1 lets the label take the spare width, pushing the value view to the
        // end.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        tv.setLayoutParams(p);
        TextView val = new TextView(ctx);
        val.setTextColor(fg); val.setTextSize(12f);
        val.setGravity(Gravity.END);
        val.setTag(R.tag_value);
        head.addView(tv); head.addView(val);
        row.addView(head);

        View bar = new View(ctx);
        bar.setTag(R.tag_bar);
        // Starts at width 0; setBarWidth later sets the real width as a percentage.
        LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(0, (int)(5*d));
        bp.topMargin = (int)(4*d);
        bar.setLayoutParams(bp);
        bar.setBackgroundColor(accent);
        row.addView(bar);
        return row;
    }

    /**
     * Removing any pending ticker first keeps repeated start calls from stacking two
     * self-reposting loops; the FPS window restarts from now.
     */
    public void start() { handler.removeCallbacks(ticker); lastFpsTime = System.currentTimeMillis(); refresh(); handler.postDelayed(ticker, 1000); }
    /**
     * Only cancels the pending post; the last values stay on screen and the CPU baseline is kept
     * for the next start.
     */
    public void stop()  { handler.removeCallbacks(ticker); }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() { refresh(); handler.postDelayed(this, 1000); }
    };

    /**
     * Each section writes its own row; storage, battery and network failures are caught separately
     * and show "--", so one failing source does not stop the others.
     */
    private void refresh() {
        Context ctx = root.getContext();

        // CPU
        long[] st = readCpu();
        // Stays 0 on the first sample, since lastCpuTime is still 0, and when /proc/stat cannot be
        // read.
        int cpuPct = 0;
        if (st != null) {
            long totalDiff = st[0] - lastCpuTime;
            long idleDiff  = st[1] - lastCpuIdle;
            // Busy share of the elapsed jiffies, e.g. total grew by 400 and idle by 300 gives
            // 100*(400-300)/400 = 25 percent.
            if (totalDiff > 0 && lastCpuTime > 0) cpuPct = (int)(100 * (totalDiff - idleDiff) / totalDiff);
            lastCpuTime = st[0]; lastCpuIdle = st[1];
        }
        // Clamped so an odd sample cannot push the bar outside 0..100.
        cpuPct = Math.max(0, Math.min(100, cpuPct));
        cpuTv.setText(cpuPct + "%");
        setBarWidth(cpuBar, cpuPct);

        // Memory
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Both figures are truncated to whole megabytes before the ratio; Math.max(1, totalMB)
        // avoids dividing by zero.
        long totalMB = mi.totalMem / (1024*1024);
        long availMB = mi.availMem / (1024*1024);
        // e.g. 4000 MB total and 1000 MB available gives 100*3000/4000 = 75 percent used.
        int memPct = (int)(100 * (totalMB - availMB) / Math.max(1, totalMB));
        memTv.setText(availMB + "MB / " + totalMB + "MB");
        setBarWidth(memBar, memPct);

        // Storage (/data)
        try {
            StatFs sf = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            long total = sf.getTotalBytes();
            long free  = sf.getAvailableBytes();
            int stoPct = (int)(100 * (total - free) / Math.max(1, total));
            storageTv.setText((free/(1024*1024)) + "MB free / " + (total/(1024*1024)) + "MB");
            setBarWidth(storageBar, stoPct);
        } catch (Exception e) { storageTv.setText("--"); }

        // Battery
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver returns the current sticky battery broadcast without registering
            // anything, so nothing has to be unregistered.
            Intent bIntent = ctx.registerReceiver(null, ifilter);
            // Missing extras fall back to level -1 and scale 100.
            int level = bIntent != null ? bIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
            int scale = bIntent != null ? bIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100) : 100;
            int status= bIntent != null ? bIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) : -1;
            // Level scaled to percent, e.g. level 45 on scale 50 gives 90; a non-positive scale
            // yields 0.
            int pct   = scale > 0 ? level * 100 / scale : 0;
            // Charging shows a bolt, full shows FULL, and any other status leaves the suffix
            // empty.
            String chg = status == BatteryManager.BATTERY_STATUS_CHARGING ? "⚡" : (status == BatteryManager.BATTERY_STATUS_FULL ? "FULL" : "");
            battTv.setText(pct + "% " + chg);
            setBarWidth(battBar, pct);
        } catch (Exception e) { battTv.setText("--"); }

        // Network
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network, or one not connected, is reported as OFFLINE.
            NetworkInfo ni = cm != null ? cm.getActiveNetworkInfo() : null;
            if (ni != null && ni.isConnected()) {
                String type = ni.getType() == ConnectivityManager.TYPE_WIFI ? "WiFi"
                        : (ni.getType() == ConnectivityManager.TYPE_MOBILE ? "4G/5G" : "NET");
                // Device-wide byte totals in whole megabytes, not per-second rates.
                long rx = TrafficStats.getTotalRxBytes();
                long tx = TrafficStats.getTotalTxBytes();
                netTv.setText(type + "  ↓" + (rx/(1024*1024)) + "MB ↑" + (tx/(1024*1024)) + "MB");
            } else netTv.setText("OFFLINE");
        } catch (Exception e) { netTv.setText("--"); }

        // FPS
        long now = System.currentTimeMillis();
        // Counts refresh calls inside a window; once more than 1000 ms has passed since the window
        // began, the rate is count*1000/elapsed, this call included, and the window restarts, e.g.
        // 3 calls over 1500 ms gives 2.0.
        long dt = now - lastFpsTime;
        if (dt > 1000) {
            fps = ++frameCount * 1000f / dt; frameCount = 0; lastFpsTime = now;
        } else frameCount++;
        // One decimal, capped at 120; String.format uses the default locale, so the decimal
        // separator can vary.
        fpsTv.setText(String.format("%.1f", Math.min(fps, 120)));
    }

    /**
     * Sets the bar's pixel width to pct percent of its parent's measured width, never below 2 px.
     */
    private void setBarWidth(View bar, int pct) {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) bar.getLayoutParams();
        if (p == null) return;
        // 总宽 = 父容器宽，取不到时按 400 计
        int total = bar.getParent() instanceof View ? ((View)bar.getParent()).getWidth() : 0;
        // Before the first layout pass the parent width is 0, so the fallback applies, e.g. 50
        // percent becomes 200 px.
        if (total <= 0) total = 400;
        p.width = Math.max(2, total * pct / 100);
        bar.setLayoutParams(p);
    }

    /**
     * Reads only the first line of /proc/stat, the aggregate cpu line, and returns {total jiffies,
     * idle plus iowait}, or null if reading or parsing fails.
     */
    private long[] readCpu() {
        try {
            RandomAccessFile r = new RandomAccessFile("/proc/stat", "r");
            String line = r.readLine(); r.close();
            if (line == null || !line.startsWith("cpu")) return null;
            // Splitting on runs of whitespace leaves the "cpu" label in p[0], so the counters
            // start at p[1]; fields after the first four are optional and default to 0.
            String[] p = line.trim().split("\\s+");
            // p[1..] : user nice system idle iowait irq softirq
            long user = Long.parseLong(p[1]), nice = Long.parseLong(p[2]),
                 sys  = Long.parseLong(p[3]), idle  = Long.parseLong(p[4]),
                 iow  = p.length>5 ? Long.parseLong(p[5]) : 0,
                 irq  = p.length>6 ? Long.parseLong(p[6]) : 0,
                 sirq = p.length>7 ? Long.parseLong(p[7]) : 0;
            long total = user + nice + sys + idle + iow + irq + sirq;
            long idleAll = idle + iow;
            return new long[]{total, idleAll};
        } catch (Exception e) { return null; }
    }

    // 单次采样估算，与上一次调用的采样作差
    private static long sLastTotal = 0, sLastIdle = 0;
    /**
     * Static counterpart of the panel's CPU reading, with its baseline in static fields shared by
     * every caller, so each call reports usage since the previous call made anywhere in the
     * process.
     */
    public static String readCpuUsageOnce() {
        try {
            long[] cur = readCpuOnce();
            if (cur == null) return "--";
            // The first call only stores the baseline and reports 0%.
            if (sLastTotal == 0) { sLastTotal = cur[0]; sLastIdle = cur[1]; return "0%"; }
            long td = cur[0] - sLastTotal, id = cur[1] - sLastIdle;
            sLastTotal = cur[0]; sLastIdle = cur[1];
            // A zero or negative total delta, e.g. two calls within the same jiffy, reports 0%
            // instead of dividing by zero.
            if (td <= 0) return "0%";
            int pct = (int)(100 * (td - id) / td);
            return Math.max(0, Math.min(100, pct)) + "%";
        } catch (Exception e) { return "--"; }
    }
    private static long[] readCpuOnce() {
        try {
            RandomAccessFile r = new RandomAccessFile("/proc/stat", "r");
            String line = r.readLine(); r.close();
            if (line == null || !line.startsWith("cpu")) return null;
            String[] p = line.trim().split("\\s+");
            long user = Long.parseLong(p[1]), nice = Long.parseLong(p[2]),
                 sys  = Long.parseLong(p[3]), idle  = Long.parseLong(p[4]),
                 iow  = p.length>5 ? Long.parseLong(p[5]) : 0,
                 irq  = p.length>6 ? Long.parseLong(p[6]) : 0,
                 sirq = p.length>7 ? Long.parseLong(p[7]) : 0;
            return new long[]{user+nice+sys+idle+iow+irq+sirq, idle+iow};
        } catch (Exception e) { return null; }
    }

    /** View tag 键 */
    public static class R { public static final int tag_value = 0x7F0A0001; public static final int tag_bar = 0x7F0A0002; }
}
