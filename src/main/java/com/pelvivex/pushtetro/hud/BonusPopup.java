/*
 * A floating score label for one cleared match that shows "+" and the match's score plus bonus.
 * When the match covers two or more regions, it adds a "Bonus!" line and a line with the match
 * label and count, such as "<label> 3x". After a 1-second pause it rises 192 pixels over 2 seconds
 * and then removes itself.
 */
package com.pelvivex.pushtetro.hud;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelvivex.pushtetro.PushGame;
import com.pelvivex.pushtetro.sim.MatchRegion;

public class BonusPopup extends Table {
	public BonusPopup(MatchRegion match) {
		// The same sum BoardView adds to the score, so the shown number matches.
		add(new Label("+" + (match.getScore() + match.getBonus()), PushGame.instance.getSkin().get("large-gold", Label.LabelStyle.class))).expandX().fill().row();
		
		int count = match.getRegionCount();

		// A single region shows only the number line.
		if (count >= 2) {
			Label bonus = new Label("Bonus!", PushGame.instance.getSkin().get("large-gold", Label.LabelStyle.class));
			Label multiplier = new Label(match.getLabel() + " " + count + "x", PushGame.instance.getSkin().get("large-gold", Label.LabelStyle.class));
			add(bonus).expandX().fill().row();
			add(multiplier).expandX().fill();
		}
		
		// The fade is nested in a 1-second delay inside the parallel, so it covers the second half
		// of the rise and both end together.
		addAction(Actions.sequence(Actions.delay(1.f),
				Actions.parallel(
						Actions.moveBy(0, 192, 2),
						Actions.delay(1f, Actions.fadeOut(1f))
						),
				Actions.removeActor()));
	}
}
