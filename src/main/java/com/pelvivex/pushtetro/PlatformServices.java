package com.pelvivex.pushtetro;

/**
 * What the game asks of the platform it runs on: the store page, analytics events and ads. The
 * launcher hands one to PushGame.
 */
public interface PlatformServices {
    void openStore();

    void logEvent(String event, String level);

    void showInterstitial();
}
