/* Stand-in for Play Services Vision's Face: a detected face's box (top-left, width, height). */
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public class Face {
    private final float left, top, width, height;

    Face(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /** Top-left corner of the face's box. */
    public PointF getPosition() {
        return new PointF(left, top);
    }

    /** Width of the box. */
    public float getWidth() { return width; }

    /** Height of the box. */
    public float getHeight() { return height; }
}
