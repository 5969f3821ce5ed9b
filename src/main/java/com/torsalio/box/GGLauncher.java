/*
 * Static helpers that check for and start the package in GG_PACKAGE, start any app through its
 * launch intent, and list the other launchable apps sorted by label. Every method catches its own
 * exceptions, so callers get false, an empty list or simply no launch instead of an exception.
 */
package com.torsalio.box;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Launcher for GG (com.kar.vv).
 *
 * Tries an explicit component first (com.kar.vv/.ui.MainActivity) and optionally
 * appends a "package" extra. If that fails, falls back to the standard launch
 * intent for the package.
 */
public class GGLauncher {

    public static final String GG_PACKAGE = "com.kar.vv";
    private static final String GG_MAIN_ACTIVITY = "com.kar.vv.ui.MainActivity";

    /**
     * getPackageInfo throws when the package is not installed. That exception, or any other,
     * yields false.
     */
    public static boolean isGGInstalled(Context ctx) {
        try {
            ctx.getPackageManager().getPackageInfo(GG_PACKAGE, 0);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /** Launch GG, optionally passing the target package name as an extra. */
    public static void launchGG(Context ctx, String targetPackage) {
        try {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setClassName(GG_PACKAGE, GG_MAIN_ACTIVITY);
            // NEW_TASK is required because ctx may not be an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A null or empty target sends no "package" extra.
            if (targetPackage != null && !targetPackage.isEmpty()) {
                i.putExtra("package", targetPackage);
            }
            ctx.startActivity(i);
        } catch (Exception e) {
            // Fallback: plain launch
            try {
                // Runs only when the explicit start threw, for example when that activity class
                // does not exist. A null launch intent means nothing starts.
                Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(GG_PACKAGE);
                if (launch != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(launch);
                }
            } catch (Exception ignored) {}
        }
    }

    public static void launchApp(Context ctx, String packageName) {
        try {
            // A package with no launcher activity gives null here, and the method then returns
            // silently.
            Intent i = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            if (i != null) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(i);
            }
        } catch (Exception ignored) {}
    }

    /** Launchable apps other than this one, sorted by label. */
    public static List<AppInfo> getLaunchableApps(Context ctx) {
        List<AppInfo> out = new ArrayList<>();
        try {
            PackageManager pm = ctx.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Resolves every launcher-category activity. A package with several launcher
            // activities appears once per activity.
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo ri : infos) {
                try {
                    if (ri.activityInfo == null) continue;
                    String pkg = ri.activityInfo.packageName;
                    if (pkg.equals(ctx.getPackageName())) continue;
                    CharSequence label = ri.loadLabel(pm);
                    // Uses the package name when the label is null. An exception on one entry
                    // skips only that entry.
                    out.add(new AppInfo(pkg, label != null ? label.toString() : pkg));
                } catch (Exception ignored) {}
            }
            // The comparison ignores case, so "apple" sorts before "Banana".
            Collections.sort(out, (a, b) -> a.label.compareToIgnoreCase(b.label));
        } catch (Exception ignored) {}
        return out;
    }

    /**
     * Immutable pair of a package name and its display label.
     */
    public static class AppInfo {
        public final String packageName;
        public final String label;
        public AppInfo(String p, String l) { packageName = p; label = l; }
    }
}
