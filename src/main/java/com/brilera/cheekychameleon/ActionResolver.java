package com.brilera.cheekychameleon;

import com.brilera.cheekychameleon.screens.difficultyselection.Difficulty;

/**
 * The platform's services, handed to the game by its launcher: Google Play Games sign-in,
 * achievements and leaderboards, adverts and the "remove ads" purchase.
 */
public interface ActionResolver {
    public enum OperatingSystems {
        ANDROID
    }

    public OperatingSystems getOperatingSystem();

    // Advertisements
    public void showAdvertisements();
    public void displayInterstitialAdvert();
    public void reloadInterstitialAdvertisement();

    // Google Play Games
    public void signInGooglePlayServices();
    public void signOutGooglePlayServices();
    public void signOutExplicit();
    public boolean isSignedInGooglePlayServices();
    public void displayAchievements();
    public void unlockAchievement(String achievementId);
    public void incrementAchievement(String achievementId, int steps);
    public void displayLeaderboards(Difficulty difficulty);
    public void submitScore(int score, Difficulty difficulty);

    // In-app billing
    public boolean hasRemoveAds();
    public void buyRemoveAds();
}
