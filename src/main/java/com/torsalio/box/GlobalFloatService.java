/*
 * Runs as a started Service that shows the pig as an overlay window through WindowManager instead
 * of inside a ViewGroup. onCreate loads shared state through PigHax.ensure, builds the rounded
 * ImageView, creates window params sized in dp, attaches the touch listener and adds the window;
 * if adding fails, the service stops itself. Touch handling follows FloatingService, but it moves
 * the window by changing lp.x and lp.y and calling updateViewLayout. It also uses the global menu
 * and a plain Toast. onDestroy hides any open menu and removes the window.
 */
package com.torsalio.box;

import android.app.Service;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * System-wide floating pig.
 * Shows a small draggable pig over all apps via TYPE_APPLICATION_OVERLAY.
 * - Drag: switches to the running animation, moves with the finger, returns to idle on release
 * - Short tap: toggles the global menu
 * - Slightly longer tap: shows a pet message
 */
public class GlobalFloatService extends Service {

    private WindowManager wm;
    private ImageView pigView;
    private WindowManager.LayoutParams lp;
    /**
     * Window width and height in pixels, from 64dp. For example, a density of 2.75 gives 176.
     */
    private int pigSize;
    /**
     * Starts empty so the first updateGif always loads an image.
     */
    private String currentGifName = "";

    @Override
    public void onCreate() {
        super.onCreate();
        PigHax.ensure(this);

        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        float density = getResources().getDisplayMetrics().density;
        pigSize = (int)(64 * density);

        pigView = new ImageView(this);
        // Reads PigHax.assets, so it must come after PigHax.ensure.
        updateGif("pig.gif");
        pigView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        pigView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 18f);
            }
        });
        pigView.setClipToOutline(true);

        // If the window cannot be added with this type, addView below throws, and the catch turns
        // that into stopSelf.
        int type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath. FLAG_LAYOUT_IN_SCREEN
        // measures x and y against the whole screen. TRANSLUCENT lets the clipped corners show
        // through.
        lp = new WindowManager.LayoutParams(
                pigSize, pigSize, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        lp.gravity = android.view.Gravity.TOP | android.view.Gravity.START;
        // With TOP|START gravity, x and y are offsets from the top-left: 20dp across and 220dp
        // down.
        lp.x = (int)(20 * density);
        lp.y = (int)(220 * density);

        // The listener reads lp, so lp must exist before this call.
        setupTouch();

        try {
            wm.addView(pigView, lp);
        } catch (Exception e) {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed. onCreate then runs again and
        // adds a new window.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    private void setupTouch() {
        pigView.setOnTouchListener(new View.OnTouchListener() {
            // Raw coordinates are truncated to int at ACTION_DOWN.
            private int startX, startY;
            private int startTouchX, startTouchY;
            private boolean isMoving = false;
            private long startTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startTime = System.currentTimeMillis();
                        startX = lp.x;
                        startY = lp.y;
                        startTouchX = (int) event.getRawX();
                        startTouchY = (int) event.getRawY();
                        isMoving = false;
                        return true;

                    case MotionEvent.ACTION_UP:
                        updateGif("pig.gif");
                        long duration = System.currentTimeMillis() - startTime;
                        // Uses the same thresholds as the in-app pig: under 200ms toggles the
                        // global menu, and 200 to 699ms toasts a pet message.
                        if (duration < 200 && !isMoving) {
                            PigHax.menu.toggleMenuGlobal(GlobalFloatService.this);
                        } else if (duration < 700 && !isMoving) {
                            String msg = PigHax.data.pet();
                            Toast.makeText(GlobalFloatService.this,
                                "🐷 " + msg, Toast.LENGTH_SHORT).show();
                        }
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        float dx = Math.abs(event.getRawX() - startTouchX);
                        float dy = Math.abs(event.getRawY() - startTouchY);
                        if ((dx > 10 || dy > 10) && !isMoving) {
                            updateGif("run_pig.gif");
                            isMoving = true;
                        }
                        // The window position is the start position plus the finger's
                        // displacement. Failures in updateViewLayout, such as a window that is
                        // already removed, are ignored.
                        lp.x = startX + (int)(event.getRawX() - startTouchX);
                        lp.y = startY + (int)(event.getRawY() - startTouchY);
                        try { wm.updateViewLayout(pigView, lp); } catch (Exception ignored) {}
                        return true;
                }
                return false;
            }
        });
    }

    private void updateGif(String fileName) {
        if (currentGifName.equals(fileName)) return;
        currentGifName = fileName;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Drawable d;
                // Any name other than "run_pig.gif" maps to the idle drawable.
                if ("run_pig.gif".equals(fileName)) {
                    d = PigHax.assets.cachedRunPigDrawable;
                } else {
                    d = PigHax.assets.cachedPigDrawable;
                }
                if (d != null) {
                    pigView.setImageDrawable(d);
                    if (d instanceof AnimatedImageDrawable) {
                        ((AnimatedImageDrawable) d).start();
                    }
                }
            } else {
                // Before API 28, loads a PNG with the same base name instead of an animated
                // drawable.
                String pngName = fileName.replace(".gif", ".png");
                pigView.setImageBitmap(PigHax.assets.getBitmapFromAsset(this, pngName));
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onDestroy() {
        // Each cleanup step has its own try, so a failure while hiding the menu still lets the
        // window be removed.
        try { if (PigHax.menu != null && PigHax.menu.currentMenu != null) PigHax.menu.hideMenu(); } catch (Exception ignored) {}
        try { if (pigView != null) wm.removeView(pigView); } catch (Exception ignored) {}
        super.onDestroy();
    }
}
