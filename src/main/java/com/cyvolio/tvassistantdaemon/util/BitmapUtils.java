/*
 * Converts drawables to bitmaps and bitmaps to PNG bytes. drawableToBitmap can return the
 * drawable's own bitmap, so passing that result to toBytes with recycle set would also empty the
 * drawable.
 */
package com.cyvolio.tvassistantdaemon.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

	/**
	 * A BitmapDrawable gives its own bitmap; any other drawable is drawn at its intrinsic size
	 * (1 pixel for a side it doesn't have, as with a plain colour).
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set because draw paints only inside them; without this nothing would
		// reach the bitmap.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * PNG bytes of the bitmap; with recycle set the bitmap is recycled afterwards, so pass false
	 * for a bitmap that is still in use.
	 */
	public static byte[] toBytes(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			// Recycling comes after compress has read the pixels, and the returned bytes no longer
			// depend on the bitmap.
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
