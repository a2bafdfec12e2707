package com.pelvivex.pushtetro;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.pelvivex.pushtetro.screens.BaseScreen;
import com.pelvivex.pushtetro.screens.LoadingScreen;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the game headless for tests: GL calls do nothing (shaders compile, textures get names), and
 * the audio records what plays. Taps go through the stage's hit test, as a player's would.
 */
public class GameHarness implements PlatformServices {
    /** Service calls, sounds ("sound click") and music ("music play") in the order they came. */
    public static final List<String> calls = new ArrayList<String>();

    static {
        // Preferences go under the home folder: the tests keep theirs apart from a player's.
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        Gdx.gl = Gdx.gl20 = stub(GL20.class, new InvocationHandler() {
            public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) {
                for (Object arg : args == null ? new Object[0] : args) {
                    if (arg instanceof IntBuffer) {
                        ((IntBuffer) arg).put(((IntBuffer) arg).position(), 1);
                    }
                }
                return m.getReturnType() == int.class ? 1 : m.getReturnType() == String.class ? "" : null;
            }
        });
        Gdx.audio = stub(com.badlogic.gdx.Audio.class, new InvocationHandler() {
            public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) {
                boolean sound = m.getName().equals("newSound");
                final String name = (sound ? "sound " : "music ") + ((FileHandle) args[0]).nameWithoutExtension();
                return stub(sound ? (Class) Sound.class : Music.class, new InvocationHandler() {
                    public Object invoke(Object p, java.lang.reflect.Method call, Object[] a) {
                        if (call.getName().equals("play") || call.getName().equals("stop")) {
                            calls.add(name.startsWith("music") ? "music " + call.getName() : name);
                        }
                        return call.getReturnType() == long.class ? 0L : call.getReturnType() == boolean.class ? false : null;
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
    }

    public static Preferences prefs() {
        return Gdx.app.getPreferences("pushpjt");
    }

    /** Forgets every saved preference, as a fresh install. */
    public static void freshInstall() {
        prefs().clear();
        prefs().flush();
        calls.clear();
    }

    /** Starts the game and renders until the loading screen has handed over. */
    public static PushGame start() {
        PushGame game = new PushGame(new GameHarness());
        game.create();
        // Loading runs on libGDX's executor thread, so frames go on until it is done.
        long end = System.currentTimeMillis() + 10000;
        while (game.getScreen() instanceof LoadingScreen && System.currentTimeMillis() < end) {
            game.getScreen().render(0.02f);
        }
        return game;
    }

    /** Renders the current screen for the given seconds, in frames of 1/50 s. */
    public static void play(PushGame game, float seconds) {
        for (float t = 0; t < seconds; t += 0.02f) {
            game.getScreen().render(0.02f);
        }
    }

    public static Stage stage(PushGame game) {
        return ((BaseScreen) game.getScreen()).getStage();
    }

    /** A touch down and up at a stage point, on whatever actor the stage hits there. */
    public static void tap(Stage stage, float x, float y) {
        Actor target = stage.hit(x, y, true);
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setStage(stage);
            event.setType(type);
            event.setStageX(x);
            event.setStageY(y);
            target.fire(event);
        }
    }

    /** Taps the middle of the actor, once the stage is laid out as drawn. */
    public static void tap(Actor actor) {
        actor.getStage().draw();
        Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(actor.getStage(), v.x, v.y);
    }

    /** The text button with that text, searched through the whole stage. */
    public static TextButton button(Stage stage, String text) {
        for (Actor actor : all(stage.getRoot())) {
            if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) {
                return (TextButton) actor;
            }
        }
        return null;
    }

    /** The button drawn with the skin's ButtonStyle of that name. */
    public static Button button(PushGame game, String style) {
        for (Actor actor : all(stage(game).getRoot())) {
            if (actor instanceof Button && ((Button) actor).getStyle() == game.getSkin().get(style, Button.ButtonStyle.class)) {
                return (Button) actor;
            }
        }
        return null;
    }

    /** The first actor of that class on the stage. */
    public static <T> T find(Stage stage, Class<T> type) {
        for (Actor actor : all(stage.getRoot())) {
            if (type.isInstance(actor)) {
                return type.cast(actor);
            }
        }
        return null;
    }

    public static List<Actor> all(Group group) {
        List<Actor> actors = new ArrayList<Actor>();
        for (Actor actor : group.getChildren()) {
            actors.add(actor);
            if (actor instanceof Group) {
                actors.addAll(all((Group) actor));
            }
        }
        return actors;
    }

    @Override
    public void openStore() {
        calls.add("store");
    }

    @Override
    public void logEvent(String event, String level) {
        calls.add(event + " " + level);
    }

    @Override
    public void showInterstitial() {
        calls.add("interstitial");
    }
}
