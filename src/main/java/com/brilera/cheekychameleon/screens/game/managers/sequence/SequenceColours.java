/*
 * Pairs each chameleon colour with the path of its texture and of its button sound, which callers
 * read through the two getters; the constructor only stores both strings.
 */
package com.brilera.cheekychameleon.screens.game.managers.sequence;

public enum SequenceColours {

    BLUE("Textures/Chameleons/Blue.png", "Audio/Game/Buttons/Blue.mp3"),
    PINK("Textures/Chameleons/Pink.png", "Audio/Game/Buttons/Pink.mp3"),
    GREEN("Textures/Chameleons/Green.png", "Audio/Game/Buttons/Green.mp3"),
    ORANGE("Textures/Chameleons/Orange.png", "Audio/Game/Buttons/Orange.mp3"),
    WHITE("Textures/Chameleons/White.png", "Audio/Game/Buttons/White.mp3"),
    YELLOW("Textures/Chameleons/Yellow.png", "Audio/Game/Buttons/Yellow.mp3"),
    RED("Textures/Chameleons/Red.png", "Audio/Game/Buttons/Red.mp3"),
    PURPLE("Textures/Chameleons/Purple.png", "Audio/Game/Buttons/Purple.mp3"),
    /**
     * IDLE is the only constant given an empty sound key instead of an Audio path like the eight
     * colours above.
     */
    IDLE("Textures/Chameleons/Idle.png", "");

    private String textureKey;
    private String soundKey;

    SequenceColours(String textureKey, String soundKey) {
        this.textureKey = textureKey;
        this.soundKey = soundKey;
    }

    public String getTextureKey() {
        return textureKey;
    }

    public String getSoundKey() {
        return soundKey;
    }
}
