/*
 * Places a draggable, rounded-corner animated pig image inside a given ViewGroup and routes taps
 * on it to the shared menu and HUD. showFloatingWindow takes the shared data, assets, HUD and menu
 * from PigHax, preloads assets and starts the HUD, then builds the ImageView and adds it at a
 * fixed margin. The touch listener drags the view by rewriting its FrameLayout margins and sorts
 * each release by press duration and whether the finger moved. updateGif swaps between the idle
 * and running images.
 */
package com.torsalio.box;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FloatingService {

    /**
     * Name of the image last requested. It starts empty so the first updateGif call always loads,
     * and later calls with the same name return early, so a plain tap does not restart the idle
     * animation.
     */
    private String currentGifName = "";
    private ImageView imageView;
    private FrameLayout.LayoutParams params;

    private FloatingData data;
    private FloatingAssets assets;
    private FloatingHUD hud;
    private FloatingMenu menu;

    /**
     * Calls ensure with a null context. showFloatingWindow repeats the call with a real context
     * and overwrites these fields, and the touch listener reads the overwritten fields.
     */
    public FloatingService() {
        PigHax.ensure(null);
        this.data = PigHax.data;
        this.assets = PigHax.assets;
        this.hud = PigHax.hud;
        this.menu = PigHax.menu;
    }

    public void showFloatingWindow(Context context, ViewGroup rootView) {
        PigHax.ensure(context);
        this.data = PigHax.data;
        this.assets = PigHax.assets;
        this.hud = PigHax.hud;
        this.menu = PigHax.menu;

        // Runs before updateGif below, which on API 28 and later reads the drawables cached on
        // assets; if one is null, no image is set.
        assets.preloadAssets(context);
        hud.initArrayList(context, rootView);
        hud.startRgbAnimation();

        imageView = new ImageView(context);
        updateGif(context, "pig.gif");

        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Clips the image to a rectangle with 30px corner radius, sized from the view's current
        // bounds.
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30f);
            }
        });
        imageView.setClipToOutline(true);

        // Size and margins are raw pixels, not dp. The margins hold the pig's position and are
        // what dragging changes.
        params = new FrameLayout.LayoutParams(160, 160);
        params.gravity = android.view.Gravity.TOP | android.view.Gravity.START;
        params.leftMargin = 100;
        params.topMargin = 100;

        // The listener reads the params field, so params must be built before this call.
        setupTouchListener(context, rootView);

        rootView.addView(imageView, params);
    }

    private void setupTouchListener(Context context, ViewGroup rootView) {
        imageView.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state held in the anonymous listener: the margins and raw screen point
            // at ACTION_DOWN, a moved flag and the press time.
            private float initialX, initialY;
            private float initialTouchX, initialTouchY;
            private boolean isMoving = false;
            private long startTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startTime = System.currentTimeMillis();
                        // Snapshots taken at the start of a gesture, so that MOVE computes each
                        // position from the down point instead of adding up small deltas.
                        initialX = params.leftMargin;
                        initialY = params.topMargin;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        isMoving = false;
                        return true;

                    case MotionEvent.ACTION_UP:
                        // Always asks for the idle image. After a tap it is already current, so
                        // updateGif returns early.
                        updateGif(context, "pig.gif");
                        long duration = System.currentTimeMillis() - startTime;

                        // For example, a 150ms press without movement toggles the menu, and a
                        // 400ms press shows a toast with data.pet() under a title chosen by
                        // data.isChinese(). A press of 700ms or more, or any drag, does nothing
                        // else.
                        if (duration < 200 && !isMoving) {
                            menu.toggleMenu(context, rootView);
                        } else if (duration < 700 && !isMoving) {
                            String msg = data.pet();
                            float density = context.getResources().getDisplayMetrics().density;
                            String title = data.isChinese() ? "🐷 小猪" : "🐷 Piggy";
                            hud.showStackedToast(context, rootView, title, msg, true, density);
                        }
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        float dx = Math.abs(event.getRawX() - initialTouchX);
                        float dy = Math.abs(event.getRawY() - initialTouchY);
                        // The threshold is 10 raw pixels on either axis, and the running image is
                        // set once per gesture. Smaller motion still moves the view.
                        if (dx > 10 || dy > 10) {
                            if (!isMoving) {
                                updateGif(context, "run_pig.gif");
                                isMoving = true;
                            }
                        }
                        // The new margin is the margin at down plus the finger's displacement. For
                        // example, a margin of 100 with a raw x of 300 at down, and the finger now
                        // at 350, gives a leftMargin of 150.
                        params.leftMargin = (int) (initialX + (event.getRawX() - initialTouchX));
                        params.topMargin = (int) (initialY + (event.getRawY() - initialTouchY));
                        imageView.setLayoutParams(params);
                        return true;
                }
                // Other actions, including ACTION_CANCEL, are not consumed.
                return false;
            }
        });
    }

    private void updateGif(Context context, String fileName) {
        // The name is recorded before loading, so a later call with the same name returns early
        // even if this load threw.
        if (currentGifName.equals(fileName)) return;
        currentGifName = fileName;

        try {
            // On API 28 and later, uses the cached drawable for the two known names and starts it
            // if it is animated; any other name leaves the image unchanged. Earlier versions load
            // a PNG with the same base name, for example "run_pig.gif" becomes "run_pig.png".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Drawable targetDrawable = null;
                if ("pig.gif".equals(fileName)) {
                    targetDrawable = assets.cachedPigDrawable;
                } else if ("run_pig.gif".equals(fileName)) {
                    targetDrawable = assets.cachedRunPigDrawable;
                }
                if (targetDrawable != null) {
                    imageView.setImageDrawable(targetDrawable);
                    if (targetDrawable instanceof AnimatedImageDrawable) {
                        ((AnimatedImageDrawable) targetDrawable).start();
                    }
                }
            } else {
                String pngName = fileName.replace(".gif", ".png");
                imageView.setImageBitmap(assets.getBitmapFromAsset(context, pngName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
