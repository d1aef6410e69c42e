/*
 * Checks how the launcher links the game to Play Games, ads, sharing and the AppRate prompt,
 * driving the app through AppHost and Robolectric shadows. The Games, GoogleApiClient, AdView and
 * InterstitialAd classes used here expose recording fields: unlocked, revealed, steps, scores,
 * failSignIn, paused, destroyed. The static ones outlive a test, so they are reset before and
 * after each. Screens the app opens are checked as the intents recorded on the activity's shadow.
 */
package link.foggy.blocks.tower.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.tjeannin.apprate.AppRate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

import link.foggy.block.tower.GdxGame;
import link.foggy.blocks.tower.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final GdxGame game = GdxGame.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Achievements and scores are static collections shared by every test, so each test starts
     * with an empty record.
     */
    @Before
    public void clearGameServer() {
        Games.Achievements.unlocked.clear();
        Games.Achievements.revealed.clear();
        Games.Achievements.steps.clear();
        Games.Leaderboards.scores.clear();
    }

    /**
     * failSignIn is static, so resetting it stops a test that fails sign-in from affecting later
     * ones.
     */
    @After
    public void signInWorksAgain() {
        GoogleApiClient.failSignIn = false;
    }

    /** Sets the network reported from now on; answers the one reported before. */
    private static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(info);
        return before;
    }

    private static GoogleApiClient client(Activity activity) {
        return ReflectionHelpers.getField(activity, "mGoogleApiClient");
    }

    /**
     * Pops the next activity started for a result, giving null when none was started. The sign-in
     * test relies on that null.
     */
    private static ShadowActivity.IntentForResult nextForResult(AppHost app) {
        return shadowOf(app.activity).getNextStartedActivityForResult();
    }

    private void assertShareChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(context.getText(R.string.share_chooser_text), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(context.getText(R.string.share_subject), send.getCharSequenceExtra(Intent.EXTRA_SUBJECT));
        assertEquals(context.getText(R.string.share_body), send.getCharSequenceExtra(Intent.EXTRA_TEXT));
    }

    private void assertMoreGames(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://search?q=pub:Example Studio", intent.getDataString());
    }

    @Test
    public void menuSharesOpensMoreGamesLeaderboardsAndAchievements() {
        AppHost app = AppHost.launchToMenu();
        ShadowActivity activity = shadowOf(app.activity);

        // The menu's image buttons are used by position: 0 opens the share chooser, 1 opens all
        // leaderboards with request code 1, and 2 opens achievements.
        app.tap(app.actors(ImageButton.class).get(0));
        assertShareChooser(activity.getNextStartedActivity());
        app.tap("MoreGamesMenu");
        assertMoreGames(activity.getNextStartedActivity());

        app.tap(app.actors(ImageButton.class).get(1));
        ShadowActivity.IntentForResult started = nextForResult(app);
        assertEquals(Leaderboards.ACTION_VIEW_ALL, started.intent.getAction());
        assertEquals(1, started.requestCode);
        app.tap(app.actors(ImageButton.class).get(2));
        assertEquals(Achievements.ACTION_VIEW, nextForResult(app).intent.getAction());

        // After a disconnect, the leaderboard button reconnects the client and still opens the
        // screen.
        client(app.activity).disconnect();
        app.tap(app.actors(ImageButton.class).get(1));
        assertTrue(client(app.activity).isConnected());
        assertEquals(Leaderboards.ACTION_VIEW_ALL, nextForResult(app).intent.getAction());
    }

    @Test
    public void dialogSharesOpensMoreGamesAndLeaderboardsAndCurrentBoardFollowsTheMode() {
        AppHost app = AppHost.launchToMenu();
        // showGame(-1) starts the random puzzle, and the dialog is shown directly. Its Share,
        // MoreGames and Leaderboards buttons must start the same intents as the menu's.
        game.showGame(-1);
        app.frame();
        game.showDialog(false);
        app.frame();
        ShadowActivity activity = shadowOf(app.activity);

        app.tap("Share");
        assertShareChooser(activity.getNextStartedActivity());
        app.tap("MoreGames");
        assertMoreGames(activity.getNextStartedActivity());
        app.tap("Leaderboards");
        assertEquals(Leaderboards.ACTION_VIEW_ALL, nextForResult(app).intent.getAction());

        // The leaderboard opened depends on the mode being played: one id after showGame(-1),
        // another after showGame(0). An intent for the level id is still started while
        // disconnected.
        game.showCurrentLeaderboard();
        assertEquals("CgkI-uPGkPYIEAIQAQ", nextForResult(app).intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
        game.showGame(0);
        game.showCurrentLeaderboard();
        assertEquals("CgkI-uPGkPYIEAIQAg", nextForResult(app).intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));

        client(app.activity).disconnect();
        game.showCurrentLeaderboard();
        assertEquals("CgkI-uPGkPYIEAIQAg", nextForResult(app).intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void pendingScreensOpenOnceSignInSucceedsAchievementsFirst() {
        // With sign-in set to fail, launching starts the sign-in screen for a result with request
        // code 9001. While signed out, taps on achievements and then leaderboards start nothing.
        // Once an OK result comes back and sign-in succeeds, exactly one screen opens:
        // achievements, the first one tapped.
        GoogleApiClient.failSignIn = true;
        AppHost app = AppHost.launchToMenu();
        ShadowActivity.IntentForResult signIn = nextForResult(app);
        assertEquals(GoogleApiClient.ACTION_SIGN_IN, signIn.intent.getAction());
        assertEquals(9001, signIn.requestCode);

        app.tap(app.actors(ImageButton.class).get(2));
        app.tap(app.actors(ImageButton.class).get(1));
        assertNull(nextForResult(app));

        GoogleApiClient.failSignIn = false;
        shadowOf(app.activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        assertEquals(Achievements.ACTION_VIEW, nextForResult(app).intent.getAction());
        assertNull(nextForResult(app));
    }

    @Test
    public void solvedLevelsAndRandomPuzzlesGoToPlayGamesOnlyWhenConnected() {
        // The saved next level is written before launch so that the game starts with the value 24.
        context.getSharedPreferences("link.foggy.blocks.tower", 0).edit().putInt("nextLevel", 24).commit();
        AppHost app = AppHost.launchToMenu();

        // Solving level 24 unlocks exactly three achievements and reveals a fourth. It submits 25,
        // the level index plus one, to the leaderboard that level mode uses.
        game.showGame(24);
        game.levelSolved();
        assertEquals(new HashSet<>(Arrays.asList("CgkI-uPGkPYIEAIQAw", "CgkI-uPGkPYIEAIQBA", "CgkI-uPGkPYIEAIQBQ")),
                Games.Achievements.unlocked);
        assertTrue(Games.Achievements.revealed.contains("CgkI-uPGkPYIEAIQCQ"));
        assertEquals(25L, (long) Games.Leaderboards.scores.get("CgkI-uPGkPYIEAIQAg"));

        // Two random-puzzle solves unlock one achievement. They also give two steps to each of two
        // incremental achievements and a score of 2 on the random-mode leaderboard.
        game.showGame(-1);
        game.levelSolved();
        game.levelSolved();
        assertTrue(Games.Achievements.unlocked.contains("CgkI-uPGkPYIEAIQBg"));
        assertEquals(2, (int) Games.Achievements.steps.get("CgkI-uPGkPYIEAIQBw"));
        assertEquals(2, (int) Games.Achievements.steps.get("CgkI-uPGkPYIEAIQCA"));
        assertEquals(2L, (long) Games.Leaderboards.scores.get("CgkI-uPGkPYIEAIQAQ"));

        // While disconnected, a solve submits nothing, so the random-mode score stays 2.
        client(app.activity).disconnect();
        game.levelSolved();
        assertEquals(2L, (long) Games.Leaderboards.scores.get("CgkI-uPGkPYIEAIQAQ"));
    }

    @Test
    public void adsFollowTheActivityAndInterstitialsLetTheGameGoOn() {
        AppHost app = AppHost.launchToMenu();
        // The banner and interstitial are private launcher fields, read by reflection to check
        // their recorded state.
        AdView banner = ReflectionHelpers.getField(app.activity, "adView");
        InterstitialAd interstitial = ReflectionHelpers.getField(app.activity, "interstitial");

        // Online, the interstitial is loaded by the time a level starts. gameState 1 is expected
        // both here and later when nothing loaded.
        game.showGame(0);
        assertEquals(1, game.gameState);
        assertTrue(interstitial.isLoaded());

        // Activity pause and resume reach the banner, and music plays again one frame after
        // resume. Destroying the activity destroys the banner.
        app.controller.pause();
        assertTrue(banner.paused);
        app.controller.resume();
        app.frame();
        assertFalse(banner.paused);
        assertTrue(app.musicPlaying());
        app.controller.pause().stop().destroy();
        assertTrue(banner.destroyed);

        // With no active network, the next launch loads no interstitial, yet starting a level
        // still works.
        network(null);
        app = AppHost.launchToMenu();
        interstitial = ReflectionHelpers.getField(app.activity, "interstitial");
        assertFalse(interstitial.isLoaded());
        game.showGame(0);
        assertEquals(1, game.gameState);
    }

    @Test
    public void cancelledSignInTurnsAutologinOffOnlineUntilALaterConnection() {
        // Autologin is kept in preferences named perf.dat. Reading it with a default of true shows
        // only that it was not saved false, so a cancel while offline leaves it alone.
        SharedPreferences saved = context.getSharedPreferences("perf.dat", 0);
        GoogleApiClient.failSignIn = true;
        AppHost app = AppHost.launch();
        // network(null) returns the online info so it can be restored once the offline cancel is
        // done.
        NetworkInfo online = network(null);
        shadowOf(app.activity).receiveResult(nextForResult(app).intent, Activity.RESULT_CANCELED, null);
        assertTrue(saved.getBoolean("autologin", true));
        network(online);

        // Cancelled while online, sign-in saves autologin false and shows the signin_failure
        // alert.
        app = AppHost.launch();
        shadowOf(app.activity).receiveResult(nextForResult(app).intent, Activity.RESULT_CANCELED, null);
        assertFalse(saved.getBoolean("autologin", true));
        assertEquals(context.getString(R.string.signin_failure),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        GoogleApiClient.failSignIn = false;
        // With autologin off, a launch leaves the client field null. Tapping leaderboards creates
        // and connects a client and saves autologin true; the default here is false, so the read
        // proves the write.
        app = AppHost.launchToMenu();
        assertNull(client(app.activity));
        app.tap(app.actors(ImageButton.class).get(1));
        assertTrue(saved.getBoolean("autologin", false));
    }

    @Test
    public void ratingPromptAfterThreeLaunchesAndThreeDaysUntilRatedOrRefused() {
        // AppRate keeps its launch count, first-launch time and flags in its own preferences.
        // Backdating the first launch by four days makes the third launch show a new prompt.
        SharedPreferences rate = context.getSharedPreferences(AppRate.PREFS_NAME, 0);
        AppHost.launch();
        AppHost.launch();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        rate.edit().putLong(AppRate.KEY_FIRST_LAUNCH, System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        AppHost.launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, prompt);
        assertEquals(context.getString(R.string.rating_dialog_header), shadowOf(prompt).getTitle().toString());
        assertEquals(context.getString(R.string.rating_dialog_body), shadowOf(prompt).getMessage().toString());

        // After the neutral button, the prompt shows again on the next launch. After the negative
        // button, no later launch brings a new dialog.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.launch();
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.launch();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

        // A cleared store with a count of 5 and a first launch of 1 ms makes the prompt due at
        // once. Its positive button opens the store page for the app's package, and no prompt
        // follows.
        rate.edit().clear().putLong(AppRate.KEY_LAUNCH_COUNT, 5).putLong(AppRate.KEY_FIRST_LAUNCH, 1).commit();
        AppHost.launch();
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=link.foggy.blocks.tower.android", store.getDataString());
        AppHost.launch();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

        // With the crash flag set, no prompt appears even though both count and age are due.
        rate.edit().clear().putLong(AppRate.KEY_LAUNCH_COUNT, 5).putLong(AppRate.KEY_FIRST_LAUNCH, 1)
                .putBoolean(AppRate.KEY_APP_CRASHED, true).commit();
        AppHost.launch();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }
}
