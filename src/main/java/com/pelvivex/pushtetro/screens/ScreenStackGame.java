/*
 * Adds stack navigation to the libGDX Game. pushScreen keeps the current screen for later, and
 * popScreen returns to it and disposes the screen being left. replaceScreen disposes the current
 * screen without touching the stack.
 */
package com.pelvivex.pushtetro.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;

import java.util.Stack;

public abstract class ScreenStackGame extends Game{
    private Stack<Screen> screenStack = new Stack<Screen>();

    public void pushScreen(Screen screen)
    {
        screenStack.push(getScreen());
        setScreen(screen);
    }

    public void replaceScreen(Screen screen)
    {
        getScreen().dispose();
        setScreen(screen);
    }

    @Override
    public void dispose() {
        super.dispose();
        getScreen().dispose();
        while(!screenStack.empty())
        {
            Screen x = screenStack.pop();
            // The first push stores null if no screen was set yet, so null entries are skipped.
            if (x != null)
                x.dispose();
        }

    }

    public void popScreen()
    {
        Screen s = getScreen();
        setScreen(screenStack.pop());
        s.dispose();
    }
}
