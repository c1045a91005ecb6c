/*
 * Keeps the scene entities in insertion order, finds them by name, updates them each frame, and
 * runs the ball scale and light animations for a long press. A press stops the balls' auto-run,
 * then plays shrink and grow tweens held in pendingActions, and onTweenEnd starts each one when
 * the one before it ends. A release resets the entities and plays a reverse scale from the current
 * tween value, with queuedActions chained by BallActionListener. onTweenStart records the last
 * started tween and fade so a release can read the current scale.
 */
package com.evrotia.livewallpaper.techball;

import android.text.TextUtils;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.evrotia.livewallpaper.action.Action;
import com.evrotia.livewallpaper.action.ActionListener;
import com.evrotia.livewallpaper.action.FadeAction;
import com.evrotia.livewallpaper.action.TweenAction;

import java.util.ArrayList;

/**
 * 场景管理类
 */
public final class SceneManager implements Disposable, ActionListener {
	/**
	 * Raw list of BaseEntity; update order and lookup order both follow insertion order.
	 */
	public ArrayList sceneEntities = new ArrayList();

	// 监听
	private BallActionListener actionListener = new BallActionListener(this);
	private float startX;
	private float startY;
	// 动作列表，保存各个外部Action的引用
	// 需要执行的Action的引用
	private Array pendingActions = new Array();
	/**
	 * Release-side steps; package visible because BallActionListener starts them when a step ends.
	 */
	Array queuedActions = new Array();
	// 保存当前正在执行的Action引用,便于松开鼠标立即执行对应的逆向Action。
	private TweenAction activeTweenAction = null;
	private FadeAction activeFadeAction = null;

	/**
	 * One tween from start to 1 on all three axes, shared by both balls so they scale together.
	 */
	private void playScaleAction(float start, long time) {
		// 缩放参数
		Action ta = new TweenAction(start, 1, start, 1, start, 1);
		ta.setDuration(time);
		ta.prepare();
		ta.initialize();
		ta.setListener(actionListener);

		// 球体
		BallEntity inner = ((BallEntity) findEntity("inner_ball"));
		inner.setAnimation(ta);
		BallEntity outer = ((BallEntity) findEntity("out_ball"));
		outer.setAnimation(ta);
		ta.start();
	}

	/**
	 * Queues 1.4 to 0.6 over 700 ms, then 0.6 to 1 over 1000 ms, starts the first at once and
	 * leaves the second for BallActionListener to chain; the light fades from 1 to 0 over 1500 ms.
	 */
	private void playIntroActions() {
		BallEntity inner = ((BallEntity) findEntity("inner_ball"));
		// 缩放参数

		Action shrink = new TweenAction(1.4f, 0.6f, 1.4f, 0.6f, 1.4f, 0.6f);
		shrink.setDuration(700);
		shrink.prepare();
		shrink.initialize();
		shrink.setListener(actionListener);
		queuedActions.add(shrink);

		Action grow = new TweenAction(.6f, 1f, .6f, 1f, .6f, 1f);
		grow.setDuration(1000);
		grow.prepare();
		grow.initialize();
		grow.setListener(actionListener);
		queuedActions.add(grow);

		// 光线闪烁
		FadeAction light = new FadeAction(1.0f, 0f);
		light.setDuration(1500);
		light.initialize();
		light.prepare();

		BaseEntity l = findEntity("light");
		l.setAnimation(light);
		l.setEnabled(true);

		Action anim = ((Action) queuedActions.removeIndex(0));

		BallEntity outer = ((BallEntity) findEntity("out_ball"));
		outer.setAnimation(anim);
		inner.setAnimation(anim);
		anim.start();
		light.start();
	}

	private void playLightFade() {
		// Fades the light from the recorded fade's start value to 0 over that fade's duration, or
		// from 1.0 over 0 ms when none is recorded; the light is disabled at once.
		float start = activeFadeAction != null ? activeFadeAction.getStartValue() : 1.0f;
		long time = activeFadeAction != null ? (long) activeFadeAction.getDuration() : 0;

		FadeAction light = new FadeAction(start, 0);
		light.setDuration(time);
		light.initialize();
		light.prepare();

		BaseEntity l = findEntity("light");
		l.setAnimation(light);
		l.setEnabled(false);
	}

	public BaseEntity findEntity(final String name) {

		// Linear scan that returns the first match; an empty or null name, or no match, gives
		// null.
		if (!TextUtils.isEmpty(name)) {

			for (int i = 0, count = sceneEntities.size(); i < count; i++) {

				if (name.equals(((BaseEntity) sceneEntities.get(i)).getName())) {
					return (BaseEntity) sceneEntities.get(i);
				}
			}
		}
		return null;
	}

	@Override
	public void dispose() {
	}

	public void onLongPressEnd() {
		startX = 0;
		startY = 0;
		BallEntity outer = ((BallEntity) findEntity("out_ball"));
		outer.setAutoRun(true);
		outer.reset();

		BallEntity inner = ((BallEntity) findEntity("inner_ball"));
		inner.setAutoRun(true);
		inner.reset();

		BounceEntity cube = ((BounceEntity) findEntity("cube"));
		cube.reset();

		RotatingEntity light = ((RotatingEntity) findEntity("light"));
		light.reset();

		// 恢复原始球体大小
		playIntroActions();

		if (pendingActions != null) {
			for (Action action : (Array<Action>) pendingActions) {
				action.cancel();
				action.stop();
			}
		}

		if (activeFadeAction != null) {
			activeFadeAction.stop();
		}

		if (activeTweenAction != null) {
			activeTweenAction.stop();
		}

		if (queuedActions != null) {
			queuedActions.clear();
		}

		// 由当前球体的大小反演Scale逆向动画
		// 恢复球体标准样式，开启球体动画
		float scale = 1.0f;
		// scale is the recorded press tween's current value, or 1.0 if none. The reverse duration
		// grows with the distance from 1: below 1 it uses 900 ms per 0.8 of scale, so 0.6 takes
		// 450 ms; between 1 and 1.4 it uses 700 ms per 0.4, so 1.2 takes 350 ms.
		if (activeTweenAction != null) {
			scale = activeTweenAction.getValue();
		}

		// 如果球体大小小于1倍，逆向放大到1倍大小
		if (scale < 1.0f) {
			// 逆向放大
			long time = (long) ((1.0f - scale) * 900.0f / 0.8f);
			playScaleAction(scale, time);
			playLightFade();
		} else if (scale > 1.0f && scale < 1.4f) {
			// 逆向缩小
			long time = (long) ((scale - 1.0f) * 700.0f / 0.4f);
			playScaleAction(scale, time);
			playLightFade();
		} else {
			// Otherwise (1, or 1.4 at the end of the grow step) the intro sequence plays again,
			// so its grow step is queued anew after the clear above.
			playIntroActions();
		}

	}

	public void updateEntities(float deltaTime) {

		if (sceneEntities.size() > 0) {

			for (Object o : sceneEntities) {
				BaseEntity ent = (BaseEntity) o;
				ent.update(deltaTime);
			}
		}
	}

	public void onLongPressStart(float x, float y) {
		startX = x;
		startY = y;
		BallEntity outer = ((BallEntity) findEntity("out_ball"));
		BallEntity inner = ((BallEntity) findEntity("inner_ball"));
		BounceEntity cube = ((BounceEntity) findEntity("cube"));
		RotatingEntity light = ((RotatingEntity) findEntity("light"));

		// 当前动画停止,由于有Action动画存在，需要进行判断。否则直接播放下一个动画（缩放回原始大小）
		if (outer != null) {
			// Null checks let a press arrive before all models are loaded.
			outer.setAutoRun(false);
			outer.resetRotation();
			outer.onTouch(x, y);
		}
		if (inner != null) {
			inner.setAutoRun(false);
			inner.resetRotation();
			inner.onTouch(x, y);
		}

		if (cube != null) {
			cube.startSpin();
			cube.onTouch(x, y);
		}
		if (light != null) {
			light.startRotating();
			light.onTouch(x, y);
		}

		if (light != null) {

			// 清除即将执行的球体动画,暂停同显示对应Action
			if (queuedActions != null) {
				for (Action action : (Array<Action>) queuedActions) {
					action.stop();
				}
			}

			// Stops the release-side tween and fade last recorded by BallActionListener before the
			// press sequence is built.
			if (actionListener.getTweenAction() != null) {
				actionListener.getTweenAction().stop();
			}

			if (actionListener.getFadeAction() != null) {
				actionListener.getFadeAction().stop();
			}

			pendingActions.clear();

			// 缩放参数

			Action shrink = new TweenAction(1f, .6f, 1f, .6f, 1f, .6f);
			// Press steps are 1 to 0.6 in 700 ms, then 0.6 to 1.4 in 900 ms; this manager is their
			// listener, so onTweenEnd chains them and onTweenStart records them.
			shrink.setDuration(700);
			shrink.prepare();
			shrink.initialize();
			shrink.setListener(this);
			pendingActions.add(shrink);

			Action grow = new TweenAction(.6f, 1.4f, .6f, 1.4f, .6f, 1.4f);
			grow.setDuration(900);
			grow.prepare();
			grow.initialize();
			grow.setListener(this);
			pendingActions.add(grow);

			// 光线闪烁
			FadeAction fadeIn = new FadeAction(0f, 1f);
			fadeIn.setDuration(1300);
			fadeIn.initialize();
			fadeIn.prepare();
			fadeIn.setListener(this);

			BaseEntity l = findEntity("light");
			l.setAnimation(fadeIn);
			l.setEnabled(true);

			// The first step starts now and is shared by both balls; the second waits in
			// pendingActions.
			Action anim = ((Action) pendingActions.removeIndex(0));

			BaseEntity ball = findEntity("out_ball");
			ball.setAnimation(anim);

			ball = findEntity("inner_ball");
			ball.setAnimation(anim);

			anim.start();
			fadeIn.start();
		}
	}

	@Override
	public void onTweenStart(Action action) {
		// Recorded actions are read on release: the tween gives the current scale and the fade
		// gives the light's reverse fade.
		if (action instanceof FadeAction) {
			this.activeFadeAction = (FadeAction) action;
		} else if (action instanceof TweenAction) {
			this.activeTweenAction = (TweenAction) action;
		}
	}

	public void addEntity(BaseEntity entity) {
		if (entity == null) {
			return;
		}
		// Duplicates are skipped, so an entity is updated only once per frame.
		if (!sceneEntities.contains(entity)) {
			sceneEntities.add(entity);
		}
	}

	@Override
	public void onTweenEnd(Action action) {
		BaseEntity ball = findEntity("out_ball");
		BaseEntity inner = findEntity("inner_ball");

		if (ball.getAnimation() != null) {
			ball.setAnimation(null);

		}
		if (inner.getAnimation() != null) {
			inner.setAnimation(null);

		}

		// The end of a light fade chains nothing; the end of a scale tween starts the next pending
		// step, then the next queued one, and when both exist the queued one is the animation left
		// on the balls.
		if (!(action instanceof FadeAction)) {
			// TweenAcion执行完成后，如果缩放动作执行完之后，需要继续执行
			if ((pendingActions != null) && (pendingActions.size > 0)) {
				Action anim = ((Action) pendingActions.removeIndex(0));
				ball.setAnimation(anim);
				inner.setAnimation(anim);
				anim.start();
			}
			if ((queuedActions != null) && (queuedActions.size > 0)) {
				Action anim = ((Action) queuedActions.removeIndex(0));
				ball.setAnimation(anim);
				inner.setAnimation(anim);
				anim.start();
			}

		}

	}

}
