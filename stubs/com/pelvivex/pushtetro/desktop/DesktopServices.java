package com.pelvivex.pushtetro.desktop;

import com.badlogic.gdx.Gdx;
import com.pelvivex.pushtetro.PlatformServices;

/**
 * Stand-in for the outside services: the app store, the analytics events and the interstitial ad
 * are not part of this program, so on the desktop each call is only logged.
 */
public class DesktopServices implements PlatformServices {
    @Override
    public void openStore() {
        Gdx.app.log("store", "open the store page");
    }

    @Override
    public void logEvent(String event, String level) {
        Gdx.app.log("analytics", event + " " + level);
    }

    @Override
    public void showInterstitial() {
        Gdx.app.log("ads", "interstitial");
    }
}
