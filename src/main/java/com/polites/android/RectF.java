package com.polites.android;

/**
 * Equality is by exact class and the four float edges; a subclass with equal edges is never equal.
 */
public class RectF extends android.graphics.RectF
{
    @Override
    public boolean equals(Object o) {
        // self check
        if (this == o)
            return true;
        // null check
        if (o == null)
            return false;
        // type check and cast
        if (getClass() != o.getClass())
            return false;
        RectF rect = (RectF) o;
        // field comparison
        return (left == rect.left) && (top == rect.top) && (right == rect.right) && (bottom == rect.bottom);
    }
}
