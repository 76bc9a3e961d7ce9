/*
 * STAND-IN, not the real platform: replaces the Android services behind ActionResolver (Google
 * Play Games sign-in, achievements and leaderboards; adverts; in-app billing) so the game runs on
 * the desktop. It reports ANDROID so the Android-only buttons are drawn and react, keeps the
 * signed-in state, records scores and achievements and prints them when they are displayed,
 * prints a line for each advert, and answers every purchase as unpaid.
 */
package com.brilera.cheekychameleon.stubs;

import com.brilera.cheekychameleon.ActionResolver;
import com.brilera.cheekychameleon.screens.difficultyselection.Difficulty;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInActionResolver implements ActionResolver {
    private boolean isSignedIn = false;
    private final Map<Difficulty, List<Integer>> scores = new EnumMap<>(Difficulty.class);
    // Unlocked achievements count as 1; incremented ones hold their steps
    private final Map<String, Integer> achievements = new LinkedHashMap<>();

    @Override
    public OperatingSystems getOperatingSystem() {
        return OperatingSystems.ANDROID;
    }

    // Advertisements
    @Override
    public void showAdvertisements() {
        System.out.println("[stand-in] banner advert shown");
    }

    @Override
    public void displayInterstitialAdvert() {
        System.out.println("[stand-in] interstitial advert shown");
    }

    @Override
    public void reloadInterstitialAdvertisement() {
        System.out.println("[stand-in] interstitial advert reloaded");
    }

    // Google Play Games
    @Override
    public void signInGooglePlayServices() {
        isSignedIn = true;
        System.out.println("[stand-in] signed in to Play Games");
    }

    @Override
    public void signOutGooglePlayServices() {
        isSignedIn = false;
        System.out.println("[stand-in] signed out of Play Games");
    }

    @Override
    public void signOutExplicit() {
        System.out.println("[stand-in] the player chose to sign out");
    }

    @Override
    public boolean isSignedInGooglePlayServices() {
        return isSignedIn;
    }

    @Override
    public void displayAchievements() {
        System.out.println("[stand-in] achievements: " + achievements);
    }

    @Override
    public void unlockAchievement(String achievementId) {
        achievements.put(achievementId, 1);
    }

    @Override
    public void incrementAchievement(String achievementId, int steps) {
        achievements.merge(achievementId, steps, Integer::sum);
    }

    @Override
    public void displayLeaderboards(Difficulty difficulty) {
        System.out.println("[stand-in] leaderboard " + difficulty + ": " + scores.getOrDefault(difficulty, new ArrayList<>()));
    }

    @Override
    public void submitScore(int score, Difficulty difficulty) {
        scores.computeIfAbsent(difficulty, d -> new ArrayList<>()).add(score);
    }

    // In-app billing: nothing is ever bought here
    @Override
    public boolean hasRemoveAds() {
        return false;
    }

    @Override
    public void buyRemoveAds() {
        System.out.println("[stand-in] remove ads: the purchase did not go through");
    }
}
