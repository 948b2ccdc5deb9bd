/*
 * Holds the state of one explosion particle: a type tag, a bitmap, scale, position, rotation and
 * alpha. It is built through the nested Builder, whose unset fields stay 0 or null. After
 * construction only x and y can change, through setX and setY, and the other fields are read-only.
 */
package tv.yixia.bbgame.explosion;

import android.graphics.Bitmap;

public class ExplosionParticle {
    private int type;
    private Bitmap bitmap;
    private float scale;
    private int x;
    private int y;
    private int rotation;
    private int alpha;

    private ExplosionParticle(Builder builder) {
        type = builder.type;
        bitmap = builder.bitmap;
        scale = builder.scale;
        // Sets the position through the public setters, the same path later position changes take.
        setX(builder.x);
        setY(builder.y);
        rotation = builder.rotation;
        alpha = builder.alpha;
    }

    public int getType() {
        return type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getScale() {
        return scale;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getRotation() {
        return rotation;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Each setter returns the builder so calls can chain, and build() copies the current values
     * into a new particle, so one builder can produce several particles.
     */
    public static final class Builder {
        private int type;
        private Bitmap bitmap;
        private float scale;
        private int x;
        private int y;
        private int rotation;
        private int alpha;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setAlpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public ExplosionParticle build() {
            return new ExplosionParticle(this);
        }
    }
}
