/*
 * A table that fills itself with a looping hero animation at 0.2 seconds per frame, pivoting any
 * transform around the animation's center.
 */
package com.pelvivex.pushtetro.hud;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.pelvivex.pushtetro.PushGame;

public class HeroPanel extends Table {
	public HeroPanel() {
		Actor heroActor = new AnimatedActor(0.2f, PushGame.instance.getAtlas().findRegions("hero"), Animation.PlayMode.LOOP);
		add(heroActor).expand().fill();
		
		heroActor.setOrigin(Align.center);
	}

}
