/*
 * Keeps process-wide instances of the floating UI parts and creates any missing one in dependency
 * order.
 */
package com.torsalio.box;

import android.content.Context;

public class PigHax {

    public static FloatingData data = null;
    public static FloatingAssets assets = null;
    public static FloatingHUD hud = null;
    public static FloatingMenu menu = null;

    /**
     * Existing instances are kept; assets are preloaded only while not yet loaded and a context is
     * given.
     */
    public static void ensure(Context ctx) {
        if (data == null) data = new FloatingData();
        if (assets == null) assets = new FloatingAssets();
        if (hud == null) hud = new FloatingHUD(data);
        if (menu == null) menu = new FloatingMenu(data, assets, hud);
        // 资产懒加载：尚未加载时在 ensure 中触发
        if (assets != null && ctx != null && !assets.isAssetsLoaded) {
            assets.preloadAssets(ctx);
        }
    }
}
