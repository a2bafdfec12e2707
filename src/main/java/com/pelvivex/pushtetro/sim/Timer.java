/*
 * A countdown that fires once accumulated time exceeds its duration, then restarts from zero.
 */
package com.pelvivex.pushtetro.sim;

public class Timer {
	private float elapsedTime=0.0f;
	private float duration=10.0f;

	public Timer(float duration){
		this.duration=duration;
	}
	/**
	 *
	 * @param deltaTime
	 * @return true if time is up
	 */
	public boolean advance(float deltaTime){
		elapsedTime+=deltaTime;
		if(elapsedTime>duration){
			// Leftover time is discarded: with a 4 s duration, 3.9 then 0.2 fires and restarts at
			// 0, not at 0.1.
			elapsedTime=0.0f;
			return true;
		}
		return false;
	}
	public float remaining(){
		return duration-elapsedTime;
	}

	public void reset(){
		elapsedTime=0;
	}
	public void shrink(){
		duration*=0.95f;
	}
	public float progress(){
		return elapsedTime/duration;

	}
}
