/*
 * Holds one level's setup and goal. read and write move the time limit, goal and starting shapes
 * through libGDX Json, and Board.loadLevel places the starting shapes. update is called each frame
 * with the board to count elapsed time and set the outcome that isWon and isLost report.
 * computeScore turns the final board and time into 0 to 3 stars, depending on the goal.
 */
package com.pelvivex.pushtetro.sim;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public class Level implements Json.Serializable{

	private int levelIndex =0;
	private ArrayList<Poly> bornPolys=new ArrayList<Poly>();
	private float levelTime =120;

	private Goal goal=Goal.TIME;
	private int splitCount=0;
	private float elapsed=0;
	private int remainingBlocks=0;

	public void setLevelIndex(int levelIndex) {
		this.levelIndex = levelIndex;
	}
	public String describeGoal(){
		StringBuilder sb=new StringBuilder();
		sb.append("Targets:\n");
		switch (goal){
			case NR_POLY:sb.append("Clear all blocks");break;
			case TIME:sb.append("Survive for ").append((int)levelTime).append(" seconds");break;
			case PUZZLE:sb.append("Clear all blocks with \none 'Big Clean'");break;
		}
		return sb.toString();
	}

	public String getTitle(){
		return new StringBuilder("Level ").append(levelIndex+1).toString();
	}
	public String getStatusText(){
		switch (goal){
			case NR_POLY:return new StringBuilder("Remain blocks: ").append(remainingBlocks).toString();
			// Remaining seconds are truncated and clamped at 0 once elapsed passes the time limit.
			case TIME:return new StringBuilder("Time: ").append((int)(levelTime-elapsed<0?0:levelTime-elapsed)).append("s").toString();
			default:return "Unsupported mode";
		}
	}
	public Level.Goal getGoal(){
		return goal;
	}
	public enum Goal{
		NR_POLY,TIME,PUZZLE
	}
	private Level.Outcome outcome=Level.Outcome.NORMAL;

	enum Outcome{
		NORMAL,WIN,LOSE
	}
	public boolean isLost(){
		return outcome.equals(Outcome.LOSE);
	}
	public boolean isWon(){
		return outcome.equals(Outcome.WIN);
	}
	@Override
	public void read(Json json, JsonValue jsonData) {
		// A missing LEVEL_TIME falls back to 120 seconds; shapes are appended to bornPolys without
		// clearing it.
		levelTime= jsonData.getFloat("LEVEL_TIME",120);
		goal=json.readValue("target",Goal.class,jsonData);
		JsonValue bornValues=jsonData.get("bornPolys");
		for (int i=0;i<bornValues.size;i++){
			Poly poly=json.readValue(Poly.class,bornValues.get(i));
			bornPolys.add(poly);
		}
	}

	@Override
	public void write(Json json) {

		json.writeValue("LEVEL_TIME",levelTime);
		json.writeValue("target",goal);
		json.writeArrayStart("bornPolys");
		for(int i=0;i<bornPolys.size();i++){
			json.writeValue(bornPolys.get(i),Poly.class);
		}
		json.writeArrayEnd();
	}

	public ArrayList<Poly> getBornPolys() {
		return bornPolys;
	}

	public void update(float deltaTime,Board board){
		elapsed+=deltaTime;
		switch (goal){
			case NR_POLY:
				remainingBlocks=board.countMovable();
				if(remainingBlocks==0)
					outcome=Outcome.WIN;
				break;
			// Every two minutes of play shrinks the board's timers once: first past 120 s, then
			// past 240 s, and so on.
			case TIME: if(elapsed> (splitCount +1)*2*60) {
				splitCount ++;
				board.shrinkTimers();
			}
				if(elapsed>levelTime)
					outcome=Outcome.WIN;
				break;
			case PUZZLE:
				remainingBlocks=board.countMovable();
				// A puzzle is decided at the first score: it is won if no movable shape remains
				// and lost otherwise.
				if(board.getScore()>0) {
					if(remainingBlocks==0)
						outcome=Outcome.WIN;
					else
						outcome=Outcome.LOSE;
				}
				break;
		}
	}

	public int computeScore(Board board) {
		switch (goal){
			case NR_POLY:
				// ratio is score over maxScore; e.g. 2.0 is above 1.95 and earns two stars.
				float ratio=board.getRatio();
				Gdx.app.log("levelScore","ratio="+ratio);
				if(ratio>3)
					return 3;
				else
				if(ratio>1.95f)
					return 2;
				else
				if(ratio>1.5f)
					return 1;
				else
					return 0;

			case TIME:
				// Seconds spent are subtracted from the score; e.g. 300 points after 120 s gives
				// 180, which earns three stars.
				int score=(int)(board.getScore()-elapsed);
				Gdx.app.log("levelScore","score="+score);
				if(score>150)
					return 3;
				else
				if(score>100)
					return 2;
				else
				if(score>50)
					return 1;
				else
					return 0;

			case PUZZLE:
				int stars;
				// Stars depend only on time; under 80 s earns three, and e.g. 95 s earns two.
				if(elapsed<80)
					stars=3;
				else
				if(elapsed<100)
					stars=2;
				else
				if(elapsed<120)
					stars=1;
				else
					stars=0;
				Gdx.app.log("levelScore","levelTick="+elapsed);
				return stars;
		}
		return 0;
	}
}
