/*
 * Simulates an 11x11 push-block board. Placed shapes are kept in a map from each shape to its
 * position, a pusher walks the grid and shoves shapes, and a timed pipeline spawns a drop shape
 * that slides one cell per step until it is blocked. update drives the danger and lose states from
 * shapes sticking out of the board, then advances the drop timers in order. resolveMatches finds
 * fully occupied 3x3 squares through the freeCells grid and splits the shapes covering them.
 * freeCells is rebuilt only by updateFreeCells, so it must be refreshed after placements change
 * and before findMatches runs.
 */
package com.pelvivex.pushtetro.sim;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class Board {

    /**
     * Each exit cell lies one step outside the 11x11 board, at the middle of one edge; a drop
     * moving in a direction stops before it reaches the exit for that direction.
     */
    public static final Point LEFT_EXIT=new Point(-1,5);
    public static final Point RIGHT_EXIT=new Point(11,5);
    public static final Point UP_EXIT=new Point(5,11);
    public static final Point DOWN_EXIT=new Point(5,-1);
    /**
     * Keys are the placed shapes; each value is the shape's own position object as returned by
     * getPosition when it was inserted.
     */
    private HashMap<Poly,Point> placements;
    /**
     * The shape currently sliding in, or null between a drop settling and the next spawn.
     */
    private PendingDrop activeDrop=null;
    private Pusher pusher=new Pusher();

    /**
     * Set to true by tryDrop whenever a drop settles; nothing in this class clears it.
     */
    boolean over;
    private int turnCounter;
    /**
     * In TURN mode a drop is requested once more than this many pusher moves have been counted,
     * that is, on the fifth move.
     */
    private int turnLimit=4;

    private boolean isDropSettled() {
        return activeDrop==null || placements.containsKey(activeDrop);
    }

    public float getRatio() {
        // With no level loaded maxScore is 0, so this returns 0 instead of dividing by zero.
        if (maxScore == 0) return 0;

        return (float) score/ maxScore;
    }

    public float getDangerRatio() {
        return dangerTimer.progress();
    }

    public MatchRegion getMatches() {
        return matches;
    }

    public Pusher getPusher() {
        return pusher;
    }

    public PendingDrop getActiveDrop() {
        return activeDrop;
    }

    public Spawn getPendingSpawn() {
        return pendingSpawn;
    }

    public Poly getOverflowPoly() {
        return overflowPoly;
    }

    public HashMap<Poly, Point> getPlacements() {
        return placements;
    }
    public int countMovable(){
        int total=0;
        for (Poly p:placements.keySet()){
            if(p.isMovable())
                total++;
        }
        return total;
    }
    public ArrayList<Poly> getMovablePolys(){
        ArrayList<Poly> polys=new ArrayList<Poly>();
        for (Poly p:placements.keySet()){
            if(p.isMovable())
                polys.add(p);
        }
        return polys;
    }
    private int score;
    private int maxScore;

    public int getScore() {
        return score;
    }

    public boolean isOver() {
        return over;
    }
    public boolean isDanger(){
       return  state.equals(BoardState.DANGER);
    }
    public boolean isLose(){
        return state.equals(BoardState.LOSE);
    }
    public boolean isUrgent(){
        // True only while a drop is queued and under 2 seconds remain, e.g. 1.5 s left of the 4 s
        // auto-drop timer.
        return dropPending && autoDropTimer.remaining()<2;
    }

    public Board(){

        placements=new HashMap();
        // The grid is indexed [row][col], i.e. [y][x], and every cell starts free.
        freeCells=new boolean[height][width];
        for (int row=0;row<height;row++){
            for(int col=0;col<width;col++){
                freeCells[row][col]=true;
            }
        }
    }

    public boolean refreshMatches(){
        // The occupancy grid is rebuilt first because findMatches reads freeCells as it is.
        updateFreeCells();
        return findMatches();
    }

    /**
     * scan board to find free 3X3 space
     * @return true if at least one free square was found
     */

    public boolean findMatches() {
        // Regions from the previous scan are dropped, so the result reflects only the current
        // grid.
        matches.clearBottomLefts();
        // Bottom-left corners run only up to height-3 and width-3 so that each 3x3 window stays
        // inside the grid, giving 9x9 candidate corners.
        for(int row=0;row<height-2;row++){
            for (int col=0;col<width-2;col++){
                boolean match=true;
                for(int j=0;j<3;j++){
                    for(int k=0;k<3;k++){
                        // One free cell rules the window out, so a corner is recorded only when
                        // all nine cells are occupied, possibly by several shapes; overlapping
                        // windows are each recorded.
                        if(freeCells[row+j][col+k]){
                            match=false;
                            break;
                        }
                    }
                }
                if(match){
                    matches.addBottomLeft(new Point(col,row));
                }
            }
        }
        return matches.hasRegions();
    }

    final int flipRow(int row){
        // Converts between bottom-up y and top-down printed rows: on the 11-high board, row 0 maps
        // to 10.
        return height -1-row;
    }

    @Override
    public String toString(){
        char[][] board=new char[height][width];
        for (int row=0;row<height;row++){
            for(int col=0;col<width;col++){
                board[row][col]='*';
            }
        }
        for(Poly p:placements.keySet()){
            int size=p.getCellCount();
            for (int i=0;i<size;i++){
                Point cell=p.getCell(i);
                // Cells that were pushed outside the board are skipped so the array index stays in
                // range.
                if(!inBounds(cell)){
                    continue;
                }
                board[cell.y][cell.x]=(char)('A'+p.getType());
            }
        }
        Point p=pusher.getPosition();
        StringBuilder s=new StringBuilder();
        for (int row=0;row<height;row++){
            for(int col=0;col<width;col++){
                // The pusher's cell prints as '#' and overrides any shape letter there.
                if(p.x==col && p.y==flipRow(row))
                    s.append("#");
                else
                    s.append(board[flipRow(row)][col]);
            }
            s.append('\n');
        }
        return s.toString();
    }

    public void requestDrop(){
        dropPending=true;
    }

    /**
     * take the next spawned block as the active drop,
     * retrying a few times while it overlaps a placed block
     */
    public void spawnDrop() {

        Spawn spawn = Spawn.takeNext();
        Direction direction = spawn.getDirection();
        Poly poly = spawn.getShape();
        // avoid overlap on board
        int safety = 0;
        // At most five retries follow the first spawn, six takes in all; if the last shape still
        // overlaps, it becomes the drop anyway.
        while (overlapsAny(poly)) {
            spawn = Spawn.takeNext();
            direction = spawn.getDirection();
            poly = spawn.getShape();
            safety++;
            if (safety > 4) break;
        }
        activeDrop = new PendingDrop(poly, direction);
    }

    public void shrinkTimers() {
        // Each call scales both durations by 0.95, so the drop and push delays shorten, e.g. from
        // 4.0 s to 3.8 s.
        pushTimer.shrink();
        autoDropTimer.shrink();
    }

    /**
     * split every shape that contains a matched region and
     * replace it with the remaining pieces
     */
    public void splitMatched() {
        // Removals and additions are gathered first and applied after the loop, because changing
        // placements while iterating its keySet would throw ConcurrentModificationException.
        ArrayList<Poly> toBeRemoved=new ArrayList();
        ArrayList<Poly> toBeAdded=new ArrayList();
        //scan all shapes
        for(Poly p:placements.keySet()){
            //find which shape contains matched region
            if(p.intersects(matches)){
                // The shape is cut down to its cells outside the matched squares and split into
                // pieces; if no pieces remain, the shape simply disappears.
                ArrayList<Poly> newPolys=p.split(p.remainingCells(matches));
                toBeRemoved.add(p);
                // Pieces of a movable shape stay movable, so countMovable keeps counting them.
                if(p.isMovable()){
                    for (int i=0;i<newPolys.size();i++){
                        newPolys.get(i).setMovable(true);
                    }
                }
                if(!newPolys.isEmpty()) toBeAdded.addAll(newPolys);
            }
        }
        for (Poly p:toBeRemoved){
            placements.remove(p);
        }
        for (Poly p:toBeAdded){
            placements.put(p,p.getPosition());
        }
    }

    public void resolveMatches(){
        // Matches are found against a freshly rebuilt grid; this method does not change the score.
        boolean match=refreshMatches();
        System.out.println("update:Board Match:("+ match+")"+ getMatches());
        if(match) {
            System.out.println("Board splitting:");
            splitMatched();
            System.out.println("Board clear:");
            // The grid is rebuilt again so that it shows the cells removed by the split.
            updateFreeCells();
        }
        System.out.println(this);
    }
    public void loadLevel(Level level){
        ArrayList<Poly> polys=level.getBornPolys();
        for (int i=0;i<polys.size();i++) {
            Poly poly=polys.get(i);
            // Each starting shape is made movable and placed, and maxScore grows by 10 per cell,
            // e.g. 40 for a 4-cell shape, the same rate that MatchRegion.getScore uses.
            poly.setMovable(true);
            addPoly(poly);
            maxScore += poly.getCells().size() * 10;
        }
    }
    private boolean autoDrop=true;
    private boolean skipDrop;

    /**
     * Seconds between a drop request and the spawn.
     */
    private Timer autoDropTimer =new Timer(4.0f);
    /**
     * Delay after a spawn before the drop takes its first step.
     */
    private Timer pushTimer =new Timer(4.0f);
    /**
     * How long a shape may stick out of the board before the board can lose.
     */
    private Timer dangerTimer=new Timer(6.0f);
    private boolean dropPending=false;
    private boolean pushPending=false;
    /**
     * While this is set, the drop takes one more step every splitTimer period.
     */
    private boolean splitPending=false;
    private Timer splitTimer=new Timer(1.0f);


    private GameMode mode=GameMode.TIMED;
    private BoardState state=BoardState.NORMAL;
    private MatchRegion matches=new MatchRegion();
    private Poly overflowPoly=null;
    private Spawn pendingSpawn=null;

    private int height=11;
    private int width=11;
    private boolean freeCells[][];

    public Poly polyAt(Point p){
        // Linear search that returns the first shape in map order covering p, or null if none
        // does.
        for (Poly poly:placements.keySet()){
            if(poly.contains(p))
                return poly;
        }
        return null;
    }

    public boolean isDropAt(Point p){
        return activeDrop!=null && activeDrop.getPoly().contains(p);
    }

    public void updateFreeCells() {
        // The whole grid is cleared, then every in-bounds cell of every placed shape is marked;
        // cells outside the board are ignored.
        for(int i=0;i<height;i++){
            for (int j=0;j<width;j++){
                freeCells[i][j]=true;
            }
        }
        for (Poly poly:placements.keySet()){
            int size=poly.getCellCount();
            for (int i=0;i<size;i++){
                Point p=poly.getCell(i);
                if(!inBounds(p))
                    continue;
                freeCells[p.y][p.x]=false;
            }
        }
    }
    private boolean inBounds(Point p){
        return p.x>=0 && p.y >=0 &&p.x<width&& p.y <height;
    }

    /**
     * check whether the poly has all cells inside of board
     * @param poly
     * @return
     */
    private boolean isPolyInside(Poly poly){
        // Only two points are tested: the position, and the position offset by the shape's width
        // and height.
        Point min=poly.getPosition();
        boolean minInside=inBounds(min);
        Point max=new Point(poly.getWidth(),poly.getHeight());
        max.add(min);
        boolean maxInside=inBounds(max);
        return minInside&&maxInside;
    }
    // Finds the first poly that has at least one cell outside of the board limits and return it
    //if there is no such poly, return null
    private Poly findOutOfBounds(){
        for (Poly poly:placements.keySet()){
            if(!isPolyInside(poly)) {
                return poly;
            }
        }
        return null;
    }

    public void update(float deltaTime){
        // TO_NORMAL lasts one update; the next call turns it into NORMAL and resets the danger
        // timer, so leaving danger rewinds the countdown.
        switch (state){
            case TO_NORMAL:
                state=BoardState.NORMAL;
                dangerTimer.reset();break;
        }
        //game over, always lose
        if(state.equals(BoardState.LOSE))
            return;
        // The danger timer advances only while some shape sticks out, and it is not reset when the
        // shape comes back until the TO_NORMAL step.
        overflowPoly=findOutOfBounds();
        if(overflowPoly!=null) {
            // Losing needs both the danger timer to fire and autoDrop to be on; otherwise the
            // board stays in DANGER while the timer, which restarts from zero after firing, keeps
            // counting.
            if(dangerTimer.advance(deltaTime) && autoDrop)
            state=BoardState.LOSE;
                else state=BoardState.DANGER;
        }
        else if(state.equals(BoardState.DANGER))
            //restore from danger mode
            state=BoardState.TO_NORMAL;
        // pendingSpawn is non-null only on the update in which a drop was spawned, and then holds
        // a peek at the following spawn.
        pendingSpawn=null;
        // The drop pipeline runs in stages: a request waits on autoDropTimer and then spawns;
        // pushTimer delays the first step; after that, one step is taken per splitTimer period
        // until tryDrop reports that the drop settled, and settling queues the next request.
        if(dropPending) {
            if (autoDropTimer.advance(deltaTime)) {
                    dropPending = false;
                    spawnDrop();
                    pendingSpawn=Spawn.peekNext();
                    pushPending=true;
                }
        }
        if(pushPending) {
            if (pushTimer.advance(deltaTime)) {
                    tryDrop(pusher.getPosition());
                    pushPending = false;
                    splitPending=true;
                }
        }
        //keep moving the drop until it stops
        if (splitPending) {
            if(splitTimer.advance(deltaTime)) {
                if (tryDrop(pusher.getPosition()))
                    splitPending = false;
                else
                    splitPending=true;
            }
        }

    }

    public void resetScore(){
        score=0;
    }

    public void addScore(int score) {
        this.score += score;
    }
    public void reset(){
        placements.clear();
        updateFreeCells();
    }

    //only for placement of current active drop
    public boolean overlapsAny(Poly active) {
        // The shape itself is skipped, so a placed shape tested against the map never matches
        // itself.
        for (Poly p:placements.keySet()){
            if(active==p)continue;
            if(active.overlaps(p))
                return true;
        }
        return false;
    }

    public void addPoly(Poly p){
        placements.put(p,p.getPosition());
    }

    // makes the next auto drop step fail
    public void blockDrop(Direction direction) {
        // The direction is not used; the flag is consumed by the next tryAutoDrop call.
        skipDrop=true;
    }

    public void pushPoly(Poly triggered, Direction dir){
        //propagate move

        Point shift=dir.toOffset();
        HashSet<Poly> remaining=new HashSet<Poly>();
        // Every placed shape starts as a candidate; the active drop is not in placements, so it is
        // never pushed along.
        remaining.addAll(placements.keySet());
        propagatePush(triggered,shift, remaining);

    }

    public void setAutoDrop(boolean autoDrop) {
        this.autoDrop=autoDrop;
    }
    //if push A, B, C will be pushed recursively
    static void propagatePush(Poly current,Point shift,HashSet<Poly> remaining){
        // Moves the shape in place by changing its position object, which is also its map value.
        current.getPosition().add(shift);
        remaining.remove(current);
        for (Poly p:remaining){
            if(p!=current && p.overlaps(current)){
                //new hash with no current
                HashSet<Poly> next=new HashSet<Poly>(remaining);
                propagatePush(p,shift,next);
            }
        }
    }

    /**
     *
     * @param p pusher position
     * @return true if the drop stopped and was placed on the board
     */
    public boolean tryDrop(Point p){

        if(activeDrop==null) {

            return false;
        }
        // A successful step means the drop keeps moving and false is returned.
        if(tryAutoDrop(activeDrop.getPoly(),p,activeDrop.getDirection())) {
            System.out.println("auto drop OK"+activeDrop.getPoly().getPosition());
        }
        else {
            //can't continue moving
            Poly poly=activeDrop.getPoly();
            System.out.println("auto drop stopped" + activeDrop.getPoly());
            // A blocked drop becomes a placed shape, the active drop is cleared and a new drop is
            // queued, so the pipeline in update starts again.
            addPoly(poly);
            poly.setDropping(false);
            activeDrop =null;
            setOver(true);
            //request the next drop
            dropPending=true;
            return true;
        }
        return false;
    }

    public void setOver(boolean over) {
        this.over=over;
    }


    //exit point of the board for a drop direction
    private Point exitFor(Direction dir){
        switch (dir){
            case DOWN:return DOWN_EXIT;
            case UP:return UP_EXIT;
            case LEFT:return LEFT_EXIT;
            case RIGHT:return RIGHT_EXIT;
        }
        return null;
    }
    /**
     * Steps the shape one cell, then undoes the step and returns false if the shape overlaps a
     * placed shape, covers the pusher's cell or covers the exit cell for its direction; a pending
     * blockDrop makes this fail once without moving.
     */
    private boolean tryAutoDrop(Poly active,Point pusher,Direction direction) {
        if(skipDrop){
            skipDrop=false;
            return false;
        }
        Point d=direction.toOffset();
        //just for one step move
        active.getPosition().add(d);
        System.out.println("autoDrop:Poly at"+active.getPosition()+ "ball at"+pusher);
        if(overlapsAny(active) || active.contains(pusher) || active.contains(exitFor(direction))) {
            active.getPosition().subtract(d);
            return false;
        }
        return true;
    }

    public Poly pushAt(Point pos,Direction direction) {
        // Returns the placed shape that was pushed, or null when pos held no placed shape.
        Poly found=polyAt(pos);
        if(found!=null) {
            pushPoly(found, direction);
            Gdx.app.log("board","push OK:"+pos);
        }else if(isDropAt(pos)){
            // A push on the sliding drop does not move it; it makes the drop's next step fail, so
            // the drop settles where it is.
            blockDrop(direction);
            Gdx.app.log("board","push FAILED MOVING:"+pos);
        }
        return found;
    }

    public boolean movePusher(Point target){

        // In TURN mode each call counts as one move, whether or not the pusher reached a block.
        boolean success=pusher.moveToward(this,target);

        if(mode.equals(GameMode.TURN)) {

            turnCounter ++;
            if(turnCounter >turnLimit) {
                // Past the limit the counter keeps growing until the current drop has settled, so
                // a drop is requested on the first move after that.
                if(isDropSettled()) {
                    turnCounter = 0;
                    requestDrop();
                }
            }
        }
        return success;
    }

}
