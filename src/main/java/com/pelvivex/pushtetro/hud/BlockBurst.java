/*
 * A 48-pixel tile that plays a one-shot break effect once it is added to a stage. It shows the
 * star image, squashes and restores it, swaps to the drop image, then flings the tile sideways
 * with a spin and lets it fall 960 pixels before it removes itself. The spin angle and offsets are
 * drawn once, in the constructor, so each burst takes its own path.
 */
package com.pelvivex.pushtetro.hud;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelvivex.pushtetro.PushGame;

public class BlockBurst extends Table {
	private Image coreStar;
	Image dropImage;
	
	public BlockBurst() {
		super();
		
		coreStar = new Image(PushGame.instance.getAtlas().findRegion("block-core-star"));
		
		dropImage = new Image(PushGame.instance.getAtlas().findRegion("anni-block-drop"));
		
		// The stack puts both images in one cell; the sequence below shows only one of them at a
		// time.
		this.stack(dropImage, coreStar).expand().fill();
		coreStar.setVisible(true);
		dropImage.setVisible(false);
		
		// Stays hidden until the first act runs Actions.visible(true) at the head of the sequence.
		setVisible(false);
		
		// Without transform the table draws its children unscaled and unrotated, so scaleTo and
		// rotateBy would have no visible effect.
		setTransform(true);
		
		// MathUtils.random with int bounds is inclusive, so offX is one of -144 to 144 in 48-pixel
		// steps and offY is 0, 48 or 96. For example, random(-3, 3) returning 2 gives offX 96,
		// which is applied in both moves for a total drift of 192.
		float angle = MathUtils.random(180, 360);
		float offX = 48 * MathUtils.random(-3, 3);
		float offY = 48 * MathUtils.random(0, 2);
		
		setSize(48, 48);
		
		// Puts the pivot at the tile's center so the squash and the spin happen in place.
		setOrigin(24, 24);
		
		addAction(Actions.sequence(
				Actions.visible(true),
				Actions.delay(0.5f),
				Actions.scaleTo(0.75f, 0.75f, 0.1f),
				Actions.delay(0.1f),
				Actions.scaleTo(1, 1, 0.1f),
				Actions.delay(0.1f),
				Actions.run(
						new Runnable() {
							@Override
							public void run() {
								coreStar.setVisible(false);
								dropImage.setVisible(true);
							}
						}
						),
				Actions.delay(0.1f),
				Actions.parallel(
						Actions.moveBy(offX, offY, 0.25f),
						Actions.rotateBy(angle, 0.25f)
						),
				Actions.parallel(
						Actions.moveBy(offX, -960, 1),
						Actions.rotateBy(angle, 1)
					),
				Actions.removeActor()
				)
				);
	}
}
