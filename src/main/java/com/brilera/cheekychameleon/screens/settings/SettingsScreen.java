/*
 * Settings screen that slides a sign holding master-volume and vibration controls into view and
 * saves each change to the libGDX "Settings" preferences. Resources must first be queued by
 * loadResources; onResourcesLoaded then builds the animations, slider and buttons, and show needs
 * those objects to exist. Each frame, render calls update, which moves every control to the sign's
 * current height and updates the buttons. It then draws a fill-viewport background and a
 * fit-viewport UI. The masterVolume and vibration fields mirror the stored values, and every
 * change to them is written and flushed at once.
 */
package com.brilera.cheekychameleon.screens.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brilera.cheekychameleon.ActionResolver;
import com.brilera.cheekychameleon.CheekyChameleon;
import com.brilera.cheekychameleon.utils.InvisibleButton;
import com.brilera.cheekychameleon.utils.ProgrammaticAnimation;
import com.brilera.cheekychameleon.utils.ResourceManager;
import com.brilera.cheekychameleon.utils.Slider;

public class SettingsScreen implements Screen, ResourceManager.ResourceManagerInterface {
  /**
   * Backing store for both settings, under the keys "Master Volume" and "Vibration".
   */
  private final Preferences settingsPreferences;

  private SpriteBatch spriteBatch;
  private ProgrammaticAnimation removeAdsAnimation;
  private ProgrammaticAnimation signAnimation;
  /**
   * Set by resize and passed to both viewports' update on every frame in render.
   */
  private int width;
  private int height;
  /**
   * Loaded in the constructor, falling back to 1 and true when no value has been stored.
   */
  private float masterVolume;
  private boolean vibration;

  private Slider masterVolumeSlider;
  private InvisibleButton masterVolumeDecreaseButton;
  private InvisibleButton masterVolumeIncreaseButton;
  private InvisibleButton vibrationButton;
  private InvisibleButton backButton;
  private InvisibleButton removeAdsButton;
  private InvisibleButton achievementsButton;

  public SettingsScreen() {
    settingsPreferences = Gdx.app.getPreferences("Settings");
    masterVolume = settingsPreferences.getFloat("Master Volume", 1f);
    vibration = settingsPreferences.getBoolean("Vibration", true);
    spriteBatch = new SpriteBatch();
  }

  @Override
  public void show() {
    // Needs onResourcesLoaded to have run, or these fields are still null; the slider is reset
    // from the stored volume each time the screen is shown.
    removeAdsAnimation.playAnimation();
    signAnimation.playAnimation();
    masterVolumeSlider.setValue(masterVolume);
  }

  @Override
  public void resize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public void render(float delta) {
    // Runs before drawing so buttons and the slider are drawn at the sign's position for this
    // frame.
    update(CheekyChameleon.getInstance().getFitCamera(), delta);

    Gdx.gl.glClearColor(0, 0, 0, 1);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

    // Background sizing: with a texture 1540 wide and 2660 high, heightDiff is 100 and
    // correctImageSize is 1440. The square is then drawn at x = -((1440 - 2560) / 2) = 560, using
    // integer division.
    final int heightDiff =
        CheekyChameleon.getInstance().getResourceManager().getTexture(
            "Textures/Background.png").getHeight() - 2560;
    final int correctImageSize =
        CheekyChameleon.getInstance().getResourceManager().getTexture(
            "Textures/Background.png").getWidth() - heightDiff;

    // Two passes, each with its own begin/end: the background uses the fill viewport and camera,
    // then the controls use the fit viewport and camera.
    CheekyChameleon.getInstance().getFillViewport().update(width, height);
    spriteBatch.setProjectionMatrix(CheekyChameleon.getInstance().getFillCamera().combined);
    spriteBatch.begin();

    spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture(
        "Textures/Background.png"), 0 - ((correctImageSize - 2560) / 2), 0,
        correctImageSize, correctImageSize);

    spriteBatch.end();
    CheekyChameleon.getInstance().getFitViewport().update(width, height);
    spriteBatch.setProjectionMatrix(CheekyChameleon.getInstance().getFitCamera().combined);
    spriteBatch.begin();

    signAnimation.render(spriteBatch);
    CheekyChameleon.getInstance().getChameleonAnimationManager().render(spriteBatch);

    masterVolumeSlider.render(spriteBatch);
    masterVolumeDecreaseButton.render(spriteBatch);
    masterVolumeIncreaseButton.render(spriteBatch);

    // The button has no picture of its own here, so the on or off texture is drawn at its position
    // from the current vibration field.
    if (vibration) {
      spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture(
          "Textures/Settings Menu/Vibration-On.png"), vibrationButton.getX(), vibrationButton
          .getY());
    } else {
      spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture(
          "Textures/Settings Menu/Vibration-Off.png"), vibrationButton.getX(), vibrationButton
          .getY());
    }

    // Visibility is decided in update, so the back image only appears once the sign has settled.
    if (backButton.isVisible()) {
      spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture(
          "Textures/Button-Back.png"), backButton.getX(), backButton.getY());
    }

    spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture(
        "Textures/Grass.png"), 0, 0);

    // The remove-ads sign and the achievements sign are drawn only on Android, and update uses the
    // same condition for their buttons.
    if (CheekyChameleon.getInstance().getActionReslover().getOperatingSystem()
        == ActionResolver.OperatingSystems.ANDROID) {
      if (!CheekyChameleon.getInstance().getActionReslover().hasRemoveAds()) {
        removeAdsAnimation.render(spriteBatch);
      }

      spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture(
          "Textures/AchievementSign.png"), achievementsButton.getX(), achievementsButton.getY());
    }

    spriteBatch.end();
  }

  public void update(OrthographicCamera camera, float delta) {
    removeAdsAnimation.update(delta);
    signAnimation.update(delta);

    CheekyChameleon.getInstance().getChameleonAnimationManager().update(delta);

    // The back button becomes visible only when the sign animation reports completion at a y of 0
    // or above; at any other time it is hidden.
    if (signAnimation.isAnimationComplete() && signAnimation.getCurrentYLocation() >= 0) {
      backButton.setIsVisible(true);
    } else {
      backButton.setIsVisible(false);
    }

    // Each control's y is the sign's current y plus a fixed offset, so the y values given in the
    // constructors are replaced every frame. The increase button, for example, is built at 650 but
    // placed at 675.
    masterVolumeDecreaseButton.setY((int) signAnimation.getCurrentYLocation() + 675);
    masterVolumeIncreaseButton.setY((int) signAnimation.getCurrentYLocation() + 675);
    masterVolumeSlider.setY((int) signAnimation.getCurrentYLocation() + 749);
    vibrationButton.setY((int) signAnimation.getCurrentYLocation() + 525);

    masterVolumeDecreaseButton.update(delta);
    masterVolumeIncreaseButton.update(delta);
    vibrationButton.update(delta);
    backButton.update(delta);

    if (CheekyChameleon.getInstance().getActionReslover().getOperatingSystem()
        == ActionResolver.OperatingSystems.ANDROID) {
      if (!CheekyChameleon.getInstance().getActionReslover().hasRemoveAds()) {
        removeAdsButton.update(delta);
      }
      achievementsButton.update(delta);
    }
  }

  @Override
  public void hide() {
  }

  @Override
  public void pause() {
  }

  @Override
  public void resume() {
  }

  @Override
  public void dispose() {
    spriteBatch.dispose();
    masterVolumeSlider.dispose();
    masterVolumeDecreaseButton.dispose();
    masterVolumeIncreaseButton.dispose();
    vibrationButton.dispose();
    backButton.dispose();
    removeAdsButton.dispose();
    achievementsButton.dispose();
  }

  @Override
  public void loadResources(ResourceManager resourceManager) {
    // Background and grass get linear filtering for both minification and magnification; the
    // remaining textures set only the minification filter.
    final TextureLoader.TextureParameter textureBackgroundParameters =
        new TextureLoader.TextureParameter();
    textureBackgroundParameters.minFilter = Texture.TextureFilter.Linear;
    textureBackgroundParameters.magFilter = Texture.TextureFilter.Linear;
    resourceManager.loadTexture("Textures/Background.png", textureBackgroundParameters);
    resourceManager.loadTexture("Textures/Grass.png", textureBackgroundParameters);

    final TextureLoader.TextureParameter textureParameters = new TextureLoader.TextureParameter();
    textureParameters.minFilter = Texture.TextureFilter.Linear;
    resourceManager.loadTexture("Textures/Settings Menu/Remove-Ads-Sign.png", textureParameters);

    resourceManager.loadTexture("Textures/Settings Menu/Sign.png", textureParameters);
    resourceManager.loadTexture("Textures/Settings Menu/Slider.png", textureParameters);
    resourceManager.loadTexture("Textures/Settings Menu/Vibration-On.png", textureParameters);
    resourceManager.loadTexture("Textures/Settings Menu/Vibration-Off.png", textureParameters);
    resourceManager.loadTexture("Textures/AchievementSign.png", textureParameters);
    resourceManager.loadTexture("Textures/Button-Back.png", textureParameters);
  }

  @Override
  public void onResourcesLoaded(ResourceManager resourceManager) {
    // Built with the points (407, 2560) and (407, 2331); the remove-ads button below sits at the
    // second point.
    removeAdsAnimation =
        new ProgrammaticAnimation(resourceManager.getTexture(
            "Textures/Settings Menu/Remove-Ads-Sign.png"), 407, 2560, 407, 2331);
    removeAdsAnimation.setStepSizeY(235f);

    signAnimation =
        new ProgrammaticAnimation(resourceManager.getTexture("Textures/Settings Menu/Sign.png"), 0,
            -1122, 0, 0);
    signAnimation.setStepSizeY(1100f);
    signAnimation.setPostAnimationDelay(40);

    // Tapping it starts the purchase only when remove-ads is not already owned.
    removeAdsButton = new InvisibleButton(407, 2331, 625, 229);
    removeAdsButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (CheekyChameleon.getInstance().getSettingMenu().getVibration()) {
          Gdx.input.vibrate(80);
        }

        if (!CheekyChameleon.getInstance().getActionReslover().hasRemoveAds()) {
          CheekyChameleon.getInstance().getActionReslover().buyRemoveAds();
        }
      }
    });

    masterVolumeDecreaseButton = new InvisibleButton(217, 675, 150, 150);
    masterVolumeDecreaseButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (CheekyChameleon.getInstance().getSettingMenu().getVibration()) {
          Gdx.input.vibrate(64);
        }

        // Values at or below 0.10 are snapped to 0 before decrease. Stepping down from 1 nine
        // times by 0.11111 leaves 0.00001, and this snap absorbs that remainder.
        if (masterVolumeSlider.getValue() <= 0.10) {
          masterVolumeSlider.setValue(0);
        }
        masterVolumeSlider.decrease();
        // After the slider changes, the field is copied from it, the sound manager refreshes its
        // volumes, and the value is flushed to preferences.
        masterVolume = masterVolumeSlider.getValue();
        CheekyChameleon.getInstance().getSoundManager().updateVolumes();
        settingsPreferences.putFloat("Master Volume", masterVolumeSlider.getValue());
        settingsPreferences.flush();
      }
    });

    masterVolumeIncreaseButton = new InvisibleButton(1075, 650, 150, 150);
    masterVolumeIncreaseButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (CheekyChameleon.getInstance().getSettingMenu().getVibration()) {
          Gdx.input.vibrate(80);
        }

        // Same sequence as the decrease button, without the low-value snap.
        masterVolumeSlider.increase();
        masterVolume = masterVolumeSlider.getValue();
        CheekyChameleon.getInstance().getSoundManager().updateVolumes();
        settingsPreferences.putFloat("Master Volume", masterVolumeSlider.getValue());
        settingsPreferences.flush();
      }
    });

    masterVolumeSlider =
        new Slider(resourceManager.getTexture("Textures/Settings Menu/Slider.png"), 387, 749, 665);
    masterVolumeSlider.setMaxValue(1);
    // 0.11111 is close to one ninth, so about nine steps span 0 to the maximum of 1.
    masterVolumeSlider.setStepSize(0.11111f);

    vibrationButton = new InvisibleButton(649, 525, 142, 53);
    vibrationButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // Vibrates only while vibration is still off, so the buzz confirms that it is being
        // switched on.
        if (!CheekyChameleon.getInstance().getSettingMenu().getVibration()) {
          Gdx.input.vibrate(96);
        }

        // setVibration both flips the field and persists it, and render picks the new image on the
        // next frame.
        setVibration(!vibration);
      }
    });

    achievementsButton = new InvisibleButton(1234, 2283, 156, 227);
    achievementsButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (CheekyChameleon.getInstance().getSettingMenu().getVibration()) {
          Gdx.input.vibrate(80);
        }

        CheekyChameleon.getInstance().getActionReslover().displayAchievements();
      }
    });

    // Plays both animations in reverse; when the sign's reverse finishes, the listener switches to
    // the main menu and starts its opening animations.
    backButton = new InvisibleButton(595, 1075, 250, 276);
    backButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (CheekyChameleon.getInstance().getSettingMenu().getVibration()) {
          Gdx.input.vibrate(80);
        }

        removeAdsAnimation.playAnimationInReverse();
        signAnimation.playAnimationInReverse();

        signAnimation.setAnimationListener(new ProgrammaticAnimation.AnimationListener() {
          @Override
          public void onAnimationComplete() {
            CheekyChameleon.getInstance().gotoMainMenu();
            CheekyChameleon.getInstance().getMainMenuScreen().playStartAnimations();
          }
        });
      }
    });
  }

  public float getMasterVolume() {
    return masterVolume;
  }

  /**
   * Only the field and preferences change here; the slider picks up the new value the next time
   * show runs.
   */
  public void setMasterVolume(float masterVolume) {
    this.masterVolume = masterVolume;

    settingsPreferences.putFloat("Master Volume", this.masterVolume);
    settingsPreferences.flush();
  }

  public boolean getVibration() {
    return vibration;
  }

  /**
   * Persists immediately, so the setting survives a restart even if the screen is never disposed.
   */
  public void setVibration(boolean vibration) {
    this.vibration = vibration;

    settingsPreferences.putBoolean("Vibration", this.vibration);
    settingsPreferences.flush();
  }
}
