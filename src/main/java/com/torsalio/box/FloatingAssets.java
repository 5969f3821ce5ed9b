package com.torsalio.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.InputStream;

public class FloatingAssets {
    public boolean isAssetsLoaded = false;
    public Drawable cachedPigDrawable = null;
    public Drawable cachedRunPigDrawable = null;
    public Bitmap cachedBeonBitmap = null;
    public Bitmap[] cachedMenuIcons = new Bitmap[5];
    public String[] iconNames = { "texture.png", "user.png", "modules.png", "sky.png", "fps.png" };

    public void preloadAssets(Context ctx) {
        if (isAssetsLoaded) return;
        for (int i = 0; i < 5; i++) cachedMenuIcons[i] = getBitmapFromAsset(ctx, iconNames[i]);
        cachedBeonBitmap = getBitmapFromAsset(ctx, "beon.png");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                ImageDecoder.Source source1 = ImageDecoder.createSource(ctx.getAssets(), "pig.gif");
                cachedPigDrawable = ImageDecoder.decodeDrawable(source1);
                ImageDecoder.Source source2 = ImageDecoder.createSource(ctx.getAssets(), "run_pig.gif");
                cachedRunPigDrawable = ImageDecoder.decodeDrawable(source2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isAssetsLoaded = true;
    }

    public Bitmap getBitmapFromAsset(Context ctx, String name) {
        try { InputStream is = ctx.getAssets().open(name); Bitmap bmp = BitmapFactory.decodeStream(is); is.close(); return bmp; } catch (Exception e) { return null; }
    }
}
