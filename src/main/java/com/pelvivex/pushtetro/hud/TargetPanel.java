/*
 * Builds a side panel showing the level's target. For puzzle and piece-count goals it shows a grid
 * of the board's remaining movable pieces; for the time goal it shows a survival-time readout.
 * Callers feed update every frame, and it refreshes at most about once a second. For the NR_POLY
 * goal it rebuilds only when hasChanged finds that the board's pieces differ from the snapshot the
 * last refresh stored in polys.
 */
package com.pelvivex.pushtetro.hud;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelvivex.pushtetro.PushGame;
import com.pelvivex.pushtetro.sim.Board;
import com.pelvivex.pushtetro.sim.Level;
import com.pelvivex.pushtetro.sim.Poly;

import java.util.ArrayList;

public class TargetPanel extends Table{
    Label timeTitle;
    Label timeValue;
    Table grid;
    /**
     * Snapshot of the pieces drawn by the last refresh, compared against the board in hasChanged.
     */
    private ArrayList<Poly> polys = new ArrayList<Poly>();
    private float elapsed = 0;
    public TargetPanel(){
        NinePatch patch = PushGame.instance.getSkin().getPatch("target-frame");
        Image titleImage = new Image( PushGame.instance.getAtlas().findRegion("title-bar"));
        timeTitle = new Label("Survival Time",PushGame.instance.getSkin());
        timeValue = new Label("Survival Time",PushGame.instance.getSkin());
        grid = new Table();
        grid.setBackground(new NinePatchDrawable( patch ));
        Label title = new Label("Targets",PushGame.instance.getSkin());
        title.setAlignment(Align.center);
        stack(titleImage,title).height(60).expandX().fillX().top().row();

        add(grid).expand().fill();
    }
    public void update(Board board,Level level,float delta){
        elapsed+= delta;
        // elapsed is reset to zero rather than reduced by one second, so each interval is at least
        // 1 s measured from the tick that crossed it.
        if( elapsed > 1){
            elapsed = 0;
            if(!level.getGoal().equals( Level.Goal.NR_POLY ) || hasChanged(board) ){
                refresh(board,level);
            }
        }
    }
    public void refresh(Board board,Level level){
        // The grid is rebuilt from scratch each refresh, so actors from the previous refresh are
        // discarded.
        grid.clear();
        switch( level.getGoal() ){
            case PUZZLE:
            case NR_POLY:
                Label text = new Label("Remain Blocks",PushGame.instance.getSkin());
                grid.add(text).colspan(4).pad(5).expandX().row();
                ArrayList<Poly> list = board.getMovablePolys();
                polys.clear();
                for(int i=0;i<list.size();i++) {
                    Poly poly = list.get(i);
                    polys.add(poly);
                    PolyActor actor = new PolyActor(poly);
                    actor.setTransform(true);
                    // Scales the piece so its larger extent in cells, at 48 units each, fits 40
                    // units; for example, maxX 3 and maxY 1 give 40 / (48 * 4) ≈ 0.21.
                    actor.setScale(40.0F/ (48* (Math.max(poly.getMaxX(),poly.getMaxY())+1) ));
                    grid.add(actor).size(40, 40).pad(5);
                    // Wraps after every fourth piece (i = 3, 7, ...) to match the four-column span
                    // of the heading label.
                    if( i % 4 == 3)
                        grid.row();
                }
                break;
            case TIME:
                timeValue.setText(level.getStatusText());
                grid.add(timeTitle).pad(5).expandX().row();
                grid.add(timeValue).pad(5).expandX().row();
            default:
                break;
        }
    }
    public boolean hasChanged(Board board){
        ArrayList<Poly> list = board.getMovablePolys();
        // A different count means pieces were added or removed, so the per-piece comparison is
        // skipped.
        if( list.size() != polys.size())
            return true;
        for(int i=0;i<list.size();i++) {
            Poly poly = list.get(i);
            boolean found = false;
            for(int j=0;j<polys.size();j++){
                Poly shown = polys.get(j);
                // Matches by shape reference and extents only, not by position, so moving a piece
                // alone does not trigger a rebuild.
                if(shown.getShape() == poly.getShape() && shown.getMaxX() == poly.getMaxX() && shown.getMaxY() == poly.getMaxY()){
                    found = true;
                }
            }
            if( !found)
                return true;
        }
        return false;
    }
}
