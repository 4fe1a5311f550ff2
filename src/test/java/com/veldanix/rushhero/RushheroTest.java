/*
 * Drives Helper's static entry points the way native game code would, against a rushhero activity
 * that Robolectric creates and runs through onCreate, then inspects what the activity holds: the
 * banner view, started intents, shown dialogs, the Store and the GameHelper. Helper's bound
 * objects are read by reflection from its static fields activity_ and GHelper_. Main-looper posts
 * such as sign-in take effect only once the looper is idled. The static hasAds flag is shared by
 * every test, so it is reset after each one.
 */
package com.veldanix.rushhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.Store;
import com.google.example.games.basegameutils.GameHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortaza.lib.Helper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Calls Helper as the game's native side does, once Android has started rushhero. */
@RunWith(RobolectricTestRunner.class)
public class RushheroTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets a fresh activity, and
     * its onCreate binds that activity to Helper again.
     */
    private final rushhero activity = Robolectric.setupActivity(rushhero.class);

    @After
    public void adsOn() {
        // Without this reset, a test that turns ads off would leave banner, interstitial and
        // remove-ads results changed for the tests that run after it.
        rushhero.hasAds = true;
    }

    private String nextStartedData() {
        // Pops the oldest intent the activity has started, so successive calls see successive
        // starts in order.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void launcherStartsRushheroWhichBindsHelper() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(activity.getPackageName());
        assertEquals(rushhero.class.getName(),
                activity.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        // Shows that Helper.init stored the activity itself in Helper's static field.
        assertSame(activity, ReflectionHelpers.getStaticField(Helper.class, "activity_"));
        assertTrue(activity.getAdView().isShown());
        assertSame(Looper.getMainLooper(), rushhero.handle.getLooper());
    }

    @Test
    public void gameStatesOneAndTwoHideAndShowTheBannerOnlyWhileAdsAreOn() {
        View banner = activity.getAdView();
        // Game state 1 hides the banner and state 2 shows it again, but only while hasAds is true;
        // with ads off, state 1 leaves the banner visible.
        Helper.setGameState(1);
        assertEquals(View.GONE, banner.getVisibility());
        Helper.setGameState(2);
        assertEquals(View.VISIBLE, banner.getVisibility());
        rushhero.hasAds = false;
        Helper.setGameState(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void signInRunsOnTheMainLooperAndThenRoundEndSubmitsTheBestScore() {
        GameHelper games = ReflectionHelpers.getStaticField(Helper.class, "GHelper_");
        // The second record value, 12.9, is the one that goes to the leaderboard; the round end at
        // state 4 submits nothing while the player is signed out.
        Helper.setRecord(0, 12.9f, 3f, 0f, 0f, 0f);
        Helper.setGameState(4);
        assertTrue(games.getGamesClient().scores.isEmpty());

        // Button 1 only posts the sign-in to rushhero.handle, so the player is still signed out
        // until the main looper is idled.
        Helper.setButtonState(1);
        assertFalse(games.isSignedIn());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(games.isSignedIn());
        Helper.setGameState(4);
        // 12.9 arrives as 12, so the score is truncated toward zero rather than rounded.
        assertEquals(Long.valueOf(12), games.getGamesClient().scores.get("YOUR_LEADERBOARD_ID"));
    }

    @Test
    public void theInterstitialShowsOnceInSixRoundEndsWhileAdsAreOn() {
        int shown = ShadowDialog.getShownDialogs().size();
        rushhero.hasAds = false;
        // With ads off, six round ends show no dialog; with ads on, six more show exactly one
        // interstitial dialog.
        for (int i = 0; i < 6; i++) Helper.setGameState(4);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        rushhero.hasAds = true;
        for (int i = 0; i < 6; i++) Helper.setGameState(4);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aPurchaseAsksTheStoreWhichAnswersUnpaid() {
        // A paid answer would call the native nativeSetPurchaseCount, which is not loaded here.
        Helper.purchaseIAP(2);
        Store store = ReflectionHelpers.getField(activity, "store");
        // The tag 2 reaches buyCherries and becomes the product name cherries_2; the Store answers
        // unpaid, so nothing is counted.
        assertEquals("cherries_2", store.asked);
    }

    @Test
    public void statesAreStoredAndAnUnknownGameStateDoesNothingElse() {
        // An unknown state such as 9 is still stored and returned, but it neither hides the banner
        // nor starts any activity.
        Helper.setGameState(9);
        assertEquals(9, Helper.getGameState());
        assertTrue(activity.getAdView().isShown());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Helper.setPhoneState(3);
        assertEquals(3, Helper.getPhoneState());
        // get_RemoveAds is the inverse of hasAds: 0 while ads are on, 1 once they are off.
        assertEquals(0, Helper.get_RemoveAds());
        rushhero.hasAds = false;
        assertEquals(1, Helper.get_RemoveAds());
    }

    @Test
    public void storeButtonsOpenTheirStorePages() {
        Helper.setButtonState(2);
        // Button 2 opens this app's own store page, while button 7 and gotodownload_Android both
        // open the other package's page.
        assertEquals("market://details?id=com.veldanix.rushhero", nextStartedData());
        Helper.setButtonState(7);
        assertEquals("market://details?id=com.veldanix.stickhero", nextStartedData());
        Helper.gotodownload_Android();
        assertEquals("market://details?id=com.veldanix.stickhero", nextStartedData());
    }

    @Test
    public void makerButtonOpensTheAppPageOrElseTheWebPage() {
        Helper.setButtonState(8);
        // Robolectric records any started intent by default, so the app-page URI is accepted
        // first.
        assertEquals("fb://page/503287153144438", nextStartedData());

        // From here, starting an intent that no activity resolves fails; only the web URI gets a
        // resolver, so the app page fails and the web page is started instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ketchappgames"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        Helper.setButtonState(8);
        assertEquals(web.getDataString(), nextStartedData());
    }

    @Test
    public void shareWritesTheImageAndOffersTheTruncatedScoreInTheLanguage() {
        // The third record value, 7.8, feeds the share text and appears truncated as 7.
        Helper.setRecord(0, 0f, 7.8f, 0f, 0f, 0f);
        // Button 3 writes the share image to external storage, attaches it as the stream, and
        // offers an English chooser; button 4 offers the same share with Chinese text.
        Helper.setButtonState(3);
        File image = new File(Environment.getExternalStorageDirectory(), "Veldanix_RH/share_icon.png");
        assertTrue(image.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("SHARE", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("I scored 7 points"));
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));

        Helper.setButtonState(4);
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("分享好友", chooser.getStringExtra(Intent.EXTRA_TITLE));
        share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("玩了7步"));
    }

    @Test
    public void savedDataReadsBackAndAMissingKeyReadsEmpty() {
        Helper.saveData("level", "5");
        assertEquals("5", Helper.readData("level"));
        // A key that was never saved reads back as an empty string, not null.
        assertEquals("", Helper.readData("missing"));
    }

    @Test
    public void urlEncodeUsesUtf8FormEncoding() {
        // Form encoding turns the space into +, escapes & as %26, and writes é as its two UTF-8
        // bytes.
        assertEquals("a+b%26%C3%A9", Helper.urlEncode("a b&é"));
    }
}
