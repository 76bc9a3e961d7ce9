package com.brilera.cheekychameleon.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.brilera.cheekychameleon.CheekyChameleon;
import com.brilera.cheekychameleon.stubs.StandInActionResolver;

/**
 * Starts the game in a desktop window, with the stand-in for the Android platform's services.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        config.title = "Cheeky Chameleon";
        // Portrait 9:16, the shape of the 1440x2560 layout
        config.width = 450;
        config.height = 800;
        new LwjglApplication(new CheekyChameleon(new StandInActionResolver()), config);
    }
}
