/*
 * Recolors images by rotating their hue. adjustHue draws a bitmap through a color-matrix filter
 * onto a new ARGB_8888 bitmap of the same size. createHueTexture chains asset loading, that hue
 * shift, PNG encoding and libGDX decoding to produce a Texture. adjustHue recycles the bitmap it
 * is given, so callers must not use that bitmap afterwards.
 */
package com.evrotia.livewallpaper.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapHueUtils {
	/**
	 * Returns the decoded asset, or null when opening throws IOException or the stream cannot be
	 * decoded.
	 */
	private static Bitmap loadAssetBitmap(Context context, String path) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = context.getAssets().open(path);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	public static Bitmap adjustHue(Bitmap source, float value) {
		ColorMatrix cm = new ColorMatrix();
		Bitmap bmp = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(bmp);
		Paint p = new Paint();
		p.setAntiAlias(true);
		cm.reset();
		// The value is clamped to [-180, 180] degrees and then converted to radians, so 300 acts
		// as 180. For example, 90 gives π/2, cos 0 and sin 1, which makes the first row 0, 0, 1:
		// output red takes the input blue.
		float val = Math.min(180f, Math.max(-180f, value));
		float angle = val / 180f * (float) Math.PI;
		// At zero the identity matrix left by reset is kept, so the draw is a plain copy.
		if (angle != 0) {
			float cosVal = (float) Math.cos(angle);
			float sinVal = (float) Math.sin(angle);
			// luminance weights of the red, green and blue channels
			final float lumR = 0.213f;
			final float lumG = 0.715f;
			final float lumB = 0.072f;
			// Row-major 4x5 matrix: the first three rows mix R, G and B with a zero offset, and
			// the last row passes alpha through unchanged.
			float[] mat = new float[] { lumR + cosVal * (1 - lumR) + sinVal
					* (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG),
					lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0, lumR
							+ cosVal * (-lumR) + sinVal * (0.143f), lumG
							+ cosVal * (1 - lumG) + sinVal * (0.140f), lumB
							+ cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
					lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG
							+ cosVal * (-lumG) + sinVal * (lumG), lumB
							+ cosVal * (1 - lumB) + sinVal * (lumB), 0, 0, 0,
					0, 0, 1, 0, 0, 0, 0, 0, 1 };
			cm.postConcat(new ColorMatrix(mat));
		}

		p.setColorFilter(new ColorMatrixColorFilter(cm.getArray()));
		cv.drawBitmap(source, 0, 0, p);
		// The source is recycled once it has been drawn, so the returned bitmap is the only usable
		// result.
		if (!source.isRecycled()) {
			source.recycle();
		}
		return bmp;
	}

	public static Texture createHueTexture(Context context, String path,
			float value) {
		Bitmap bitmap = loadAssetBitmap(context, path);
		bitmap = adjustHue(bitmap, value);
		byte[] data = null;
		if (bitmap == null) {
			data = null;
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect and the bytes keep the exact
			// shifted pixels that Pixmap decodes next.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			data = baos.toByteArray();
		}
		Pixmap pixmap = new Pixmap(data, 0, data.length);
		Texture texture = new Texture(pixmap);
		bitmap.recycle();
		return texture;
	}
}
