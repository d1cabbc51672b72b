// Stand-in for Leonids: written from how this app calls it, not the real library.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * Bursts of a drawable flying out of a view. oneShot lays a see-through overlay over the
 * activity's content, draws the particles on it until their time to live ends, then removes it.
 */
public class ParticleSystem {
    private static final Random RANDOM = new Random();

    private final Activity activity;
    private final int maxParticles;
    private final int drawableResId;
    private final long timeToLive;
    /** Pixels per millisecond. */
    private float speedMin;
    private float speedMax;
    /** Degrees per second. */
    private float rotationSpeedMin;
    private float rotationSpeedMax;
    /** Length of the fade at the end of each particle's life, in ms. */
    private long fadeOut;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableResId = drawableResId;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.rotationSpeedMin = minRotationSpeed;
        this.rotationSpeedMax = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long millis) {
        this.fadeOut = millis;
        return this;
    }

    /**
     * Sends numParticles (at most maxParticles) particles from the centre of the emitter in
     * random directions at once.
     */
    public void oneShot(View emitter, int numParticles) {
        ViewGroup parent = activity.findViewById(android.R.id.content);
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        float startX = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float startY = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;

        Drawable drawable = activity.getDrawable(drawableResId).mutate();
        int count = Math.min(numParticles, maxParticles);
        ParticleField field = new ParticleField(activity, drawable, count, startX, startY);
        parent.addView(field, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> field.setElapsed((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(field);
            }
        });
        animator.start();
    }

    private float random(float min, float max) {
        return min + RANDOM.nextFloat() * (max - min);
    }

    /** The overlay that draws every particle of one shot at the current elapsed time. */
    private final class ParticleField extends View {
        private final Drawable drawable;
        private final int halfWidth;
        private final int halfHeight;
        private final float startX;
        private final float startY;
        private final float[] speedX;
        private final float[] speedY;
        private final float[] startAngle;
        private final float[] rotationSpeed;
        private float elapsed;

        ParticleField(Context context, Drawable drawable, int count, float startX, float startY) {
            super(context);
            this.drawable = drawable;
            int fallback = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f,
                    context.getResources().getDisplayMetrics());
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallback;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallback;
            this.halfWidth = width / 2;
            this.halfHeight = height / 2;
            this.startX = startX;
            this.startY = startY;
            speedX = new float[count];
            speedY = new float[count];
            startAngle = new float[count];
            rotationSpeed = new float[count];
            for (int i = 0; i < count; i++) {
                double direction = RANDOM.nextDouble() * 2 * Math.PI;
                float speed = random(speedMin, speedMax);
                speedX[i] = (float) (Math.cos(direction) * speed);
                speedY[i] = (float) (Math.sin(direction) * speed);
                startAngle[i] = RANDOM.nextFloat() * 360f;
                rotationSpeed[i] = random(rotationSpeedMin, rotationSpeedMax);
            }
        }

        void setElapsed(float elapsed) {
            this.elapsed = elapsed;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float alpha = 1f;
            long fadeStart = timeToLive - fadeOut;
            if (fadeOut > 0 && elapsed > fadeStart) {
                alpha = Math.max(0f, 1f - (elapsed - fadeStart) / fadeOut);
            }
            drawable.setAlpha((int) (alpha * 255));
            drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
            for (int i = 0; i < speedX.length; i++) {
                canvas.save();
                canvas.translate(startX + speedX[i] * elapsed, startY + speedY[i] * elapsed);
                canvas.rotate(startAngle[i] + rotationSpeed[i] * elapsed / 1000f);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
