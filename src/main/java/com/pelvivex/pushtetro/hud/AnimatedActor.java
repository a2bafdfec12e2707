/*
 * Plays an atlas-region animation as a scene2d actor. act adds each frame's delta to an elapsed
 * time, and draw picks the key frame for that time under the play mode, tinted by the actor's
 * color with the parent's alpha applied.
 */
package com.pelvivex.pushtetro.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * Draws its frames in turn at its own size, with its origin, scale and rotation.
 */
public class AnimatedActor extends Actor {
	private Animation<AtlasRegion> animation;
	private float time = 0;

	public AnimatedActor(float frameDuration, Array<AtlasRegion> regions, Animation.PlayMode playMode) {
		animation = new Animation<AtlasRegion>(frameDuration, regions, playMode);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Time only grows: a looping play mode wraps it, and a normal one holds the last frame.
		time += delta;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(animation.getKeyFrame(time), getX(), getY(), getOriginX(), getOriginY(),
				getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}
}
