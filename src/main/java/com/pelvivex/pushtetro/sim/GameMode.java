package com.pelvivex.pushtetro.sim;

/**
 * TURN requests a drop after a number of pusher moves.
 */
public enum GameMode {
    /**
     * Board checks only TURN, in movePusher; a new board starts TIMED.
     */
    TIMED,TURN,PUZZLE
}
