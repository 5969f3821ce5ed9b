/*
 * Draws an on-screen overlay with two parts: a right-aligned list of the active features and a
 * stack of slide-in notification cards in the bottom-right corner. The list rows are found again
 * by their tags. Each row is tagged "hud_" plus its feature name, and its text and bar carry
 * matching tags, so every method recovers the feature name from the row alone. FloatingHUD reads
 * and reorders the shared FloatingData: it sorts activeFeatures in place by the on-screen width of
 * each translated name and reads isArrayListEnabled. initArrayList must run first, because every
 * list method returns early while the container is null. The hue animation and the add, remove and
 * stagger animations all act on the same container children.
 */
package com.torsalio.box;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;

/**
 * Holds the list container and the hue-cycling state. Everything here touches views, so it assumes
 * calls come from the UI thread.
 */
public class FloatingHUD {

    // 数据源
    private FloatingData data;

    // 右侧列表容器
    private LinearLayout arrayListContainer = null;

    // RGB 动画状态
    private float globalColorOffset = 0f;
    /**
     * The repeating animator that drives globalColorOffset through 0..1. It stays null until
     * startRgbAnimation runs, and that method reuses it while it is still running.
     */
    private ValueAnimator rgbAnimator;

    /**
     * The FloatingData is kept by reference, so changes made elsewhere to activeFeatures or
     * isArrayListEnabled show up at the next refresh.
     */
    public FloatingHUD(FloatingData data) {
        this.data = data;
    }

    // 初始化列表容器
    public void initArrayList(Context context, ViewGroup rootView) {
        // Guarded so repeated calls never add a second container to rootView.
        if (arrayListContainer == null) {
            arrayListContainer = new LinearLayout(context);
            arrayListContainer.setOrientation(LinearLayout.VERTICAL);
            arrayListContainer.setGravity(Gravity.END);
            arrayListContainer.setClickable(false);
            arrayListContainer.setFocusable(false);
            // 移除默认 LayoutTransition
            arrayListContainer.setLayoutTransition(null);

            FrameLayout.LayoutParams alParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            alParams.gravity = Gravity.END | Gravity.TOP;
            float density = context.getResources().getDisplayMetrics().density;
            // Pushes the list down by 5dp from the top of the root, pinned to the top-right
            // corner.
            alParams.setMargins(0, (int) (5 * density), 0, 0);

            // Visibility is taken from the flag only when the container is created; later changes
            // go through refreshArrayList or toggleArrayListStaggered.
            arrayListContainer.setVisibility(data.isArrayListEnabled ? View.VISIBLE : View.GONE);
            rootView.addView(arrayListContainer, alParams);
        }
    }

    // RGB 动画控制
    public void startRgbAnimation() {
        // Calling this again while the loop is running does nothing, so only one update listener
        // ever recolours the list.
        if (rgbAnimator != null && rgbAnimator.isRunning()) return;

        // 2.5秒一圈 RGB
        rgbAnimator = ValueAnimator.ofFloat(0f, 1f);
        rgbAnimator.setDuration(2500);
        rgbAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rgbAnimator.setInterpolator(new LinearInterpolator());
        // On every frame the offset is stored and the visible rows are recoloured straight away.
        rgbAnimator.addUpdateListener(animation -> {
            globalColorOffset = (float) animation.getAnimatedValue();
            updateListColors();
        });
        rgbAnimator.start();
    }

    // 使用 findViewWithTag 更新颜色
    private void updateListColors() {
        // Runs on every animation frame, so an empty or missing list exits before doing any work.
        if (arrayListContainer == null || arrayListContainer.getChildCount() == 0) return;

        int activeVisualIndex = 0;

        for (int i = 0; i < arrayListContainer.getChildCount(); i++) {
            View v = arrayListContainer.getChildAt(i);

            // Rows being animated out carry a "removing_" tag and are skipped. They keep their
            // last colour and do not take up a slot in the gradient.
            if (v instanceof LinearLayout &&
                    v.getTag() != null &&
                    !v.getTag().toString().startsWith("removing_")) {

                // substring(4) strips the "hud_" prefix to get the feature name used in the child
                // tags.
                String featureName = v.getTag().toString().substring(4);
                // Each visible row is shifted 15 degrees of hue from the one above it, and the
                // whole band rotates once per cycle. With an offset of 0.5 and the third row
                // (index 2), the hue is (180 + 30) % 360 = 210.
                float hue = (globalColorOffset * 360f + activeVisualIndex * 15f) % 360f;
                int currentColor = Color.HSVToColor(new float[]{hue, 1f, 1f});

                TextView tv = v.findViewWithTag("hud_text_" + featureName);
                if (tv != null) tv.setTextColor(currentColor);

                View bar = v.findViewWithTag("hud_bar_" + featureName);
                if (bar != null) bar.setBackgroundColor(currentColor);

                activeVisualIndex++;
            }
        }
    }

    /**
     * Builds one list row: a translated label, then a 3dp by 12dp colour bar on the right. Both
     * are tagged with the feature name so updateListColors and refreshArrayList can find them
     * later.
     */
    private LinearLayout createHudItemView(Context context, String feature, float density) {
        LinearLayout itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        itemContainer.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // The "hud_" prefix is the four characters that the other methods strip with substring(4).
        itemContainer.setTag("hud_" + feature);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#80555555"));
        itemContainer.setBackground(bg);
        itemContainer.setPadding((int) (6 * density), 0, 0, 0);

        TextView tv = new TextView(context);
        tv.setTag("hud_text_" + feature);
        // The shown label is the translated name, while the tags keep the raw feature key.
        tv.setText(data.getTrans(feature));
        tv.setTextSize(11);
        tv.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        tv.setIncludeFontPadding(false);
        tv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // The dark drop shadow keeps the brightly coloured text readable on any background.
        tv.setShadowLayer(5.0f, 2.0f, 2.0f, Color.parseColor("#E6000000"));
        tv.setPadding(0, 0, (int) (4 * density), 0);

        View rightBar = new View(context);
        rightBar.setTag("hud_bar_" + feature);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                (int) (3 * density),
                (int) (12 * density)
        );
        barParams.gravity = Gravity.CENTER_VERTICAL;
        rightBar.setLayoutParams(barParams);

        itemContainer.addView(tv);
        itemContainer.addView(rightBar);

        return itemContainer;
    }

    // 平滑刷新 (Update) - 带进入/移除动画
    public void refreshArrayList(Context context) {
        // Does nothing until initArrayList has created the container.
        if (arrayListContainer == null) return;

        // When the list is disabled it is only hidden. The existing rows stay, so enabling it
        // again through this method shows them as they were.
        if (!data.isArrayListEnabled) {
            arrayListContainer.setVisibility(View.GONE);
            return;
        }

        arrayListContainer.setVisibility(View.VISIBLE);

        // 更新文字
        for (int i = 0; i < arrayListContainer.getChildCount(); i++) {
            View v = arrayListContainer.getChildAt(i);
            if (v instanceof LinearLayout && v.getTag() != null) {
                String featureName = v.getTag().toString().substring(4);
                TextView tv = v.findViewWithTag("hud_text_" + featureName);
                if (tv != null) animateTextChange(tv, data.getTrans(featureName));
            }
        }

        float density = context.getResources().getDisplayMetrics().density;
        // This paint is used only to rank the names by rendered width. Its size is 11 times the
        // density in pixels, matching the 11sp row text at the default font scale.
        Paint textPaint = new Paint();
        textPaint.setTextSize(11 * density);
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

        // The sort reorders the shared activeFeatures list in place, widest first, so the list
        // forms a stepped edge with the longest name on top.
        Collections.sort(data.activeFeatures, (s1, s2) -> {
            float width1 = textPaint.measureText(data.getTrans(s1));
            float width2 = textPaint.measureText(data.getTrans(s2));
            return Float.compare(width2, width1); // 长的在上
        });

        // 移除不再激活的旧视图
        for (int i = arrayListContainer.getChildCount() - 1; i >= 0; i--) {
            View v = arrayListContainer.getChildAt(i);
            String tag = (String) v.getTag();
            if (tag != null && tag.startsWith("hud_")) {
                String featureName = tag.substring(4);
                if (!data.activeFeatures.contains(featureName)) {
                    // Re-tagging the row straight away hides it from findViewWithTag("hud_"...)
                    // and from recolouring. A feature that is enabled again during the 200ms exit
                    // therefore gets a fresh row instead of reusing the one that is leaving.
                    v.setTag("removing_" + featureName);
                    // The height is captured once, so the row collapses linearly from its laid-out
                    // height to 0 while sliding 150dp right and fading out.
                    int startHeight = v.getHeight();
                    // 移除动画
                    ValueAnimator removeAnim = ValueAnimator.ofFloat(0f, 1f);
                    removeAnim.setDuration(200);
                    removeAnim.setInterpolator(new AccelerateInterpolator());
                    removeAnim.addUpdateListener(anim -> {
                        float fraction = anim.getAnimatedFraction();
                        v.setTranslationX(150 * density * fraction);
                        v.setAlpha(1f - fraction);
                        ViewGroup.LayoutParams lp = v.getLayoutParams();
                        if (lp != null) {
                            lp.height = (int) (startHeight * (1f - fraction));
                            v.setLayoutParams(lp);
                        }
                    });
                    removeAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The view is only detached after its collapse finishes, so the rows
                            // below slide up smoothly instead of jumping.
                            arrayListContainer.removeView(v);
                        }
                    });
                    removeAnim.start();
                }
            }
        }

        // 重排并添加新视图
        int desiredIndex = 0;
        for (int i = 0; i < data.activeFeatures.size(); i++) {
            String feature = data.activeFeatures.get(i);
            View existingView = arrayListContainer.findViewWithTag("hud_" + feature);

            // Skips over rows that are still animating out at the current slot, so a new or moved
            // row goes after them. For children [removing_A, hud_B] with B sorted first,
            // desiredIndex moves from 0 to 1 and B stays where it is.
            while (desiredIndex < arrayListContainer.getChildCount()) {
                View child = arrayListContainer.getChildAt(desiredIndex);
                if (child.getTag() != null && child.getTag().toString().startsWith("removing_")) {
                    desiredIndex++;
                } else break;
            }

            // A feature with no row yet gets one that grows from height 0 to 18dp while sliding in
            // from 150dp to the right.
            if (existingView == null) {
                // 新视图：执行进入动画
                LinearLayout itemContainer = createHudItemView(context, feature, density);
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        (int) (18 * density)
                );
                itemParams.gravity = Gravity.END;
                int targetHeight = (int) (18 * density);
                // The row starts at zero height, so inserting it does not push the others down all
                // at once; the animator grows it frame by frame.
                itemParams.height = 0;
                itemContainer.setAlpha(0f);
                itemContainer.setTranslationX(150f * density);

                arrayListContainer.addView(itemContainer, desiredIndex, itemParams);

                ValueAnimator addAnim = ValueAnimator.ofFloat(0f, 1f);
                addAnim.setDuration(250);
                addAnim.setInterpolator(new DecelerateInterpolator(1.5f));
                addAnim.addUpdateListener(anim -> {
                    float fraction = anim.getAnimatedFraction();
                    itemContainer.setTranslationX(150 * density * (1f - fraction));
                    itemContainer.setAlpha(fraction);
                    ViewGroup.LayoutParams lp = itemContainer.getLayoutParams();
                    if (lp != null) {
                        // The target is 18dp scaled by the eased fraction. With a density of 2, it
                        // reaches 18 px (half of 36) once the eased fraction hits 0.5.
                        lp.height = (int) (targetHeight * fraction);
                        itemContainer.setLayoutParams(lp);
                    }
                });
                addAnim.start();
                desiredIndex++;
            } else {
                // 旧视图：调整位置
                int currentIndex = arrayListContainer.indexOfChild(existingView);
                if (currentIndex != desiredIndex) {
                    arrayListContainer.removeView(existingView);
                    arrayListContainer.addView(existingView, desiredIndex);
                }
                desiredIndex++;
            }
        }
    }

    // 重建 (Rebuild) - 使用交错动画
    public void rebuildArrayListStaggered(Context context) {
        // Does nothing until initArrayList has run. When the list is disabled or empty, the
        // incremental refresh handles hiding or clearing instead.
        if (arrayListContainer == null) return;
        if (!data.isArrayListEnabled || data.activeFeatures.isEmpty()) {
            refreshArrayList(context);
            return;
        }

        float density = context.getResources().getDisplayMetrics().density;

        // Every current row, including ones still animating out, slides right and fades over 150ms
        // before the container is cleared.
        int childCount = arrayListContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = arrayListContainer.getChildAt(i);
            v.animate()
                    .translationX(150f * density)
                    .alpha(0f)
                    .setDuration(150)
                    .start();
        }

        // The delay matches the 150ms exit, so the rows are removed only after they have finished
        // fading.
        arrayListContainer.postDelayed(() -> {
            arrayListContainer.removeAllViews();
            Paint textPaint = new Paint();
            textPaint.setTextSize(11 * density);
            textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

            // The list is sorted again inside the delayed block, so the rows reflect
            // activeFeatures as it is when the block runs, not when the rebuild was requested.
            Collections.sort(data.activeFeatures, (s1, s2) -> {
                float width1 = textPaint.measureText(data.getTrans(s1));
                float width2 = textPaint.measureText(data.getTrans(s2));
                return Float.compare(width2, width1);
            });

            for (int i = 0; i < data.activeFeatures.size(); i++) {
                String feature = data.activeFeatures.get(i);
                LinearLayout itemContainer = createHudItemView(context, feature, density);

                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        (int) (18 * density)
                );
                itemParams.gravity = Gravity.END;

                // 初始状态
                itemContainer.setAlpha(0f);
                itemContainer.setTranslationX(150f * density);

                arrayListContainer.addView(itemContainer, itemParams);

                // Each row starts 45ms after the one above it. With four rows, the last starts at
                // 135ms and settles at 435ms, which gives a cascading effect.
                itemContainer.animate()
                        .translationX(0f)
                        .alpha(1f)
                        .setStartDelay(i * 45L)
                        .setDuration(300)
                        .setInterpolator(new DecelerateInterpolator(1.5f))
                        .start();
            }
        }, 150);
    }

    /**
     * 控制右侧 HUD 列表的交错平滑开合动画
     */
    public void toggleArrayListStaggered(Context context, boolean isEnabled) {
        // The isEnabled argument decides which animation runs. The delayed cleanup further down
        // checks the shared data.isArrayListEnabled flag instead.
        if (arrayListContainer == null) return;
        float density = context.getResources().getDisplayMetrics().density;

        if (isEnabled) {
            // ================= 显示动画 (交错) =================
            arrayListContainer.setVisibility(View.VISIBLE);
            // Showing always starts from an empty container, so rows left over from an unfinished
            // hide or an older list cannot remain.
            arrayListContainer.removeAllViews(); // 清空旧的，准备重新平滑打入

            // With nothing active, the container is made visible but left empty.
            if (data.activeFeatures.isEmpty()) return;

            Paint textPaint = new Paint();
            textPaint.setTextSize(11 * density);
            textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

            // Uses the same widest-first in-place sort as refreshArrayList, so both paths produce
            // the same order.
            Collections.sort(data.activeFeatures, (s1, s2) -> {
                float width1 = textPaint.measureText(data.getTrans(s1));
                float width2 = textPaint.measureText(data.getTrans(s2));
                return Float.compare(width2, width1);
            });

            for (int i = 0; i < data.activeFeatures.size(); i++) {
                String feature = data.activeFeatures.get(i);
                LinearLayout itemContainer = createHudItemView(context, feature, density);

                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, (int) (18 * density));
                itemParams.gravity = Gravity.END;

                // 初始状态：透明并且向右偏移
                itemContainer.setAlpha(0f);
                itemContainer.setTranslationX(150f * density);
                arrayListContainer.addView(itemContainer, itemParams);

                // 交错弹出动画
                itemContainer.animate()
                        .translationX(0f)
                        .alpha(1f)
                        .setStartDelay(i * 45L) // 根据 index 推迟启动时间
                        .setDuration(300)
                        .setInterpolator(new DecelerateInterpolator(1.5f))
                        .start();
            }
        } else {
            // ================= 隐藏动画 (逆向滑出) =================
            int childCount = arrayListContainer.getChildCount();
            // An empty list is hidden immediately, because there is no exit animation to wait for.
            if (childCount == 0) {
                arrayListContainer.setVisibility(View.GONE);
                return;
            }

            // 遍历已有元素，依次向右滑出并透明
            for (int i = 0; i < childCount; i++) {
                View v = arrayListContainer.getChildAt(i);
                v.animate()
                        .translationX(150f * density) // 往右飞出
                        .alpha(0f)                    // 逐渐消失
                        .setStartDelay(i * 30L)       // 交错延迟
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
            }

            // 计算全部动画执行完毕的时间，到期后彻底隐藏控件并清理数据
            long delayToHide = (childCount - 1) * 30L + 200L;
            arrayListContainer.postDelayed(() -> {
                // 防呆设计：如果在此期间用户又把开关打开了，就不执行清理
                if (!data.isArrayListEnabled) {
                    arrayListContainer.setVisibility(View.GONE);
                    arrayListContainer.removeAllViews();
                }
            }, delayToHide + 10);
        }
    }

    /**
     * Changes a label with a quick shrink-and-fade. Calls where the text is unchanged return at
     * once, so a refresh does not flicker the labels that stay the same.
     */
    private void animateTextChange(TextView tv, String newText) {
        if (tv == null || tv.getText().toString().equals(newText)) return;
        tv.animate()
                .alpha(0f).scaleX(0.95f).scaleY(0.95f).setDuration(150)
                .withEndAction(() -> {
                    tv.setText(newText);
                    tv.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(150).start();
                })
                .start();
    }

    // 堆叠 Toast（限制容器高度）
    public void showStackedToast(Context context, ViewGroup rootView, String title, String desc, boolean isEnabled, float density) {
        // Without a root view to draw into, it falls back to a plain system toast and ignores any
        // failure to show it.
        if (rootView == null) {
            try {
                Toast.makeText(context, title + "  ·  " + desc, Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
            return;
        }

        // The card stack is shared through its tag on rootView, so it is created once and reused
        // by every later call.
        LinearLayout toastContainer = rootView.findViewWithTag("toast_container");
        if (toastContainer == null) {
            toastContainer = new LinearLayout(context);
            toastContainer.setOrientation(LinearLayout.VERTICAL);
            toastContainer.setTag("toast_container");
            toastContainer.setClickable(false);

            // 提高容器本身的层级
            toastContainer.setElevation(100f);

            // 配置布局变化动画
            LayoutTransition lt = new LayoutTransition();
            // Only CHANGING is animated, so existing cards glide when one is added or removed.
            // Appearing and disappearing are handled by the manual slide animations below.
            lt.enableTransitionType(LayoutTransition.CHANGING);
            lt.disableTransitionType(LayoutTransition.APPEARING);
            lt.disableTransitionType(LayoutTransition.DISAPPEARING);
            lt.setDuration(250);
            toastContainer.setLayoutTransition(lt);

            // 限制容器高度
            FrameLayout.LayoutParams tcParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) (450 * density) // 限制最大高度
            );
            // 将容器对齐到右下角
            tcParams.gravity = Gravity.BOTTOM | Gravity.END;
            tcParams.setMargins(0, 0, 0, (int) (20 * density));
            rootView.addView(toastContainer, tcParams);

            // 确保它显示在最顶层
            toastContainer.bringToFront();

            View spacer = new View(context);
            // The zero-size spacer with weight 1 takes up all the leftover height, pushing real
            // cards to the bottom of the container in the order they were added.
            toastContainer.addView(spacer, new LinearLayout.LayoutParams(0, 0, 1.0f));
        }

        View toastView = createOptimizedToastItem(context, title, desc, isEnabled, density);

        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        viewParams.topMargin = (int) (6 * density);
        viewParams.gravity = Gravity.END;

        // The card is added fully transparent, so it is not seen at its final position before the
        // slide starts.
        toastView.setAlpha(0f);
        toastContainer.addView(toastView, viewParams);

        // 滑入动画
        toastView.post(() -> {
            float viewWidth = toastView.getWidth();
            // Starts the card its own width plus 50px to the right of its slot, fully off its
            // resting place.
            toastView.setTranslationX(viewWidth + 50);

            ObjectAnimator slideIn = ObjectAnimator.ofFloat(toastView, "translationX", 0);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(toastView, "alpha", 1f);
            AnimatorSet slideInSet = new AnimatorSet();
            slideInSet.playTogether(slideIn, fadeIn);
            slideInSet.setDuration(350);
            slideInSet.setInterpolator(new DecelerateInterpolator(1.5f));
            slideInSet.start();

            // 停留后滑出
            toastView.postDelayed(() -> {
                ObjectAnimator slideOut = ObjectAnimator.ofFloat(toastView, "translationX", viewWidth + 50);
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(toastView, "alpha", 0f);
                AnimatorSet slideOutSet = new AnimatorSet();
                slideOutSet.playTogether(slideOut, fadeOut);
                slideOutSet.setDuration(300);
                slideOutSet.setInterpolator(new AccelerateInterpolator(1.5f));

                slideOutSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The container is looked up again by tag when the exit ends, and the card
                        // is removed only if that container still exists.
                        LinearLayout container = rootView.findViewWithTag("toast_container");
                        if (container != null) {
                            container.removeView(toastView);
                        }
                    }
                });
                slideOutSet.start();
            }, 2500);
        });
    }

    /**
     * Builds one notification card: a dark box rounded on its left side, a thin animated gradient
     * strip, then a title and description stacked vertically.
     */
    private View createOptimizedToastItem(Context context, String title, String desc, boolean isEnabled, float density) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setMinimumWidth((int) (160 * density));

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#1C1C1C"));
        float r = 10 * density;
        // The radii are given in pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the left corners are rounded and the right edge lies flat.
        bg.setCornerRadii(new float[]{r, r, 0, 0, 0, 0, r, r});
        bg.setStroke(2, Color.parseColor("#333333"));
        container.setBackground(bg);
        container.setPadding((int) (14 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));

        // 左侧流光条
        View lineColorBar = new View(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                (int) (3 * density), (int) (24 * density)
        );
        lineParams.setMargins(0, 0, (int) (10 * density), 0);
        lineColorBar.setLayoutParams(lineParams);

        GradientDrawable lineBg = new GradientDrawable();
        lineBg.setCornerRadius(30f);
        lineBg.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        lineColorBar.setBackground(lineBg);

        // 流光动画
        ValueAnimator flowAnimator = ValueAnimator.ofFloat(0f, 1f);
        flowAnimator.setDuration(1500);
        flowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        flowAnimator.setInterpolator(new LinearInterpolator());

        flowAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            int[] colors = new int[5];

            if (isEnabled) {
                // RGB Flow
                for (int i = 0; i < 5; i++) {
                    // Five hues spaced 72 degrees apart cover the full colour wheel and rotate
                    // together. At fraction 0.25, the hues are 90, 162, 234, 306 and 18.
                    float hue = (fraction * 360f + i * 72f) % 360f;
                    colors[i] = Color.HSVToColor(new float[]{hue, 1f, 1f});
                }
            } else {
                // Grey/White Flow - High Contrast
                for (int i = 0; i < 5; i++) {
                    float pos = (fraction + i * 0.2f) % 1f;
                    // The grey level is 80 + 100·sin(2π·pos), which runs from -20 to 180. At pos
                    // 0.25 it is 180, and at pos 0.75 it is -20, which the clamp raises to 0.
                    int brightness = (int) (80 + 100 * Math.sin(pos * Math.PI * 2));
                    brightness = Math.max(0, Math.min(255, brightness));
                    colors[i] = Color.rgb(brightness, brightness, brightness);
                }
            }
            lineBg.setColors(colors);
        });
        flowAnimator.start();

        // The animator is cancelled when the strip leaves the window, as happens when the card is
        // removed after its exit, so it stops updating a view that is no longer shown.
        lineColorBar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                flowAnimator.cancel();
            }
        });

        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(15);
        // Passing a null typeface with BOLD keeps the default font family and only changes the
        // style.
        titleView.setTypeface(null, Typeface.BOLD);

        TextView descView = new TextView(context);
        descView.setText(desc);
        descView.setTextColor(Color.parseColor("#888888"));
        descView.setTextSize(11);

        textContainer.addView(titleView);
        textContainer.addView(descView);

        // The strip is added before the text block, so it sits on the card's left edge next to the
        // title and description.
        container.addView(lineColorBar);
        container.addView(textContainer);
        return container;
    }
}
