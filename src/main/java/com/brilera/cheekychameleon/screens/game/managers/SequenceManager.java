/*
 * Runs a memory game: it builds a random colour sequence, plays it back one colour at a time on a
 * timer, then checks keypad presses against it. Each success lengthens the sequence, and the first
 * wrong colour ends the game. start begins a round from the go button's listener or the touch
 * check in update. enteredColour takes keypad presses and runs short timer tasks that show the
 * colour, then check the input. The timers and the render pass share the flags isPlayingSequence,
 * isEnteringSequence and isDisplayingButton, together with currentTextureKey.
 */
package com.brilera.cheekychameleon.screens.game.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.brilera.cheekychameleon.CheekyChameleon;
import com.brilera.cheekychameleon.screens.difficultyselection.Difficulty;
import com.brilera.cheekychameleon.screens.game.managers.sequence.SequenceColours;
import com.brilera.cheekychameleon.utils.AnimationWrapper;
import com.brilera.cheekychameleon.utils.GameInterface;
import com.brilera.cheekychameleon.utils.ProgrammaticAnimation;
import com.brilera.cheekychameleon.utils.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class SequenceManager implements GameInterface, ResourceManager.ResourceManagerInterface {
    /**
     * Target colours; kept between successful rounds so generateSequence only appends, and cleared
     * on failure or reset.
     */
    private List<SequenceColours> sequence = new ArrayList<>();
    /**
     * Presses for the current round, compared entry by entry against the start of sequence.
     */
    private List<SequenceColours> enteredSequence = new ArrayList<>();
    /**
     * Only the press-display tasks check this; the playback task in start keeps running while
     * paused.
     */
    private boolean isPaused = false;
    private boolean isPlayingSequence = false;
    private boolean isEnteringSequence = false;
    private boolean isDisplayingButton = false;
    /**
     * Texture shown in the colour slot; an empty key means none is showing and render falls back
     * to the idle picture.
     */
    private String currentTextureKey = "";
    /**
     * Length that the next generateSequence call fills sequence up to. It is raised as soon as a
     * sequence is built, so during a round it is already one step ahead of sequence.size().
     */
    private int currentSequenceLength = 3;
    private Button goButton;
    private AnimationWrapper goButtonAnimation;
    /**
     * Latest press-display task, kept so that a new press can finish it early.
     */
    private Timer.Task currentlyRunningTask;
    /**
     * Equals the length of the last completed sequence; see the scoring step in enteredColour.
     */
    private int score = 0;

    @Override
    public void resume() {
        isPaused = false;
    }

    @Override
    public void update(float delta) {
        // The go button animation advances on every frame, even while the button is hidden.
        goButtonAnimation.update(delta);

        // Touches are checked only after the chameleon has finished changing to idle and the
        // keypad sign is in place.
        if(CheekyChameleon.getInstance().getChameleonAnimationManager().isChangeToIdleComplete() &&
                CheekyChameleon.getInstance().getGameScreen().getKeypadManager().isSignAnimationComplete()) {
            if(Gdx.input.isTouched() && goButton.isVisible()) {
                int x = Gdx.input.getX();
                int y = Gdx.input.getY();
                Vector3 position = new Vector3(x, y, 0);
                // Touch coordinates are screen pixels with Y pointing down; unprojecting through
                // the camera maps them into the world space that the button's position and size
                // use.
                position = CheekyChameleon.getInstance().getFitCamera().unproject(position);

                if(position.x >= goButton.getX() && position.x <= goButton.getX() + goButton.getWidth())
                    if(position.y >= goButton.getY() && position.y <= goButton.getY() + goButton.getHeight())
                        start();
            }
        }
    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        // Until both intro animations are done, the chameleon animation manager draws here instead
        // of the go button.
        if(CheekyChameleon.getInstance().getChameleonAnimationManager().isChangeToIdleComplete() &&
                CheekyChameleon.getInstance().getGameScreen().getKeypadManager().isSignAnimationComplete()) {
            if(goButton.isVisible())
                spriteBatch.draw(goButtonAnimation.getCurrentFrame(true), goButton.getX(), goButton.getY());
        } else {
            CheekyChameleon.getInstance().getChameleonAnimationManager().render(spriteBatch);
        }
        // A colour set by playback or a press is drawn at (320, 1490); with no colour set, the
        // idle texture takes that spot, but only once the intro animations are done.
        if(currentTextureKey != "" && currentTextureKey != null) {
            spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture(currentTextureKey), 320, 1490);
        } else if(currentTextureKey == "" &&  CheekyChameleon.getInstance().getChameleonAnimationManager().isChangeToIdleComplete() &&
                CheekyChameleon.getInstance().getGameScreen().getKeypadManager().isSignAnimationComplete()) {
            spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture(SequenceColours.IDLE.getTextureKey()), 320, 1490);
        }

        if(CheekyChameleon.getInstance().getGameScreen().getKeypadManager().isSignAnimationComplete()) {
            // The score appears only while the sign is in place, scaled to 1.2 and centred across
            // 1440 units at Y 2550.
            CheekyChameleon.getInstance().getResourceManager().getBitmapFont("Fonts/Font.fnt").setScale(1.2f);
            CheekyChameleon.getInstance().getResourceManager().getBitmapFont("Fonts/Font.fnt").drawWrapped(spriteBatch, "" + score,
                    0, 2550, 1440, BitmapFont.HAlignment.CENTER);
        }
    }

    @Override
    public void pause() {
        isPaused = true;
    }

    public void start() {
        // The guard stops a second call during playback from adding colours or starting a second
        // timer.
        if(!isPlayingSequence) {
            if(CheekyChameleon.getInstance().getSettingMenu().getVibration()) Gdx.input.vibrate(80);

            isPlayingSequence = true;
            generateSequence();
            goButton.setVisible(false);

            // The delay and the interval both come from the difficulty's time, and runs alternate
            // between showing the next colour and clearing it. With three colours and time t,
            // colours show at t, 3t and 5t, clear at 2t, 4t and 6t, and input mode starts at 7t.
            Timer.schedule(new Timer.Task() {
                private int currentSequenceInterval = 0;

                @Override
                public void run() {
                    if(currentTextureKey == "") {
                        if(currentSequenceInterval < sequence.size()) {
                            currentTextureKey = sequence.get(currentSequenceInterval).getTextureKey();
                            CheekyChameleon.getInstance().getResourceManager().getSound(
                                    sequence.get(currentSequenceInterval).getSoundKey()).play(
                                            CheekyChameleon.getInstance().getSettingMenu().getMasterVolume(), 1, 0);

                            currentSequenceInterval++;
                        } else {
                            currentTextureKey = "";
                            isPlayingSequence = false;
                            isEnteringSequence = true;
                            cancel();
                        }
                    } else {
                        // Clearing runs leave the index unchanged, which gives every colour a
                        // blank interval after it.
                        currentTextureKey = "";
                    }
                }
            }, CheekyChameleon.getInstance().getDifficultySelectionScreen().getDifficulty().getTime(),
                    CheekyChameleon.getInstance().getDifficultySelectionScreen().getDifficulty().getTime());
        }
    }

    public void enteredColour(SequenceColours colour) {
        // A press that arrives while the previous one is still showing forces that task's next
        // step now. If that step clears the colour, isDisplayingButton drops to false and this
        // press is handled below, in free play if the step just ended the round. Otherwise the
        // flag stays set and this press is not handled.
        if(isDisplayingButton) {
            currentlyRunningTask.cancel();
            currentlyRunningTask.run();
        }
        // Input mode: the press is recorded at once, then shown and checked by a two-step task.
        if(!isDisplayingButton && isEnteringSequence) {
            if(CheekyChameleon.getInstance().getSettingMenu().getVibration())
                Gdx.input.vibrate(64);

            enteredSequence.add(colour);
            isDisplayingButton = true;

            currentlyRunningTask = new Timer.Task() {
                private boolean hasBeenDisplayed = false;

                @Override
                public void run() {
                    // While paused, a run does nothing, so a shown colour stays until a tick after
                    // resume.
                    if(!isPaused) {
                        if(hasBeenDisplayed) {
                            //Remove texture
                            currentTextureKey = "";
                            isDisplayingButton = false;

                            // After each press the whole entered list is checked against the start
                            // of sequence. A full match leaves input mode, so later presses are
                            // not added to this round.
                            for(int i = 0; i < enteredSequence.size(); i++) {
                                if(!(sequence.get(i).equals(enteredSequence.get(i)))) {
                                    // Failure ends the game: the length returns to 3 but the score
                                    // is kept and passed to the high-score menu, which opens once
                                    // the end animations report completion.
                                    isEnteringSequence = false;
                                    enteredSequence.clear();
                                    currentSequenceLength = 3;
                                    sequence.clear();
                                    goButton.setVisible(true);

                                    CheekyChameleon.getInstance().getChameleonAnimationManager().changeToNormal();
                                    CheekyChameleon.getInstance().getGameScreen().playEndAnimations();
                                    CheekyChameleon.getInstance().getHighscoreMenu().setScore(score);
                                    CheekyChameleon.getInstance().getGameScreen().setScoreAnimationListener(
                                            new ProgrammaticAnimation.AnimationListener() {
                                        @Override
                                        public void onAnimationComplete() {
                                            CheekyChameleon.getInstance().gotoHighscoreMenu();
                                        }
                                    });
                                    cancel();
                                    return;
                                }
                            }

                            // Receives the number of correct presses so far in this round.
                            CheekyChameleon.getInstance().getAchievementManager().checkHighscore(enteredSequence.size());

                            if(enteredSequence.size() == sequence.size()) {
                                // currentSequenceLength has already been raised when this runs, so
                                // 4 marks the first round, whose sequence held 3 colours, and
                                // score becomes 3. Later rounds grow score with the same formula
                                // generateSequence uses, so it keeps matching the length just
                                // completed: on HARD, 10 becomes 10 + 10 / 10 + 1 = 12, like the
                                // 12-colour sequence.
                                if(currentSequenceLength == 4) {
                                    score = currentSequenceLength - 1;
                                } else {
                                    if(CheekyChameleon.getInstance().getDifficultySelectionScreen().getDifficulty() == Difficulty.EASY) {
                                        score += (score / 40) + 1;
                                    } else if(CheekyChameleon.getInstance().getDifficultySelectionScreen().getDifficulty() == Difficulty.MEDIUM) {
                                        score += (score / 20) + 1;
                                    } else if(CheekyChameleon.getInstance().getDifficultySelectionScreen().getDifficulty() == Difficulty.HARD) {
                                        score += (score / 10) + 1;
                                    }
                                }

                                // sequence is kept so that the next start appends to it.
                                isEnteringSequence = false;
                                enteredSequence.clear();
                                goButton.setVisible(true);
                            }
                            
                            cancel();
                        } else {
                            // First run: show the pressed colour and play its sound.
                            currentTextureKey = colour.getTextureKey();
                            CheekyChameleon.getInstance().getResourceManager().getSound(
                                    colour.getSoundKey()).play(CheekyChameleon.getInstance().getSettingMenu().getMasterVolume(), 1, 0);
                            hasBeenDisplayed = true;
                        }
                    }
                }
            };

            // Delay 0 runs the showing step right away; the clearing step follows 0.3 s later, or
            // later still if paused.
            Timer.schedule(currentlyRunningTask, 0, 0.3f);
        } else if(!isDisplayingButton && !isEnteringSequence && !isPlayingSequence) {
            if(CheekyChameleon.getInstance().getSettingMenu().getVibration())
                Gdx.input.vibrate(46);

            isDisplayingButton = true;

            currentlyRunningTask = new Timer.Task() {
                private boolean hasBeenDisplayed = false;

                @Override
                public void run() {
                    if(!isPaused) {
                        if(!hasBeenDisplayed) {
                            currentTextureKey = colour.getTextureKey();
                            CheekyChameleon.getInstance().getResourceManager().getSound(
                                    colour.getSoundKey()).play(CheekyChameleon.getInstance().getSettingMenu().getMasterVolume(), 1, 0);
                            hasBeenDisplayed = true;
                        } else {
                            //Remove texture
                            currentTextureKey = "";
                            isDisplayingButton = false;

                            cancel();
                        }
                    }
                }
            };

            Timer.schedule(currentlyRunningTask, 0, 0.3f);
        }
    }

    /**
     * Appends random colours until the list reaches currentSequenceLength, keeping colours from
     * earlier rounds, then raises that length for the next round. Integer division keeps the
     * growth at one per round at first: on EASY it becomes two only from length 40 (40 / 40 + 1 =
     * 2), on MEDIUM from 20, and on HARD from 10.
     */
    public void generateSequence() {
        for(int i = sequence.size(); i < currentSequenceLength; i++) {
            // IDLE, the last colour, is never part of a sequence
            int random = (int)(Math.random() * (SequenceColours.values().length - 1));
            sequence.add(SequenceColours.values()[random]);
        }

        if(CheekyChameleon.getInstance().getDifficultySelectionScreen().getDifficulty() == Difficulty.EASY) {
            currentSequenceLength += (currentSequenceLength / 40) + 1;
        } else if(CheekyChameleon.getInstance().getDifficultySelectionScreen().getDifficulty() == Difficulty.MEDIUM) {
            currentSequenceLength += (currentSequenceLength / 20) + 1;
        } else if(CheekyChameleon.getInstance().getDifficultySelectionScreen().getDifficulty() == Difficulty.HARD) {
            currentSequenceLength += (currentSequenceLength / 10) + 1;
        }
    }

    /**
     * Sets up a fresh game: length 3, score 0, no target or entered colours, and the go button
     * shown. currentTextureKey, isPlayingSequence and any running timer tasks are left as they
     * are.
     */
    public void reset() {
        currentSequenceLength = 3;
        score = 0;
        isEnteringSequence = false;
        enteredSequence.clear();
        goButton.setVisible(true);
        sequence.clear();
    }

    @Override
    public void loadResources(ResourceManager resourceManager) {
        TextureLoader.TextureParameter textureParameters = new TextureLoader.TextureParameter();
        textureParameters.minFilter = Texture.TextureFilter.Linear;

        // One texture per colour plus the idle picture, all drawn by render in the colour slot.
        resourceManager.loadTexture("Textures/Chameleons/Blue.png", textureParameters);
        resourceManager.loadTexture("Textures/Chameleons/Pink.png", textureParameters);
        resourceManager.loadTexture("Textures/Chameleons/Green.png", textureParameters);
        resourceManager.loadTexture("Textures/Chameleons/Orange.png", textureParameters);
        resourceManager.loadTexture("Textures/Chameleons/White.png", textureParameters);
        resourceManager.loadTexture("Textures/Chameleons/Yellow.png", textureParameters);
        resourceManager.loadTexture("Textures/Chameleons/Red.png", textureParameters);
        resourceManager.loadTexture("Textures/Chameleons/Purple.png", textureParameters);
        resourceManager.loadTexture("Textures/Chameleons/Idle.png", textureParameters);

        // One sound per colour; none is loaded for idle.
        resourceManager.loadSound("Audio/Game/Buttons/Blue.mp3");
        resourceManager.loadSound("Audio/Game/Buttons/Pink.mp3");
        resourceManager.loadSound("Audio/Game/Buttons/Green.mp3");
        resourceManager.loadSound("Audio/Game/Buttons/Orange.mp3");
        resourceManager.loadSound("Audio/Game/Buttons/White.mp3");
        resourceManager.loadSound("Audio/Game/Buttons/Yellow.mp3");
        resourceManager.loadSound("Audio/Game/Buttons/Red.mp3");
        resourceManager.loadSound("Audio/Game/Buttons/Purple.mp3");

        // The start button sheet is one row of two frames, each 240 by 271.
        ResourceManager.AnimationParameter animationParameters = new ResourceManager.AnimationParameter();
        animationParameters.frameWidth = 240;
        animationParameters.frameHeight = 271;
        animationParameters.sheetColumns = 2;
        animationParameters.sheetRows = 1;
        animationParameters.fps = 0.5f;

        resourceManager.loadAnimation("Textures/Button-Start.png", animationParameters);

        resourceManager.loadBitmapFont("Fonts/Font.fnt");
    }

    @Override
    public void onResourcesLoaded(ResourceManager resourceManager) {
        // The button's own drawable is only the first frame; render draws the current frame of
        // goButtonAnimation at the button's position.
        goButton = new Button(new TextureRegionDrawable(resourceManager.getAnimation("Textures/Button-Start.png").
                getKeyFrames()[0]));
        goButton.setPosition(600, 1100);
        // Clicks reach start through this listener as well as through the touch check in update;
        // start hides the button, so only one of them starts the round.
        goButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                start();
            }
        });

        goButtonAnimation = new AnimationWrapper(resourceManager.getAnimation("Textures/Button-Start.png"));

        // Sets the colour that render draws the score in.
        resourceManager.getBitmapFont("Fonts/Font.fnt").setColor(0.11f, 0.675f, 0.067f, 1);
    }
}
