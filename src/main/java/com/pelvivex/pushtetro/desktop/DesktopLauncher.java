package com.pelvivex.pushtetro.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.pelvivex.pushtetro.PushGame;

/**
 * Starts the game in a portrait LWJGL3 window. The screens draw on a 768x1280 stage that is
 * stretched to the window.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Push");
        config.setWindowedMode(480, 800);
        new Lwjgl3Application(new PushGame(new DesktopServices()), config);
    }
}
