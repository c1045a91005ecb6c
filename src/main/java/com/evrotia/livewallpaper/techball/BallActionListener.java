/*
 * Listener for the intro and release scale tweens: it records the last started tween and fade so
 * SceneManager can stop them when a new press begins. When one of its actions ends, it clears both
 * balls' animations and starts the next step from the manager's queuedActions on both balls.
 */
package com.evrotia.livewallpaper.techball;

import com.evrotia.livewallpaper.action.Action;
import com.evrotia.livewallpaper.action.ActionListener;
import com.evrotia.livewallpaper.action.FadeAction;
import com.evrotia.livewallpaper.action.TweenAction;

final class BallActionListener implements ActionListener {

	private Action tweenAction, fadeAction;
	
	final SceneManager sceneManager;
	
	BallActionListener(SceneManager manager) {
		super();
		sceneManager = manager;
	}

	public Action getTweenAction() {
		return tweenAction;
	}
	
	@Override
	public void onTweenStart(Action action){
		if (action instanceof TweenAction) {
			this.tweenAction = action;
		}
		if (action instanceof FadeAction) {
			this.fadeAction = action;
		}
		
	}
	
	public Action getFadeAction() {
		return fadeAction;
	}

	@Override
	public void onTweenEnd(Action action) {
		// TweenAcion执行完成后，需要继续执行
		BaseEntity ball = sceneManager.findEntity("out_ball");
		BaseEntity inner = sceneManager.findEntity("inner_ball");
		
			if (ball.getAnimation() != null) {
				ball.setAnimation(null);
			}
			if (inner.getAnimation() != null) {
				inner.setAnimation(null);
			}
			
			// An empty queue ends the chain and leaves the balls with no animation.
			if ((sceneManager.queuedActions != null) && (sceneManager.queuedActions.size > 0)) {
				Action anim = ((Action) sceneManager.queuedActions.removeIndex(0));
				ball.setAnimation(anim);
				inner.setAnimation(anim);
				anim.start();
			}
	}

}
