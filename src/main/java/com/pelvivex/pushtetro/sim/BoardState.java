/*
 * Board states; TO_NORMAL is a one-update step back from DANGER.
 */
package com.pelvivex.pushtetro.sim;

public enum BoardState {
    NORMAL,LOSE,DANGER,TO_NORMAL
}
