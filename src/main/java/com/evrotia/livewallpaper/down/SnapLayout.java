/*
 * Horizontal pager that lays out children side by side, one view width each, showing page n at
 * scrollX = n * width. Touches are claimed once a horizontal move passes the slop, dragged with
 * scrollBy, and settled on release by fling velocity or by the nearest page. scrollToPage animates
 * through the Scroller that computeScroll advances, notifying the select listener at once and the
 * change listener after the animation via DelayedMessageThread and PageHandler. jumpToPage moves
 * instantly and notifies both synchronously.
 */
package com.evrotia.livewallpaper.down;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Scroller;

public class SnapLayout extends ViewGroup {

	PageChangeListener pageChangeListener;

	private int initialPage = 0;

	private int currentPage;
	private Scroller scroller;
	private int touchSlop;
	private float lastTouchX;
	private float lastTouchY;
	private boolean circular = false;
	private boolean animateAtEnd = true;
	private boolean touchSlopExceeded = false;
	private PageSelectListener pageSelectListener;

	/**
	 * Pages listed here are never intercepted, so their children keep all touches.
	 */
	private int[] lockedPages;
	private int offsetX = 0;
	private int childRightInset = 0;

	private static final int SNAP_VELOCITY = 600;

	/**
	 * 0 when idle; 1 once a horizontal drag is in progress or a touch landed during an animation.
	 */
	private int dragState = 0;

	private VelocityTracker velocityTracker;

	private int pendingPage = 0;

	boolean laidOut = false;

	Handler pageHandler = new PageHandler(this);

	public SnapLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SnapLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.scroller = new Scroller(context);
		this.currentPage = this.initialPage;
		// Six extra pixels over the system slop before a move counts as a drag or a vertical
		// gesture.
		this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop() + 6;
		this.setStaticTransformationsEnabled(false);
	}

	protected void scrollToPage(int nextPage) {
		nextPage = Math.max(0, Math.min(nextPage, this.getChildCount() - 1));
		int sx = this.getScrollX();
		// Example: width 720, scrollX 800 and page 1 give dx = -80 and an 80 ms animation; longer
		// distances are capped at 600 ms.
		int dx = this.getWidth() * nextPage - sx;
		if (dx != 0) {
			int duration = Math.min(Math.abs(dx), 600);
			// When the current page is the last and animateAtEnd is false, no animation starts.
			if (this.currentPage != this.getChildCount() - 1 || this.animateAtEnd) {
				this.scroller.startScroll(this.getScrollX(), 0, dx, 0, duration);
			}
			this.invalidate();
			if (this.currentPage != nextPage) {
				this.currentPage = nextPage;
				if (null != this.pageSelectListener) {
					this.pageSelectListener.onPageSelected(nextPage);
				}
				(new DelayedMessageThread(this, duration, nextPage)).start();
			}
		}
	}

	private void jumpToPage(int nextPage) {
		nextPage = Math.max(0, Math.min(nextPage, this.getChildCount() - 1));
		this.scrollTo(this.getWidth() * nextPage, 0);
		if (this.currentPage != nextPage) {
			this.currentPage = nextPage;
			if (null != this.pageSelectListener) {
				this.pageSelectListener.onPageSelected(nextPage);
			}
			if (null != this.pageChangeListener) {
				this.pageChangeListener.onPageChanged(nextPage);
			}
		}
	}

	public final void setPageChangeListener(PageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	public final void setPageSelectListener(PageSelectListener listener) {
		this.pageSelectListener = listener;
	}

	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
	}

	@Override
	public void computeScroll() {
		// Runs each frame while the Scroller is active; invalidate keeps frames coming until the
		// animation ends.
		if (this.scroller.computeScrollOffset()) {
			this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			this.invalidate();
		}
	}

	private int centerX;
	private int maxRotationAngle = 30;

	/**
	 * 用于模拟一些效果而写的代码
	 * 
	 * @param child
	 * @param transformation
	 * @param rotationAngle
	 *            旋转角度
	 */
	private void applyRotation(View child, Transformation transformation, int rotationAngle) {
		camera.save();

		Matrix matrix = transformation.getMatrix();
		int height = child.getHeight();
		int width = child.getWidth();
		int rotation = Math.abs(rotationAngle);

		camera.translate(0.0F, 0.0F, 100.0F);

		// Depth starts at +100; under 30 degrees it adds depthBase + 1.5 * angle. For example, 0
		// degrees adds -100 for a net 0, and 20 degrees adds -70 for a net 30.
		if (rotation < maxRotationAngle) {
			float zoomAmount = (float) (depthBase + rotation * 1.5);
			camera.translate(0.0F, 0.0F, zoomAmount);
		}
		camera.rotateY(rotationAngle);
		camera.getMatrix(matrix);
		// Shifting by half the size before and after makes the child rotate about its own centre.
		matrix.preTranslate(-(width / 2), -(height / 2));
		matrix.postTranslate(width / 2, height / 2);
		camera.restore();

	}

	private Camera camera = new Camera();
	private int depthBase = -100;

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		System.out.println("view left :" + child.getLeft());
		System.out.println("view width :" + child.getWidth());

		int width = child.getWidth();
		int childLeft = child.getLeft();
		int childCenter = childLeft - getScrollX() + width / 2;

		System.out.println("childCenter:" + childCenter);

		t.clear();

		t.setTransformationType(Transformation.TYPE_MATRIX);
		if (childCenter == centerX) {
			// no rotation
			applyRotation(child, t, 0);
		} else {
			// The angle scales with the child's distance from centre: width 400, centerX 200 and
			// childCenter 400 give (200 - 400) / 400 * 30 = -15, a full page away gives -30, and
			// larger values clamp to ±30.
			int rotationAngle = (int) ((float) (centerX - childCenter) / width * maxRotationAngle);
			System.out.println("rotationAngle:" + rotationAngle);
			if (Math.abs(rotationAngle) > maxRotationAngle) {
				rotationAngle = rotationAngle < 0 ? -maxRotationAngle : maxRotationAngle;
			}
			applyRotation(child, t, rotationAngle);
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// After a vertical move has passed the slop, moves are left to children until up or
		// cancel.
		if ((action == MotionEvent.ACTION_MOVE) && (this.touchSlopExceeded)) {
			return false;
		}
		if ((action == MotionEvent.ACTION_MOVE) && (this.dragState != 0)) {
			return false;
		}
		int currentPage = this.currentPage;
		boolean currentPageLocked = false;
		if (null != this.lockedPages) {
			for (int i : this.lockedPages) {
				if (i == currentPage) {
					currentPageLocked = true;
					break;
				}
			}
		}
		if (!currentPageLocked) {
			float x = ev.getX();
			float y = ev.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				this.lastTouchX = x;
				this.lastTouchY = y;
				// A touch landing while the Scroller still runs is claimed at once, so the drag
				// can take over the moving page.
				this.dragState = this.scroller.isFinished() ? 0 : 1;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				this.dragState = 0;
				this.touchSlopExceeded = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) Math.abs(this.lastTouchX - x);
				int dy = (int) Math.abs(this.lastTouchY - y);
				if (dx > this.touchSlop) {
					this.dragState = 1;
				} else if (dy > this.touchSlop) {
					this.touchSlopExceeded = true;
				}
				break;
			}
			return this.dragState != 0;
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed || this.laidOut) {
			int offset = 0;
			final int count = this.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = this.getChildAt(i);
				if (child.getVisibility() != View.GONE) {
					int childWidth = child.getMeasuredWidth();
					// offsetX and childRightInset, both 0 as initialised, shift each child's left
					// edge and trim its right edge.
					child.layout(offset + this.offsetX, 0, offset + childWidth - this.childRightInset, child.getMeasuredHeight());
					offset += childWidth;
				}
			}
			this.laidOut = true;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Page width comes from the exact measure spec, so any non-exact width mode throws.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}
		final int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			try {
				// Each child gets the pager's own specs, making every page as wide as the pager; a
				// child that throws while measuring is skipped.
				this.getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
			} catch (Exception e) {
			}
		}
		// Outside a drag, the scroll is re-aligned to the current page, so a resize keeps the same
		// page shown.
		if (dragState != 1) {
			this.scrollTo(this.currentPage * width, 0);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Horizontal centre of the padded content, used as the zero-rotation point.
		centerX = (getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / 2 + this.getPaddingLeft();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// With a single child, touches are consumed but nothing scrolls.
		if (this.getChildCount() == 1) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!this.scroller.isFinished()) {
				this.scroller.abortAnimation();
			}
			this.lastTouchX = x;
			this.lastTouchY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (this.lastTouchX - x);
			this.lastTouchX = x;
			this.lastTouchY = y;
			this.scrollBy(dx, 0);
			break;
		case MotionEvent.ACTION_UP:
			VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Velocity is in pixels per second: a rightward fling above 600 goes back a page, a
			// leftward one below -600 goes forward, and circular mode wraps at the ends.
			if (velocityX > SNAP_VELOCITY) {
				if (this.circular) {
					if (this.currentPage == 0) {
						this.jumpToPage(this.getChildCount() - 1);
					} else {
						this.scrollToPage(this.currentPage - 1);
					}
				} else {
					this.scrollToPage(this.currentPage - 1);
				}
			} else if (velocityX < -SNAP_VELOCITY) {
				if (this.circular) {
					if (this.currentPage == this.getChildCount() - 1) {
						this.jumpToPage(0);
					} else {
						this.scrollToPage(this.currentPage + 1);
					}
				} else {
					this.scrollToPage(this.currentPage + 1);
				}
			} else {
				int width = this.getWidth();
				if (circular) {
					// Dragging more than half a page before the first page wraps to the last.
					if (this.getScrollX() + width / 2 < 0) {
						this.jumpToPage(this.getChildCount() - 1);
					} else {
						// Without a fling, the nearest page wins by rounding: width 720 and
						// scrollX 1000 give (1000 + 360) / 720 = 1, while scrollX 1100 gives 2.
						int page = (this.getScrollX() + width / 2) / width;
						// Half a page past the last page wraps to the first.
						if (page == this.getChildCount()) {
							this.jumpToPage(0);
						} else {
							this.scrollToPage(page);
						}
					}
				} else {
					this.scrollToPage((this.getScrollX() + width / 2) / width);
				}
			}
			// The tracker is recycled after each release and obtained again on the next event.
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			this.dragState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			this.dragState = 0;
			break;
		}
		return true;
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		this.currentPage = 0;
	}

	@Override
	public void removeView(View view) {
		int index = this.indexOfChild(view);
		if (index >= 0) {
			this.removeViewAt(index);
		}
	}

	@Override
	public void removeViewAt(int index) {
		super.removeViewAt(index);
		int childCount = this.getChildCount();
		if (childCount == 0) {
			this.currentPage = 0;
		} else if (this.currentPage >= childCount) {
			this.currentPage = childCount - 1;
		} else if (this.currentPage == index) {
			this.jumpToPage(this.currentPage);
		}
	}

	@Override
	public void removeViewInLayout(View view) {
		// Routed through removeView so that in-layout removals get the same page bookkeeping.
		this.removeView(view);
	}

	@Override
	public void removeViews(int start, int count) {
		super.removeViews(start, count);
		if (this.getChildCount() == 0) {
			this.currentPage = 0;
		} else if (this.currentPage >= start && this.currentPage < start + count) {
			this.jumpToPage(this.currentPage);
		}
	}

	@Override
	public void removeViewsInLayout(int start, int count) {
		this.removeViews(start, count);
	}
}
