package com.brilera.cheekychameleon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.brilera.cheekychameleon.screens.game.managers.sequence.SequenceColours;
import com.brilera.cheekychameleon.stubs.StandInActionResolver;
import org.junit.rules.ExternalResource;

import java.io.File;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.junit.Assume.assumeFalse;
import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.spy;

/**
 * Runs the real game on libGDX's headless backend as a player would: a mock GL, a 1440x2560
 * screen (so screen pixels are fit-world units), a touch driven by the test, recorded sounds and
 * music, and preferences in a temporary folder.
 */
public class GameHarness extends ExternalResource {
    // Hit areas in fit-world units
    public static final int[] PLAY = {725, 837}, SETTINGS = {725, 647}, QUIT = {725, 452},
            MEDIUM = SETTINGS, HARD = QUIT, SIGN_IN_OUT = {707, 2446},
            ACHIEVEMENTS = {1312, 2396}, BACK = {128, 2424}, GO = {720, 1235}, LEADERBOARDS = {721, 2445};

    private static GL20 gl;

    public final ActionResolver resolver = spy(new StandInActionResolver());
    public final List<String> played = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Music> music = new ConcurrentHashMap<>();
    public CheekyChameleon game;

    private final Map<String, Preferences> preferences = new ConcurrentHashMap<>();
    private File preferencesFolder;
    private volatile boolean touched;
    private volatile int touchX, touchY;
    private final Input input = new MockInput() {
        @Override public boolean isTouched() { return touched; }
        @Override public int getX() { return touchX; }
        @Override public int getY() { return touchY; }
    };
    private TestApplication app;

    @Override
    protected void before() throws Throwable {
        preferencesFolder = Files.createTempDirectory("prefs").toFile();
        start();
    }

    @Override
    protected void after() {
        app.exit();
        // Waits for the game's thread to end, so the next test starts a new one
        isRunning();
    }

    /**
     * libGDX 1.5.5 has desktop natives for x86 only: skips on Arm, else loads them and sets a GL
     * mock that compiles and links every shader.
     */
    private static synchronized void requireNatives() {
        assumeFalse("libGDX 1.5.5 has no Arm natives", System.getProperty("os.arch").matches("(?i).*(arm|aarch).*"));
        GdxNativesLoader.load();
        if(gl == null) {
            gl = mock(GL20.class, invocation -> {
                String name = invocation.getMethod().getName();
                if(name.equals("glCreateShader") || name.equals("glCreateProgram")) {
                    return 1;
                }
                if((name.equals("glGetShaderiv") && (int) invocation.getArgument(1) == GL20.GL_COMPILE_STATUS)
                        || (name.equals("glGetProgramiv") && (int) invocation.getArgument(1) == GL20.GL_LINK_STATUS)) {
                    ((IntBuffer) invocation.getArgument(2)).put(0, 1);
                }
                return RETURNS_DEFAULTS.answer(invocation);
            });
        }
        clearInvocations(gl);
        Gdx.gl = Gdx.gl20 = gl;
    }

    /** How often the game has called a GL method since it started. */
    public long glCalls(String method) {
        return mockingDetails(gl).getInvocations().stream().filter(call -> call.getMethod().getName().equals(method)).count();
    }

    public Preferences preferences(String name) {
        return preferences.computeIfAbsent(name, n -> new HeadlessPreferences(new HeadlessFileHandle(new File(preferencesFolder, n), FileType.Absolute)));
    }

    /** Starts the game and waits until it has been created. */
    private void start() {
        requireNatives();
        game = new CheekyChameleon(resolver) {
            @Override
            public void create() {
                MockGraphics headlessGraphics = (MockGraphics) Gdx.graphics;
                Gdx.graphics = new MockGraphics() {
                    @Override public int getWidth() { return 1440; }
                    @Override public int getHeight() { return 2560; }
                    @Override public float getDeltaTime() { return headlessGraphics.getDeltaTime(); }
                };
                Gdx.input = input;
                Gdx.audio = mock(com.badlogic.gdx.Audio.class, invocation -> {
                    FileHandle file = invocation.getArgument(0);
                    if(invocation.getMethod().getName().equals("newSound")) {
                        return mock(Sound.class, play -> {
                            if(play.getMethod().getName().equals("play")) played.add(file.nameWithoutExtension());
                            return RETURNS_DEFAULTS.answer(play);
                        });
                    }
                    return music.computeIfAbsent(file.nameWithoutExtension(), n -> mock(Music.class));
                });
                super.create();
            }
        };
        app = new TestApplication(game);
        waitFor(() -> game.getScreen() != null, 30000);
    }

    /** Waits a while for the game to end, and tells whether it still runs. */
    public boolean isRunning() {
        try {
            app.loop().join(5000);
        } catch(InterruptedException e) {
            throw new RuntimeException(e);
        }
        return app.loop().isAlive();
    }

    public void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while(!condition.getAsBoolean()) {
            if(!app.loop().isAlive()) fail("the game's thread has ended");
            if(System.currentTimeMillis() > end) fail("timed out waiting");
            sleep(20);
        }
    }

    /** Waits until the screen is set and its show() has run. */
    public void waitForScreen(Screen screen, long timeoutMillis) {
        waitFor(() -> game.getScreen() == screen, timeoutMillis);
        try {
            call(() -> null);
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the action between two frames, as the game's own timers do, and returns its result. */
    public <T> T call(Callable<T> action) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(action.call());
            } catch(Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    public void onRenderThread(Runnable action) throws Exception {
        call(() -> { action.run(); return null; });
    }

    /** Holds a touch at a point of the 1440x2560 fit world. */
    public void touch(int x, int y) {
        touchX = x;
        touchY = 2559 - y;
        touched = true;
    }

    public void release() {
        touched = false;
    }

    public void tap(int[] point) {
        touch(point[0], point[1]);
        sleep(120);
        release();
        sleep(120);
    }

    public void press(SequenceColours colour) {
        int i = colour.ordinal();
        tap(i < 4 ? new int[]{400 + 228 * i, 833} : new int[]{385 + 228 * (i - 4), 585});
    }

    /** Waits for the splash to hand over and the main menu's buttons to fade in. */
    public void toMainMenu() {
        waitForScreen(game.getMainMenuScreen(), 30000);
        sleep(2500);
    }

    /** From the main menu: Play, then a difficulty, until the keypad and Go take input. */
    public void toGame(int[] difficulty) {
        tap(PLAY);
        waitForScreen(game.getDifficultySelectionScreen(), 5000);
        tap(difficulty);
        waitFor(() -> game.getScreen() == game.getGameScreen() && game.getGameScreen().getKeypadManager().isSignAnimationComplete()
                && game.getChameleonAnimationManager().isChangeToIdleComplete(), 8000);
    }

    /** Presses Go and returns the colours the round shows, heard through their sounds. */
    public List<SequenceColours> playRound(int length) {
        int before = played.size();
        tap(GO);
        waitFor(() -> played.size() >= before + length, 30000);
        // The last colour is cleared and entry opens two intervals later
        sleep((long) (game.getDifficultySelectionScreen().getDifficulty().getTime() * 2000) + 300);
        List<SequenceColours> round = new ArrayList<>();
        for(String name : played.subList(before, before + length)) {
            round.add(SequenceColours.valueOf(name.toUpperCase()));
        }
        return round;
    }

    public void enter(List<SequenceColours> colours) {
        for(SequenceColours colour : colours) {
            press(colour);
        }
        sleep(500);
    }

    public static SequenceColours otherThan(SequenceColours colour) {
        return colour == SequenceColours.BLUE ? SequenceColours.RED : SequenceColours.BLUE;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch(InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private class TestApplication extends HeadlessApplication {
        TestApplication(CheekyChameleon game) {
            super(game);
        }

        @Override public Input getInput() { return GameHarness.this.input; }
        @Override public Preferences getPreferences(String name) { return preferences(name); }

        Thread loop() { return mainLoopThread; }
    }
}
