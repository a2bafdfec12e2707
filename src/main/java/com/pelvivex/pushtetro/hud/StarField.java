/*
 * A group of 12 star images, each looping forever on its own. A star shrinks, jumps to the top
 * near one side, then grows back to full size while falling to y -422.4 near the other side, and
 * then waits. fallLeft is drawn once, so every star crosses in the same direction.
 */
package com.pelvivex.pushtetro.hud;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelvivex.pushtetro.PushGame;

import java.util.ArrayList;

public class StarField extends Group {
	private float xTargets[] = {0, 768f};
	private float topY = 1280f;
	private int starCount = 12;
	private boolean fallLeft;
	public StarField() {
		super();
		
		fallLeft = Math.random() > 0.5;
		
		
		ArrayList<Float> scales = new ArrayList<Float>();
		
		for (int i=0; i<starCount; i++) {
			Actor s = new Image(PushGame.instance.getAtlas().findRegion("star"));
			s.setSize(24, 24);
			
			// The scale is drawn once per star, between 0.1 and 0.6, and reused on every loop.
			float scale = 0.1f + ((float) Math.random()) * 0.5f;
			// The random target positions and durations are evaluated once, when the actions are
			// built, so each star repeats the same path on every pass. The fall takes 4 to 5
			// seconds and the pause 0.5 to 1.5 seconds.
			s.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(scale, scale, 4),
					Actions.moveTo(xTargets[fallLeft?0:1] + 768f * MathUtils.random(-0.1f, 0.1f), topY),
					Actions.parallel(Actions.scaleTo(1, 1, 4), Actions.moveTo(xTargets[fallLeft?1:0] + 768f * MathUtils.random(-0.5f, 0.5f), -422.4f,(float) Math.random() + 4)),
					Actions.delay(1 + MathUtils.random(-0.5f, 0.5f)))));
			
			
			addActor(s);
		}

	}
}
