/*
 * Spawns decorative star effects into a scene2d group, driven entirely by actor actions, so the
 * group must be on a stage that is acting. startStarShower schedules six waves, two seconds apart,
 * of five rising stars. Each rising star made by createStar flies up from below the bottom edge
 * and then bursts into twelve smaller sparks that fly outward, fade and remove themselves. The
 * rising star then removes itself.
 */
package com.pelvivex.pushtetro.hud;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelvivex.pushtetro.PushGame;

public class StarBurst {
    public static void startStarShower(final Group group){
        // Each repetition waits 2 s and then adds five stars, so 30 stars appear over about 12 s.
        Action spawnAction = Actions.repeat(6,Actions.delay(2,Actions.run(new Runnable(){
            public void run(){
                for(int i=0;i<5;i++) {
                    Image risingStar = StarBurst.createStar();
                    group.addActor(risingStar);
                }
            }
        })));
        group.addAction(spawnAction);

    }
    public static Image createStar(){
        Image risingStar = new Image( PushGame.instance.getAtlas().findRegion("star"));
        risingStar.setSize(48,48);
        float x = MathUtils.random(768);
        float y = MathUtils.random(640,1280);
        // Starts one star height below y = 0 so it enters from off the bottom edge; x is an int in
        // 0..768 and the rise y an int in 640..1280.
        risingStar.setPosition( x,- 48);
        risingStar.addAction(
                Actions.sequence(
                        Actions.moveBy( 0,y,MathUtils.random(1,2), Interpolation.fastSlow),Actions.run(new Runnable(){
                            public void run(){
                                // Read at burst time, while the star is still attached, so the
                                // sparks join the same group it rose in.
                                Group containingGroup = risingStar.getParent();
                                float duration = MathUtils.random(1,2);
                                for( int i=0;i<12;i++) {
                                    Image star = new Image(PushGame.instance.getAtlas().findRegion("star"));
                                    containingGroup.addActor(star);
                                    star.setPosition(risingStar.getX(), risingStar.getY());
                                    star.setSize(24,24);
                                    // Twelve sparks at 30° steps cover the full circle; for i = 3
                                    // the angle is 90° and the spark moves (0, 153).
                                    float angle = i*30;
                                    star.addAction(Actions.sequence(Actions.parallel(
                                            Actions.moveBy(MathUtils.cosDeg(angle)*153f,MathUtils.sinDeg(angle)*153f,duration, Interpolation.fastSlow)
                                            ,
                                            Actions.fadeOut(duration,Interpolation.slowFast)),Actions.removeActor())
                                    );
                                }
                                risingStar.remove();
                            }
                        })
                ));
        return risingStar;
    }
}
