/*
 * Draws a hue ring and lets a touch on the ring pick a fully saturated colour, which it reports to
 * a ColorChangeListener as HSV and as a libGDX Color. onLayout derives every radius from the
 * view's width and places the selector near the current colour. onTouchEvent maps the touch angle
 * through colorAtAngle, keeps the old alpha, repaints and notifies the listener. colorAtAngle uses
 * the same angle origin and evenly spaced stops as the SweepGradient painted in onDraw, so the
 * picked colour matches the pixel under the finger. onDraw only reads the rectangles and paths
 * that onLayout fills.
 */
package com.evrotia.livewallpaper.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.graphics.Color;

import java.util.Arrays;

public class CircleColorPicker extends View {

	private final String TAG = "CircleColorPicker";

	/**
	 * Linear blend of one 0..255 channel, rounded to the nearest int; fraction 0 gives from and
	 * fraction 1 gives to.
	 */
	private static int interpolate(int from, int to, float fraction) {
		return from + Math.round(fraction * (to - from));
	}

	// assume h: [0,360] s: [0,1] v: [0,1]
	private static BallConfig toHsv(int color) {
		int r = android.graphics.Color.red(color);
		int g = android.graphics.Color.green(color);
		int b = android.graphics.Color.blue(color);

		assert r >= 0 && r <= 255;
		assert g >= 0 && g <= 255;
		assert b >= 0 && b <= 255;

		int[] rgb = { r, g, b };
		Arrays.sort(rgb);
		int min = rgb[0];
		int max = rgb[2];
		// Value is the largest channel scaled to 0..1 and saturation is the spread relative to it;
		// e.g. (128,255,0) gives v=1 and s=1, and the max==g branch gives h=120+60*(0-128)/255,
		// about 89.9.
		float v = max / 255.0f;
		float s = max == 0 ? 0.0f : (float) (max - min) / max;
		float h = 0.0f;

		// The hue sector comes from which channel is largest; the g<b case adds 360 so a
		// red-dominant hue stays in [0,360) instead of going negative.
		if (max == r && g >= b) {
			h = 0.0f + 60.0f * (g - b) / (max - min);
		} else if (max == r && g < b) {
			h = 360.0f + 60.0f * (g - b) / (max - min);
		} else if (max == g) {
			h = 120.0f + 60.0f * (b - r) / (max - min);
		} else if (max == b) {
			h = 240.0f + 60.0f * (r - g) / (max - min);
		}
		BallConfig hsv = new BallConfig();
		hsv.brightness = v;
		hsv.hue = h;
		hsv.saturation = s;
		return hsv;
	}

	/**
	 * Radii in pixels, set in onLayout: inner is 0.6 of outer, the centre swatch is 0.5 of inner,
	 * and the selector track lies midway between inner and outer.
	 */
	private float outerRadius;
	private float innerRadius;
	private Path innerClipPath;
	private float selectorRadius;
	private Paint wheelPaint;
	private Paint selectorPaint;
	private Paint centerPaint;
	private Paint strokePaint;
	private RectF wheelRect;
	private RectF innerRect;
	private RectF centerRect;
	private Path centerClipPath;
	private RectF selectorRect;
	/**
	 * Half the side of the selector's square bounds, given here in dp and multiplied by the
	 * display density in init.
	 */
	private float selectorHalfSize = 4f;
	private RectF tempRect;
	/**
	 * Current ARGB colour; it starts as opaque black, and onTouchEvent replaces only its RGB bits,
	 * keeping the alpha byte.
	 */
	private int selectedColor;
	private PaintFlagsDrawFilter drawFilter;
	/**
	 * Seven stops from red back to red, 60 degrees apart; the repeated red closes the ring so that
	 * angle 0 and angle 2*PI give the same colour.
	 */
	private final int[] gradientColors = { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00,
			0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000 };
	private ColorChangeListener listener;
	
	private BallConfig lastHsv;
	private Color selectedGdxColor;

	public CircleColorPicker(Context context) {
		super(context);
		init();
	}

	public CircleColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleColorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Normalises the angle to [0, 2*PI), finds the 60-degree segment (unstep = 2*PI/6) that holds
	 * it, and blends that segment's two stops. E.g. PI/2 gives index 1 (yellow) and fraction 0.5
	 * toward green, so red = 255 + round(-127.5) = 128 and the result is (128,255,0).
	 */
	private int colorAtAngle(double angle) {
		// Adding 2*PI first brings atan2 results in (-PI, 0) into range before the modulo.
		angle = (angle + 2.0 * Math.PI) % (2.0 * Math.PI);
		double unstep = 2.0 * Math.PI / (gradientColors.length - 1);
		double intpart = angle % unstep;
		int index = (int) (angle / unstep);

		// Guards index 6, the closing red stop, which has no following segment to blend toward.
		if (index == gradientColors.length - 1) {
			return gradientColors[index];
		}

		int from = gradientColors[index];
		int to = gradientColors[(index + 1) % gradientColors.length];
		float fraction = (float) (intpart / unstep);

		return android.graphics.Color.argb(0xFF,
				interpolate(android.graphics.Color.red(from), android.graphics.Color.red(to), fraction),
				interpolate(android.graphics.Color.green(from), android.graphics.Color.green(to), fraction),
				interpolate(android.graphics.Color.blue(from), android.graphics.Color.blue(to), fraction));
	}

	private void init() {
		// Renders in software so that the path clips in onDraw, which use the XOR and REPLACE ops,
		// take effect.
		if (Build.VERSION.SDK_INT >= 11) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		float density = dm.density;

		// Draw filter that turns on anti-aliasing and bitmap filtering for the clipped wheel and
		// checkerboard draws.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		tempRect = new RectF();

		// wheel
		Shader gradient = new SweepGradient(0, 0, gradientColors, null);
		// The sweep is centred at (0,0) because onDraw translates the canvas to the view centre
		// before drawing the wheel.
		wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		wheelPaint.setShader(gradient);
		wheelPaint.setStyle(Paint.Style.FILL);
		wheelRect = new RectF();
		// inner rect
		innerRect = new RectF();
		innerClipPath = new Path();

		// center region
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setStyle(Paint.Style.FILL);
		centerRect = new RectF();
		centerClipPath = new Path();

		// selector
		selectorRect = new RectF();
		selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectorPaint.setStyle(Paint.Style.STROKE);
		selectorPaint.setColor(0xFFFFFFFF);
		selectorPaint.setStrokeWidth(2);
		// E.g. density 2 makes the selector square 16 px wide.
		selectorHalfSize *= density;

		selectedColor = 0xFF000000;
	}

	/**
	 * Centres the selector square on the track circle at the given angle, relative to the view
	 * centre; it relies on selectorRadius from onLayout, so before layout the square sits at the
	 * centre.
	 */
	private void moveSelector(double angle) {
		angle = (angle + 2.0 * Math.PI) % (2.0 * Math.PI);
		double x = selectorRadius * Math.cos(angle);
		double y = selectorRadius * Math.sin(angle);
		selectorRect.left = (float) (x - selectorHalfSize);
		selectorRect.top = (float) (y - selectorHalfSize);
		selectorRect.right = (float) (x + selectorHalfSize);
		selectorRect.bottom = (float) (y + selectorHalfSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// All later geometry is centred on (0,0), so this translate must come before every draw;
		// the outer save/restore undoes it.
		canvas.translate(getWidth() / 2, getHeight() / 2);
		// draw surface
		canvas.save();
		canvas.setDrawFilter(drawFilter);
		canvas.clipPath(innerClipPath, Region.Op.XOR); // cut out the inner circle to leave a ring
		canvas.drawOval(wheelRect, wheelPaint);
		canvas.restore();
		// draw center color
		if (android.graphics.Color.alpha(selectedColor) < 255) {
			// draw grids
			canvas.save();
			canvas.setDrawFilter(drawFilter);
			// Limits the checkerboard to the centre circle.
			canvas.clipPath(centerClipPath, Region.Op.REPLACE);
			float w = centerRect.right - centerRect.left;
			float h = centerRect.bottom - centerRect.top;
			int boxWidth = 4;
			// Box counts round to the nearest whole box; e.g. a 60 px swatch gives 15 by 15 boxes.
			int hsteps = (int) (w / boxWidth + 0.5f);
			int vsteps = (int) (h / boxWidth + 0.5f);

			strokePaint.setColor(0xFFCCCCCC);
			strokePaint.setStyle(Paint.Style.FILL);
			tempRect.left = centerRect.left;
			tempRect.top = centerRect.top;
			tempRect.right = tempRect.left + boxWidth;
			tempRect.bottom = tempRect.top + boxWidth;

			for (int i = 0; i < hsteps; i += 1) {
				tempRect.left = centerRect.left + (i * boxWidth);
				tempRect.right = tempRect.left + boxWidth;
				for (int j = 0; j < vsteps; j += 1) {
					tempRect.top = centerRect.top + (j * boxWidth);
					tempRect.bottom = tempRect.top + boxWidth;
					// Fills boxes whose column and row have the same parity, which gives a
					// checkerboard: (0,0) and (1,1) are filled and (1,0) is not.
					if ((i + 1) % 2 == 0 && (j + 1) % 2 == 0
							|| (i + 1) % 2 != 0 && (j + 1) % 2 != 0) {
						canvas.drawRect(tempRect, strokePaint);
					}
				}
			}
			canvas.restore();
		}
		// Drawn after the checkerboard so that a translucent colour lets it show through.
		canvas.drawOval(centerRect, centerPaint);
		// draw selector
		canvas.drawOval(selectorRect, selectorPaint);

		// draw border
		strokePaint.setStyle(Paint.Style.STROKE);
		// Insetting by half of the 6 px stroke keeps the outer border inside wheelRect; the 4 px
		// white line drawn over the 6 px grey one leaves a 1 px grey edge on each side.
		tempRect.left = wheelRect.left + 3;
		tempRect.top = wheelRect.top + 3;
		tempRect.right = wheelRect.right - 3;
		tempRect.bottom = wheelRect.bottom - 3;
		strokePaint.setStrokeWidth(6);
		strokePaint.setColor(0xFFCCCCCC);
		canvas.drawOval(tempRect, strokePaint);
		strokePaint.setStrokeWidth(4);
		strokePaint.setColor(0xFFFFFFFF);
		canvas.drawOval(tempRect, strokePaint);
		// Inner edge: a 5 px white band covers the ring's inner rim, then a 1 px grey line runs
		// along its middle; the centre circle gets the same 1 px grey outline.
		strokePaint.setStrokeWidth(5);
		strokePaint.setColor(0xFFFFFFFF);
		canvas.drawOval(innerRect, strokePaint);
		strokePaint.setStrokeWidth(1);
		strokePaint.setColor(0xFFCCCCCC);
		canvas.drawOval(innerRect, strokePaint);
		canvas.drawOval(centerRect, strokePaint);
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// wheel
		outerRadius = (right - left - getPaddingLeft() - getPaddingRight()) / 2;
		wheelRect.left = -outerRadius;
		wheelRect.top = -outerRadius;
		wheelRect.right = outerRadius;
		wheelRect.bottom = outerRadius;
		innerRadius = 0.6f * outerRadius;
		innerRect.left = -innerRadius;
		innerRect.top = -innerRadius;
		innerRect.right = innerRadius;
		innerRect.bottom = innerRadius;
		innerClipPath.reset();
		innerClipPath.addOval(innerRect, Path.Direction.CCW);
		// center circle
		float resizedCenter = 0.5f * innerRadius;
		centerRect.left = -resizedCenter;
		centerRect.top = -resizedCenter;
		centerRect.right = resizedCenter;
		centerRect.bottom = resizedCenter;
		centerClipPath.reset();
		centerClipPath.addOval(centerRect, Path.Direction.CCW);
		// selector
		selectorRadius = innerRadius + (outerRadius - innerRadius) / 2.0f;

		// angle.
		double angle = -1.0;
		// Exact match against an opaque stop; the last match wins, so red (stops 0 and 6) gives
		// 2*PI, which moveSelector folds back to 0.
		for (int i = 0; i < gradientColors.length; ++i) {
			if (gradientColors[i] == (0xFF000000 | selectedColor)) {
				angle = 2.0 * Math.PI / (gradientColors.length - 1) * i;
			}
		}

		// Otherwise it scans the ring from -1 radian in half-degree steps and stops at the first
		// colour within any of three tolerances: squared hue gap under 100, squared RGB distance
		// under 100, or mean absolute channel gap under T. If nothing matches, angle ends above
		// 2*PI and the selector is not moved.
		if (angle < 0.0) {
			double wheelStep = Math.PI / 180f / 2.0f; // half a degree

			do {
				int color = colorAtAngle(angle);
				BallConfig b = toHsv(color);
				BallConfig t = toHsv(selectedColor);

				// 色相差距小于10可接受
				if (((t.hue - b.hue) * (t.hue - b.hue)) < 100) {
					break;
				}

				int dr = android.graphics.Color.red(color) - android.graphics.Color.red(selectedColor);
				int dg = android.graphics.Color.green(color) - android.graphics.Color.green(selectedColor);
				int db = android.graphics.Color.blue(color) - android.graphics.Color.blue(selectedColor);
				int dr2 = dr * dr + dg * dg + db * db;
				if (dr2 < 100) {
					break;
				}

				final int T = 10;
				int dx = Math.abs(android.graphics.Color.red(color) - android.graphics.Color.red(selectedColor))
						+ Math.abs(android.graphics.Color.green(color)
								- android.graphics.Color.green(selectedColor))
						+ Math.abs(android.graphics.Color.blue(color)
								- android.graphics.Color.blue(selectedColor));
				if (dx / 3 < T) {
					break;
				}
				angle += wheelStep;
			} while (angle <= Math.PI * 2.0);
		}
		if (angle <= Math.PI * 2.0) {
			moveSelector(angle);
		}
	}

	public void setColorChangeListener(ColorChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch position relative to the view centre, the same origin that onDraw and colorAtAngle
		// use.
		PointF center = new PointF();
		PointF pos = new PointF();
		center.x = getWidth() / 2;
		center.y = getHeight() / 2;
		pos.x = event.getX() - center.x;
		pos.y = event.getY() - center.y;
		// ignore outside click

		float distance2 = pos.x * pos.x + pos.y * pos.y;
		// Only touches strictly inside the ring are consumed, whatever the action type, so
		// dragging along the ring keeps updating; all other touches go to View's default handling.
		if (distance2 < outerRadius * outerRadius
				&& distance2 > innerRadius * innerRadius) {
			int color = colorAtAngle(Math.atan2(pos.y, pos.x));
			// Keeps the current alpha byte and takes only the RGB bits from the wheel.
			color = (selectedColor & 0xFF000000) | (color & 0x00FFFFFF);
			// Repaint and notification run only when the RGB actually changes, so a drag that
			// stays on one colour fires once.
			if (color != selectedColor) {
				selectedColor = color;
				centerPaint.setColor(selectedColor);
				moveSelector(Math.atan2(pos.y, pos.x));
				invalidate();
				if (listener != null) {
					// called on change
					BallConfig hsb = toHsv(selectedColor);
					lastHsv = hsb;

					float h = hsb.hue;
					float s = hsb.saturation;
					float v = hsb.brightness;

					assert Float.compare(h, 0) >= 0
							&& Float.compare(h, 360) <= 0;
					assert Float.compare(s, 0) >= 0
							&& Float.compare(s, 1) <= 0;
					assert Float.compare(v, 0) >= 0
							&& Float.compare(v, 1) <= 0;

					int i;
					float f, p, q, t;
					float r = 0f;
					float g = 0f;
					float b = 0f;

					// Converts the HSV back to RGB: i is the 60-degree sector (0..5) and f the
					// position inside it; p, q and t are the channel levels for the sector's low,
					// falling and rising edges. E.g. pure red (h=0, s=v=1) gives i=0, f=0, p=0 and
					// t=0, and case 0 yields (1,0,0).
					i = (int) ((h / 60) % 6);
					f = (h / 60) - i;
					p = v * (1 - s);
					q = v * (1 - f * s);
					t = v * (1 - (s * (1 - f)));

					switch (i) {
					case 0:
						r = v;
						g = t;
						b = p;
						break;
					case 1:
						r = q;
						g = v;
						b = p;
						break;
					case 2:
						r = p;
						g = v;
						b = t;
						break;
					case 3:
						r = p;
						g = q;
						b = v;
						break;
					case 4:
						r = t;
						g = p;
						b = v;
						break;
					case 5:
						r = v;
						g = p;
						b = q;
						break;
					}

					int[] temp = new int[3];
					// The cast truncates, so a channel just under 1.0 drops below 255, while
					// exactly 1.0 gives 255.
					temp[0] = (int) (r * 255.0);
					temp[1] = (int) (g * 255.0);
					temp[2] = (int) (b * 255.0);

					Color rgb = new Color();
					// libGDX channels run from 0 to 1, so the 0..255 values are scaled back.
					rgb.r = temp[0] / 255f;
					rgb.g = temp[1] / 255f;
					rgb.b = temp[2] / 255f;
					rgb.a = 1.0f;
					
					// log
					Log.i("test", "计算出来的值在circlePicker ---------------------------------------");
					Log.i("test", "计算出来的rgb值 r" + temp[0] + "g" + temp[1] + "b" + temp[2]);
					Log.i("test", "计算出来的hsb值 h" + hsb.hue + "s" + hsb.saturation + "b" + hsb.brightness);
					
					selectedGdxColor = rgb;

					// The listener receives both forms after selectedGdxColor has been stored.
					listener.onColorChosen(hsb, rgb);
					Log.i("test", "色相值:" + hsb.toString());
				}
			}
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

}
