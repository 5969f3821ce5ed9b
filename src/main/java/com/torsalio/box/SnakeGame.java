/*
 * Runs a snake game on an 18 by 12 grid drawn into this view. A main-thread tick moves the snake
 * once every speedMs while running; each step moves the head, grows on food and ends the game when
 * the head hits a wall or the body. A touch only queues a direction, which step applies at the
 * start of the next move, so of several taps between ticks only the last accepted one counts.
 * Listener callbacks report each score change and the final score.
 */
package com.torsalio.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Random;

/**
 * 贪吃蛇小游戏。
 * 网格 18×12，点击相对于中心的方向来转向，吃到食物长 1，撞墙 / 撞自己 game over。
 */
public class SnakeGame extends View {

    public interface Listener {
        void onScore(int score);
        void onGameOver(int finalScore);
    }

    private static final int COLS = 18, ROWS = 12;
    private static class Point { int x, y; Point(int x, int y) { this.x = x; this.y = y; } }

    /**
     * Head is the first element, tail the last.
     */
    private final ArrayDeque<Point> snake = new ArrayDeque<>();
    private Point food;
    /**
     * dir is applied on the current step; pending holds the next turn until step copies it over.
     */
    private int dirX = 1, dirY = 0, pendingX = 1, pendingY = 0;
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false, gameOver = false;
    private int score = 0;
    /**
     * Tick interval in milliseconds; drops by 5 per food, down to 110.
     */
    private int speedMs = 220;
    private int accentColor = Color.parseColor("#9C5F54");
    private int themeIndex = 0;
    private Listener listener;

    /**
     * Clickable, so that the board takes the press and its parent hands it the lift that
     * onTouchEvent acts on.
     */
    public SnakeGame(Context ctx) { super(ctx); setClickable(true); reset(); }

    public void setThemeIndex(int i) { themeIndex = i; accentColor = ThemeManager.accent(i); invalidate(); }
    public void setListener(Listener l) { listener = l; }

    /**
     * Three segments in the middle row facing right, with the head at (9,6) followed by (8,6) and
     * (7,6); the listener is told score 0.
     */
    public void reset() {
        snake.clear();
        snake.add(new Point(COLS/2, ROWS/2));
        snake.add(new Point(COLS/2-1, ROWS/2));
        snake.add(new Point(COLS/2-2, ROWS/2));
        dirX = 1; dirY = 0; pendingX = 1; pendingY = 0;
        score = 0; gameOver = false; speedMs = 220;
        spawnFood();
        if (listener != null) listener.onScore(score);
        invalidate();
    }

    /**
     * Resets first after a game over; a call while already running does nothing, and removing the
     * tick before posting keeps a single loop.
     */
    public void start() {
        if (gameOver) reset();
        if (running) return;
        running = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    /**
     * Stops the loop but leaves the board as it is, so start resumes from the same state.
     */
    public void pause() { running = false; handler.removeCallbacks(tick); }

    public void setDirection(int dx, int dy) {
        // A direct reversal is ignored, checked against the direction currently moving, not the
        // pending one.
        if (dx == -dirX && dy == -dirY) return;
        pendingX = dx; pendingY = dy;
    }

    private final Runnable tick = new Runnable() {
        @Override public void run() {
            if (running) step();
            // Reposts even when not running, so after a game over the loop ticks idle until pause
            // or detach removes it.
            handler.postDelayed(this, speedMs);
        }
    };

    /**
     * Retries random cells until one is off the snake, so it needs at least one free cell to
     * return.
     */
    private void spawnFood() {
        Point f;
        boolean hit;
        do {
            f = new Point(random.nextInt(COLS), random.nextInt(ROWS));
            hit = false;
            for (Point s : snake) {
                if (s.x == f.x && s.y == f.y) { hit = true; break; }
            }
        } while (hit);
        food = f;
    }

    private void step() {
        dirX = pendingX; dirY = pendingY;
        Point head = snake.peekFirst();
        int nx = head.x + dirX, ny = head.y + dirY;
        if (nx < 0 || ny < 0 || nx >= COLS || ny >= ROWS) { onOver(); return; }
        // The tail is still in the deque here, so moving into the cell the tail is about to leave
        // counts as a collision.
        for (Point p : snake) if (p.x == nx && p.y == ny) { onOver(); return; }
        snake.addFirst(new Point(nx, ny));
        // Eating keeps the tail, so the length grows by one; otherwise removing the tail keeps the
        // length the same.
        if (nx == food.x && ny == food.y) {
            score++;
            // e.g. 220 ms becomes 215 after the first food, reaching the 110 floor after 22 foods.
            speedMs = Math.max(110, speedMs - 5);
            if (listener != null) listener.onScore(score);
            spawnFood();
        } else {
            snake.removeLast();
        }
        invalidate();
    }

    private void onOver() {
        running = false; gameOver = true;
        if (listener != null) listener.onGameOver(score);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float W = getWidth(), H = getHeight();
        // Cells stretch to the view size, so they are square only when its aspect ratio is 18:12.
        float cw = W / COLS, ch = H / ROWS;

        // bg
        Paint bg = new Paint();
        bg.setColor(Color.parseColor("#141414"));
        canvas.drawRect(0, 0, W, H, bg);

        // grid (subtle)
        Paint grid = new Paint(); grid.setColor(Color.parseColor("#1E1E1E"));
        for (int i = 1; i < COLS; i++) canvas.drawLine(i*cw, 0, i*cw, H, grid);
        for (int i = 1; i < ROWS; i++) canvas.drawLine(0, i*ch, W, i*ch, grid);

        // food
        if (food != null) {
            Paint fp = new Paint();
            fp.setColor(accentColor);
            float cx = food.x*cw + cw/2, cy = food.y*ch + ch/2;
            canvas.drawCircle(cx, cy, Math.min(cw, ch)*0.32f, fp);
            // 高光
            fp.setColor(Color.WHITE);
            canvas.drawCircle(cx - cw*0.08f, cy - ch*0.1f, Math.min(cw,ch)*0.07f, fp);
        }

        // snake
        Paint sp = new Paint(); sp.setColor(Color.parseColor(ThemeManager.isDarkTheme(themeIndex) ? "#3A9E6D" : "#2E7D5B"));
        Paint head = new Paint(); head.setColor(accentColor);
        int i = 0;
        for (Point p : snake) {
            // Only the first segment, the head, uses the accent colour.
            Paint color = (i == 0) ? head : sp;
            float pad = Math.min(cw, ch) * 0.08f;
            RectF r = new RectF(p.x*cw + pad, p.y*ch + pad,
                                (p.x+1)*cw - pad, (p.y+1)*ch - pad);
            canvas.drawRoundRect(r, cw*0.15f, ch*0.15f, color);
            i++;
        }

        // 头的眼睛
        if (!snake.isEmpty()) {
            Point h = snake.peekFirst();
            Paint eye = new Paint(); eye.setColor(Color.WHITE);
            float cx = h.x*cw + cw/2, cy = h.y*ch + ch/2;
            float er = Math.min(cw, ch) * 0.09f;
            // 两只眼睛朝前进方向偏移
            float ex = dirX*er*1.5f, ey = dirY*er*1.5f;
            canvas.drawCircle(cx + ex - er*0.5f, cy + ey - er*0.5f, er, eye);
            canvas.drawCircle(cx + ex + er*0.5f, cy + ey + er*0.5f, er, eye);
        }

        // game over overlay
        if (gameOver) {
            Paint ov = new Paint(); ov.setColor(0x88000000);
            canvas.drawRect(0, 0, W, H, ov);
            Paint txt = new Paint(Paint.ANTI_ALIAS_FLAG);
            txt.setColor(Color.WHITE);
            txt.setTextSize(H*0.09f);
            txt.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("GAME OVER  ·  " + score, W/2, H/2 - H*0.05f, txt);
            txt.setTextSize(H*0.05f);
            txt.setColor(Color.parseColor("#AAAAAA"));
            canvas.drawText("tap to restart", W/2, H/2 + H*0.06f, txt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Acts only when the finger lifts; after a game over any tap restarts.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            if (gameOver) { reset(); start(); return true; }
            // 手势方向
            float dx = e.getX() - getWidth()/2f;
            float dy = e.getY() - getHeight()/2f;
            if (Math.abs(dx) > Math.abs(dy)) setDirection(dx > 0 ? 1 : -1, 0);
            else                             setDirection(0, dy > 0 ? 1 : -1);
            return true;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Cancels the tick so nothing reposts to the handler after the view leaves the window.
     */
    @Override protected void onDetachedFromWindow() { super.onDetachedFromWindow(); handler.removeCallbacks(tick); running = false; }
}
