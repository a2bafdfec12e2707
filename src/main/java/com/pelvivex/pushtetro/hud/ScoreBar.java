/*
 * A one-row bar with the level on the left and the score on the right. Both labels show their
 * initial text until their setters are called.
 */
package com.pelvivex.pushtetro.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelvivex.pushtetro.PushGame;

public class ScoreBar extends Table {
	private Label scoreLabel = new Label("Score 500", PushGame.instance.getSkin().get("middle-gold-shadow", Label.LabelStyle.class));
	private Label levelLabel = new Label("Level 1", PushGame.instance.getSkin().get("middle-gold-shadow", Label.LabelStyle.class));

	public ScoreBar() {
		add(levelLabel).expand().left();
		add(scoreLabel).expand().right();
	}
	
	public void setLevel(int level) {
		// The level is stored zero-based, so level 0 displays as "Level 1".
		levelLabel.setText("Level " + (level + 1));
	}
	
	public void setScore(int score) {
		scoreLabel.setText("Score " + score);
	}
}
