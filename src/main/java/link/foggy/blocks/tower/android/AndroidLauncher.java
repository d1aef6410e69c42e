/*
 * Hosts the libGDX game in an Android activity. Before the game starts it fills Sizes from
 * dimension resources, places the game view under a smart banner anchored to the bottom, and
 * preloads an interstitial. The game reaches Android through a GameListener for store links,
 * sharing, ads, achievements and leaderboards. Play Games actions run at once when the client is
 * connected; otherwise the wanted screen is recorded in the *Once fields and the client connects,
 * so onConnected can open it. A stored "autologin" flag decides whether the client is built in
 * onCreate and connected in onStart.
 */
package link.foggy.blocks.tower.android;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.tjeannin.apprate.AppRate;

import link.foggy.block.tower.Constants;
import link.foggy.block.tower.GdxGame;
import link.foggy.block.tower.Sizes;

/**
 * The activity implements both client callback interfaces itself, so buildGoogleApiClient can
 * register it for connection success, suspension and failure.
 */
public class AndroidLauncher extends AndroidApplication implements
        //Game server "API"
		GoogleApiClient.ConnectionCallbacks
		, GoogleApiClient.OnConnectionFailedListener
{
    private View fakeButton;
    /**
     * Preference store "perf.dat"; in the shown code it holds only the autologin flag, which is
     * read in onCreate and rewritten after sign-in succeeds or is refused.
     */
    private SharedPreferences savedData;
    private RelativeLayout layout;
    private Tracker     mTracker;
    private AdView adView;
    private InterstitialAd interstitial;
    private AdRequest adRequestI;
    /**
     * Cleared on the first focus change, so the rating prompt is set up at most once per activity
     * instance.
     */
    private boolean once = true;
	/**
	 * Set when showAchievements had to start a connection; onConnected consumes it and checks it
	 * before showLeaderboardsOnce.
	 */
	private boolean showAchievementsOnce = false;
	private boolean showLeaderboardsOnce=false;
	/** The board showCurrentLeaderboard asked for; null opens all leaderboards. */
	private String leaderboardOnce = null;
	/**
	 * Defaults to true so a first launch signs in automatically; onCreate replaces it with the
	 * stored value before any client is built.
	 */
	private boolean autologin = true;

    public synchronized Tracker getDefaultTracker() {
        return mTracker;
    }


	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Mode 0 is MODE_PRIVATE. A stored false overrides the default, so a player who refused
        // sign-in is not signed in automatically on later launches.
        savedData = getSharedPreferences("perf.dat", 0);
		autologin = savedData.getBoolean("autologin", autologin);

        // All Sizes values are filled in before the game instance is created further down.
        Sizes.bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(this);

        Sizes.logoFontSize = getResources().getDimension(R.dimen.logoFontSize);
        Sizes.snowflackeScale = getResources().getDimension(R.dimen.snowflackeScale);
        Sizes.menuButtonSize = getResources().getDimension(R.dimen.menuButtonSize);
        Sizes.dialogElementsPadding = getResources().getDimension(R.dimen.dialogElementsPadding);
        // The resource is divided by 10, so a 15dp dimension on a screen with density 1 gives 15
        // pixels and a scale of 1.5.
        Sizes.bonusScale = getResources().getDimension(R.dimen.bonusScale) / 10;
        Sizes.HelpLabelsTextSize = getResources().getDimension(R.dimen.labelTextSize);
        Sizes.HelpPadding = getResources().getDimension(R.dimen.HelpPadding);
        Sizes.cellScoreBorderWidth = getResources().getDimension(R.dimen.cellScoreBorderWidth);
        Sizes.fontBorderWidth = getResources().getDimension(R.dimen.fontBorderWidth);
        Sizes.scrollWidth = getResources().getDimension(R.dimen.scrollWidth);

		layout = new RelativeLayout(this);
        // requestWindowFeature has to come before setContentView, which runs at the end of
        // onCreate; the flags give a full-screen window without a title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);


        // Exceptions while creating the banner are ignored so that ad problems do not stop the
        // activity from starting.
        try {
		// Create the adView
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adView.setAdSize(AdSize.SMART_BANNER);
		} catch (Exception e){}
		try {
        // Create an ad.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        //Interstitial Test request
        adRequestI = new AdRequest.Builder()
                 .addTestDevice("224C689DFDC94DBFF1638361B99C871D")
                 .addTestDevice("A7CF48D1724B4581106F4D737A27BE39")
                 .build();

        // Set the AdListener.
        interstitial.setAdListener(new AdListener() {
            // When an interstitial closes, the next one is requested and the game screen is shown
            // again. This matches what showInterstitial does when no ad is ready.
            @Override
            public void onAdClosed() {
                interstitial.loadAd(adRequestI);
                GdxGame.getInstance().gameScreen.show();
                GdxGame.getInstance().gameState = Constants.GAME_IS_SHOWN;
            }

        });

        // The first interstitial is preloaded here so that showInterstitial can usually display
        // one immediately.
        interstitial.loadAd(adRequestI);
		} catch (Exception e){}
        // GDX PART
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// getInstance receives the listener through which the game calls into Android; the view it
		// returns is added to the layout below.
		View gameView = initializeForView(GdxGame.getInstance(new GdxGame.GameListener() {

            @Override
            public void moreGames() {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://search?q=pub:Example Studio"));
                // The exception is caught for the case where no app can handle the market: scheme.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {}
            }

            @Override
            public void share() {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.share_subject));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.share_body)); //Your sharing text.

                // The chooser lets the player pick the app that receives the shared text.
                startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share_chooser_text))); //Show the popup.
            }

            @Override
            public void exitApp() {
                // The task is sent to the background instead of finishing the activity, so the
                // activity and the game stay in memory.
                moveTaskToBack(true);
            }

            @Override
            public void showAchievements() {
				// When connected, the achievements screen opens directly. Otherwise the request is
				// marked, any pending leaderboard request is cleared, and the client connects; if
				// autologin was off and no client exists yet, the client is built first.
				if (mGoogleApiClient!=null&&mGoogleApiClient.isConnected()) {
					// Request code 1 differs from RC_SIGN_IN, so onActivityResult passes this
					// result straight to the superclass.
					startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 1);
				} else {
					if (mGoogleApiClient!=null){
						// Setting mSignInClicked lets onConnectionFailed start the sign-in
						// resolution even after the automatic attempt has been used up.
						mSignInClicked = true;
						showAchievementsOnce=true;
						showLeaderboardsOnce=false;
						mGoogleApiClient.connect();
					} else {
						buildGoogleApiClient();
						mSignInClicked = true;
						showAchievementsOnce=true;
						showLeaderboardsOnce=false;
						mGoogleApiClient.connect();
					}
				}
            }

            @Override
            public void showLeaderboards() {
                if (mGoogleApiClient!=null&&mGoogleApiClient.isConnected()) {
					// This calls the activity's showLeaderboards, not the listener's own method of
					// the same name.
					AndroidLauncher.this.showLeaderboards();
				} else {
					// Clearing leaderboardOnce makes onConnected open the list of all leaderboards
					// rather than one specific board.
					leaderboardOnce=null;
					if (mGoogleApiClient!=null){
                        mSignInClicked = true;
						showLeaderboardsOnce=true;
                        mGoogleApiClient.connect();
                    } else {
						buildGoogleApiClient();
                        mSignInClicked = true;
						showLeaderboardsOnce=true;
						mGoogleApiClient.connect();
                    }
				}
            }

            @Override
            public void showInterstitial()
            {
                try {
                    // The interstitial is only touched inside a Runnable posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // If no ad is ready, the game resumes at once. When an ad is shown,
                            // resuming is left to onAdClosed, and loadAd starts fetching the next
                            // ad.
                            if (interstitial.isLoaded()) {
                                interstitial.show();
                                interstitial.loadAd(adRequestI);
                            } else {
                                GdxGame.getInstance().gameScreen.show();
                                GdxGame.getInstance().gameState = Constants.GAME_IS_SHOWN;
                            }
                        }
                    });
                } catch (Exception e) {}
            }

            @Override
            public void newLevel(int num)
            {
                // Each level threshold unlocks the previous tier's achievement and reveals the
                // next. For num 25, the tiers up to 25 are unlocked and the one for 50 is
                // revealed. Nothing is sent when the player is not signed in.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
					Games.Achievements.unlock(mGoogleApiClient, "CgkI-uPGkPYIEAIQAw");
					if (num >= 1 )
					{ Games.Achievements.reveal(mGoogleApiClient, "CgkI-uPGkPYIEAIQBA");}
					if (num >= 10 )
					{Games.Achievements.unlock(mGoogleApiClient, "CgkI-uPGkPYIEAIQBA");
					Games.Achievements.reveal(mGoogleApiClient, "CgkI-uPGkPYIEAIQBQ");}
					if (num >= 25 )
					{Games.Achievements.unlock(mGoogleApiClient, "CgkI-uPGkPYIEAIQBQ");
					Games.Achievements.reveal(mGoogleApiClient, "CgkI-uPGkPYIEAIQCQ");}
					if (num >= 50 )
					{Games.Achievements.unlock(mGoogleApiClient, "CgkI-uPGkPYIEAIQCQ");}

					// The level count goes to the leaderboard shown when showCurrentLeaderboard is
					// called with false.
					Games.Leaderboards.submitScore(mGoogleApiClient, "CgkI-uPGkPYIEAIQAg", num);
				}
            }

            @Override
            public void newRandomPuzzle() {
				// Each generated puzzle unlocks one achievement and adds one step to two
				// incremental achievements.
				if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Games.Achievements.unlock(mGoogleApiClient, "CgkI-uPGkPYIEAIQBg");
                    Games.Achievements.increment(mGoogleApiClient,"CgkI-uPGkPYIEAIQBw",1);
					Games.Achievements.increment(mGoogleApiClient,"CgkI-uPGkPYIEAIQCA",1);
					// Read the player's current score and submit it increased by one
					Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient, "CgkI-uPGkPYIEAIQAQ", LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
							.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
								@Override
								public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
									// The leaderboard works as a counter: the player's all-time
									// public score plus one is submitted, so 41 becomes 42. When
									// no score is returned, 1 is submitted.
									if (scoreResult != null && scoreResult.getScore() != null) {
										Games.Leaderboards.submitScore(mGoogleApiClient, "CgkI-uPGkPYIEAIQAQ", scoreResult.getScore().getRawScore() + 1);
									} else {
										Games.Leaderboards.submitScore(mGoogleApiClient, "CgkI-uPGkPYIEAIQAQ", 1);
									}
								}
							});
                }
            }

            @Override
            public void showCurrentLeaderboard(boolean primary)
            {
                // primary selects the board that newRandomPuzzle counts on; false selects the
                // board that gets the level number.
                if (mGoogleApiClient!=null&&mGoogleApiClient.isConnected()) {
                    if(primary)
                    {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, "CgkI-uPGkPYIEAIQAQ"), 1);
                    } else {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, "CgkI-uPGkPYIEAIQAg"), 1);
                    }
                } else {
                    // The chosen board is remembered so onConnected can open it once sign-in
                    // completes.
                    leaderboardOnce = primary ? "CgkI-uPGkPYIEAIQAQ" : "CgkI-uPGkPYIEAIQAg";
                    if (mGoogleApiClient!=null){
                        mSignInClicked = true;
                        showLeaderboardsOnce=true;
                        mGoogleApiClient.connect();
                    } else {
                        buildGoogleApiClient();
                        mSignInClicked = true;
                        showLeaderboardsOnce=true;
                        mGoogleApiClient.connect();
                    }
                }
            }
        }), config);

		// anchor the banner to the bottom of the screen
		final RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The banner fills the full width and is pinned to the bottom edge of the RelativeLayout.
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // A transparent background keeps the game view beneath visible around the ad.
        adView.setBackgroundColor(Color.TRANSPARENT);

        AdRequest request = new AdRequest.Builder()
                .addTestDevice("224C689DFDC94DBFF1638361B99C871D")
                .addTestDevice("A7CF48D1724B4581106F4D737A27BE39")
                .build();
        adView.loadAd(request);

        // Keeps the screen from dimming while the game is shown.
        layout.setKeepScreenOn(true);

		layout.addView(gameView);
		// The banner is added after the game view, so it is drawn on top of it.
		layout.addView(adView, adParams);
		setContentView(layout);
		
		// Only the client is built here. Connecting happens in onStart, which runs after onCreate
		// and relies on the client built here when autologin is on.
		if (autologin){	
			buildGoogleApiClient();
		}

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (once) {
            once = false;
            // Offline launches skip the rating setup. Because once is already cleared, the setup
            // is not retried for this instance.
            if (isNetworkAvailable()) {
                // The dialog cannot be cancelled, so the player has to choose rate, no or later.
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.rating_dialog_header)
                        .setCancelable(false)
                        .setMessage(R.string.rating_dialog_body)
                        .setPositiveButton(R.string.rating_dialog_rate, null)
                        .setNegativeButton(R.string.rating_dialog_no, null)
                        .setNeutralButton(R.string.rating_dialog_later, null);

                // AppRate is given its thresholds: at least 3 days and 3 launches, and no prompt
                // if the app has crashed.
                new AppRate(this)
                        .setShowIfAppHasCrashed(false)
                              .setMinDaysUntilPrompt(3)
                        .setMinLaunchesUntilPrompt(3)
                        .setCustomDialog(builder)
                        .init();
            }
        }
    }
	
    /**
     * Any active network counts, whether or not it is connected; only a null result means there is
     * no network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
    
	@Override
	protected void onResume() {
        // The try blocks keep the lifecycle calls from failing when the banner was not created in
        // onCreate.
        try {
            adView.resume();
        } catch (Exception e) {}
		super.onResume();
	}

	@Override
	protected void onPause() {
        try {
            adView.pause();
        } catch (Exception e) {}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
        try {
            adView.destroy();
        } catch (Exception e) {}
		super.onDestroy();
	}

	
	//Game server "API"
	private GoogleApiClient mGoogleApiClient;
	// variable to track event resolution.
	private static int RC_SIGN_IN = 9001;
    // Track whether the sign-in button has been clicked so that we know to resolve
    // all issues preventing sign-in without waiting.
    private boolean mSignInClicked = false;
	
	// Automatically start the sign-in flow when the Activity starts
	private boolean mAutoStartSignInFlow = true;
	
	// Whether to resolve a connection failure upon receiving an intent.
	private boolean mResolvingConnectionFailure = false;
	
	/**
	 * With autologin on, onCreate has already built the client, so it connects each time the
	 * activity becomes visible.
	 */
	@Override
    protected void onStart() {
        super.onStart();
        if (autologin){	
        	mGoogleApiClient.connect(); } }

	/**
	 * The client disconnects whenever the activity stops; the null check covers sessions in which
	 * no client was built.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mGoogleApiClient != null)
			{ mGoogleApiClient.disconnect(); } }

	/**
	 * A successful connection writes autologin=true to preferences, so a player who signed in from
	 * a menu button is signed in automatically on later launches. At most one pending screen then
	 * opens, achievements first; its flag is cleared before opening so that a later reconnect does
	 * not open it again.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		if (!autologin){
			SharedPreferences.Editor ed = savedData.edit();
			ed.putBoolean("autologin", true);
			ed.apply();
		}
		if (showAchievementsOnce)
		{ 	showAchievementsOnce=false;
			startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 1);
		}else {
			if (showLeaderboardsOnce)
			{ 	showLeaderboardsOnce=false;
				if (leaderboardOnce != null) {
					startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderboardOnce), 1);
				} else {
					showLeaderboards(); } } } }

    /**
     * After a suspension the client reconnects only when autologin is on.
     */
    @Override
    public void onConnectionSuspended(int i) {
        if (autologin){	
        	mGoogleApiClient.connect(); } }

    @Override
    protected void onActivityResult(int requestCode, int responseCode,
                                    Intent intent) {
        // Only the result of the sign-in resolution is handled here. RESULT_OK retries the
        // connection. A refusal while online stores autologin=false, so onCreate and onStart stop
        // signing in; while offline the flag is kept, so the next launch tries again.
        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
                if (responseCode == RESULT_OK) {
                    mGoogleApiClient.connect();
                } else {
                	if (isNetworkAvailable()){
                		autologin=false;
                		SharedPreferences.Editor ed = savedData.edit();
                		ed.putBoolean("autologin", autologin);
                		ed.apply();
    					savedData = getSharedPreferences("perf.dat", 0);
    					autologin = savedData.getBoolean("autologin", true);
                	}
                    BaseGameUtils.showActivityResultError(this,
                            requestCode, responseCode, R.string.signin_failure);
                }
        }
        super.onActivityResult(requestCode, responseCode, intent);
    }
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Only one resolution runs at a time. One starts on the first failure in the activity's
		// life or after a request made by the player; later automatic failures are ignored until
		// the player asks again.
		if (mResolvingConnectionFailure) {
			// Already resolving
			return;
		}
		// If the sign in button was clicked or if auto sign-in is enabled,
		// launch the sign-in flow
		if (mSignInClicked || mAutoStartSignInFlow) {
			mAutoStartSignInFlow = false;
			mSignInClicked = false;
			mResolvingConnectionFailure = true;

			// Attempt to resolve the connection failure using BaseGameUtils.
			// The R.string.signin_other_error value should reference a generic
			// error string in your strings.xml file, such as "There was
			// an issue with sign in, please try again later."
			if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient,
					result, RC_SIGN_IN, getResources().getString(R.string.signin_other_error) )) {
				// When the failure cannot be resolved, the flag is reset so that a later request
				// can try again.
				mResolvingConnectionFailure = false;
			}
		}
	}

	/**
	 * The client requests the Games API with its scope and reports back to this activity. Each
	 * connect call in this class either checks for an existing client or follows a call to this
	 * method.
	 */
	public void buildGoogleApiClient (){
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Games.API)
					.addScope(Games.SCOPE_GAMES).build();
	}

	/**
	 * Opens the list of all leaderboards. The listener uses it when already connected, and
	 * onConnected uses it when no specific board was requested.
	 */
	public void showLeaderboards(){
		startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), 1);
	}
}
