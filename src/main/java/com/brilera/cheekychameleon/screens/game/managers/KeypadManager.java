/*
 * Slides a keypad sign onto the game screen and places eight clickable regions over its colour
 * keys, each reporting its colour to the sequence manager. loadResources queues the texture, and
 * onResourcesLoaded builds the sign animation and the buttons, so initialize, setAnimationListener
 * and the other methods need that step to have run first. The buttons get update calls only once
 * isSignAnimationComplete reports the sign resting in place, while render draws the sign and every
 * button on each frame. playEndAnimations runs the sign's animation backwards when a game ends.
 */
package com.brilera.cheekychameleon.screens.game.managers;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brilera.cheekychameleon.CheekyChameleon;
import com.brilera.cheekychameleon.screens.game.managers.sequence.SequenceColours;
import com.brilera.cheekychameleon.utils.GameInterface;
import com.brilera.cheekychameleon.utils.InvisibleButton;
import com.brilera.cheekychameleon.utils.ProgrammaticAnimation;
import com.brilera.cheekychameleon.utils.ResourceManager;

public class KeypadManager implements ResourceManager.ResourceManagerInterface, GameInterface {
    /**
     * Moves the keypad texture up to its resting place; its progress decides when the buttons are
     * updated and, through isSignAnimationComplete, when the sequence manager accepts touches.
     */
    private ProgrammaticAnimation signAnimation;

    /**
     * Hit areas for the eight keys, created in onResourcesLoaded and released by dispose.
     */
    private InvisibleButton blueButton;
    private InvisibleButton pinkButton;
    private InvisibleButton greenButton;
    private InvisibleButton orangeButton;
    private InvisibleButton whiteButton;
    private InvisibleButton yellowButton;
    private InvisibleButton redButton;
    private InvisibleButton purpleButton;

    /**
     * signAnimation is created in onResourcesLoaded, so this must be called after resources are
     * loaded.
     */
    public void initialize() {
        signAnimation.playAnimation();
        signAnimation.setPostAnimationDelay(25);
    }

    @Override
    public void resume() {

    }

    @Override
    public void update(float deltaTime) {
        signAnimation.update(deltaTime);

        // Buttons get no updates while the sign is still moving in, or once its Y has dropped
        // below 0 again after playEndAnimations.
        if(isSignAnimationComplete()) {
            blueButton.update(deltaTime);
            pinkButton.update(deltaTime);
            greenButton.update(deltaTime);
            orangeButton.update(deltaTime);
            whiteButton.update(deltaTime);
            yellowButton.update(deltaTime);
            redButton.update(deltaTime);
            purpleButton.update(deltaTime);
        }
    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        // The sign is drawn first so the buttons are layered over it.
        signAnimation.render(spriteBatch);

        blueButton.render(spriteBatch);
        pinkButton.render(spriteBatch);
        greenButton.render(spriteBatch);
        orangeButton.render(spriteBatch);
        whiteButton.render(spriteBatch);
        yellowButton.render(spriteBatch);
        redButton.render(spriteBatch);
        purpleButton.render(spriteBatch);
    }

    @Override
    public void pause() {

    }

    @Override
    public void loadResources(ResourceManager resourceManager) {
        // A linear minification filter smooths the keypad texture when it is drawn scaled down.
        TextureLoader.TextureParameter textureParameters = new TextureLoader.TextureParameter();
        textureParameters.minFilter = Texture.TextureFilter.Linear;
        resourceManager.loadTexture("Textures/Game/Keypad.png", textureParameters);
    }

    @Override
    public void onResourcesLoaded(ResourceManager resourceManager) {
        // This runs twice, through the game screen and through this manager's own registration,
        // so the buttons made the first time are released before they are replaced.
        if(blueButton != null) dispose();

        // The sign starts 1122 units below its resting position at (0, 0).
        signAnimation = new ProgrammaticAnimation(resourceManager.getTexture("Textures/Game/Keypad.png"), 0, -1122,
                0, 0);
        signAnimation.setStepSizeY(1100);

        // Top row: four 200 by 227 keys at Y 720, placed 228 apart from X 300, which leaves a
        // 28-unit gap between neighbours. Each listener hands its colour to the game screen's
        // sequence manager, which decides whether the press counts toward a sequence.
        blueButton = new InvisibleButton(300, 720, 200, 227);
        blueButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                CheekyChameleon.getInstance().getGameScreen().getSequenceManager().enteredColour(SequenceColours.BLUE);
            }
        });
        pinkButton = new InvisibleButton(528, 720, 200, 227);
        pinkButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                CheekyChameleon.getInstance().getGameScreen().getSequenceManager().enteredColour(SequenceColours.PINK);
            }
        });
        greenButton = new InvisibleButton(756, 720, 200, 227);
        greenButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                CheekyChameleon.getInstance().getGameScreen().getSequenceManager().enteredColour(SequenceColours.GREEN);
            }
        });
        orangeButton = new InvisibleButton(984, 720, 200, 227);
        orangeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                CheekyChameleon.getInstance().getGameScreen().getSequenceManager().enteredColour(SequenceColours.ORANGE);
            }
        });
        // Bottom row: same size and 228 spacing at Y 472, but starting at X 285, 15 units left of
        // the top row; its top edge at 472 + 227 = 699 sits 21 units below the top row.
        whiteButton = new InvisibleButton(285, 472, 200, 227);
        whiteButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                CheekyChameleon.getInstance().getGameScreen().getSequenceManager().enteredColour(SequenceColours.WHITE);
            }
        });
        yellowButton = new InvisibleButton(513, 472, 200, 227);
        yellowButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                CheekyChameleon.getInstance().getGameScreen().getSequenceManager().enteredColour(SequenceColours.YELLOW);
            }
        });
        redButton = new InvisibleButton(741, 472, 200, 227);
        redButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                CheekyChameleon.getInstance().getGameScreen().getSequenceManager().enteredColour(SequenceColours.RED);
            }
        });
        purpleButton = new InvisibleButton(969, 472, 200, 227);
        purpleButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                CheekyChameleon.getInstance().getGameScreen().getSequenceManager().enteredColour(SequenceColours.PURPLE);
            }
        });
    }

    /**
     * Reverses the sign; as soon as its Y falls below 0, isSignAnimationComplete turns false and
     * the buttons stop updating.
     */
    public void playEndAnimations() {
        signAnimation.playAnimationInReverse();
    }

    /**
     * Releases only the eight buttons, not the sign animation or its texture; the buttons must
     * already exist, which is why onResourcesLoaded checks blueButton before calling this.
     */
    public void dispose() {
        blueButton.dispose();
        pinkButton.dispose();
        greenButton.dispose();
        orangeButton.dispose();
        whiteButton.dispose();
        yellowButton.dispose();
        redButton.dispose();
        purpleButton.dispose();
    }

    /**
     * The sign animation must already exist, so this also needs onResourcesLoaded to have run.
     */
    public void setAnimationListener(ProgrammaticAnimation.AnimationListener animationListener) {
        signAnimation.setAnimationListener(animationListener);
    }

    /**
     * Completion alone is not enough: the Y test separates the sign resting at 0 or above from a
     * finished state below it, such as one left by the reverse run.
     */
    public boolean isSignAnimationComplete() { return signAnimation.isAnimationComplete() && signAnimation.getCurrentYLocation() >= 0; }
}
