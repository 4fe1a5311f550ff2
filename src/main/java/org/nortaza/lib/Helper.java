/*
 * Static bridge between the game's native functions and the Android activity, holding the context,
 * GameHelper and activity that init stores. Because most methods dereference these, init must run
 * before them. The game reports state codes through setGameState to toggle the ad banner, submit
 * the best score and show an interstitial periodically. It reports button codes through
 * setButtonState to sign in, open store or Facebook pages, or share. Scores come in through
 * setRecord and are read by the share methods and score submission. Also offers URL encoding and
 * string storage in app preferences.
 */
package org.nortaza.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.google.example.games.basegameutils.GameHelper;
import com.veldanix.rushhero.R;
import com.veldanix.rushhero.rushhero;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Helper {
	

	// buttonstate: 1: sign in; 2: store page; 3-6: share; 7: Stick Hero store page; 8: Facebook page
	public static int buttonstate = -1;

	/**
	 * Used only by readData and saveData; null until init.
	 */
	private static Context sContext = null;

	/**
	 * Set by setRecord; truncated to long on submission, e.g. 37.9 becomes 37.
	 */
	public static float bestscore = 0.0f;
	/**
	 * Set by setRecord; the share methods cast it to int, so 12.7 is shown as 12.
	 */
	public static float score = 0.0f;

	private static GameHelper GHelper_ = null;
	
	private static rushhero activity_ = null;

	/**
	 * Counts every code-4 report, whether or not ads are on; interstitials fire at 6, 12, 18 and
	 * so on.
	 */
	private static int ads_counter = 0;

	private static int game_result = -1;
	
	private static int phonestate;
	
	/**
	 * Last code passed to setGameState, returned by getGameState.
	 */
	public static int gameresult;

	public static String iap_price_low;
	public static String iap_price_medium;
	public static String iap_price_big;
	public static String iap_price_huge;

	
	/**
	 * Returns the inverse of rushhero.hasAds as an int: 0 while ads show, 1 once removed.
	 */
	public static int get_RemoveAds() 
	{
			if(rushhero.hasAds){
				return 0;
			} else {
				return 1;
			}
	}
	
    /////////////////////// jni ////////////////////////////
	
	public static native void nativeSetIAPString(String low, 
			String medium, String big, String huge);
	
	public static native void nativeSetPurchaseCount(int tag);
	
	public static native void nativeSetRemoveAds();
	
	//////////////////////////////////////////////////////////
	
	public static void purchaseIAP(int tag) {
		
		   // Forwards the purchase tag to the activity; requires init.
		   activity_.buyCherries(tag);
	}
	
	/**
	 * Opens the store listing through a market: URI; startActivity throws if no app handles that
	 * scheme.
	 */
	public static void gotodownload_Android() {
		Uri uri = Uri.parse("market://details?id=com.veldanix.stickhero");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		activity_.startActivity(it);
	}
	
	/**
	 * Must be called before any other method here, since the others read these statics without
	 * null checks.
	 */
	public static void init(Context pContext, GameHelper GHelper, rushhero act) {
		sContext = pContext;
		GHelper_ = GHelper;
		activity_ = act;
	}
	
	public static void setGameState(int code) 
	{
		gameresult = code;
		// Banner changes go through runOnUiThread so the view is touched on the main thread,
		// whichever thread calls this.
		switch(gameresult) {
			case 1: // hide the banner
				if (rushhero.hasAds) {
					activity_.runOnUiThread(new Runnable() {
						public void run() {	
							activity_.getAdView().setVisibility(View.GONE);
						}
					});
				}
				break;
			case 2: // show the banner
				if (rushhero.hasAds) {
					activity_.runOnUiThread(new Runnable() {
						public void run() {	
							activity_.getAdView().setVisibility(View.VISIBLE);
							// Requests a new layout pass so the banner reappears in its measured
							// place after being GONE.
							activity_.getAdView().requestLayout();
						}
					});
				}
				break;

			case 4: // submit the best score; interstitial every sixth time
					// Submits only while signed in; the counter below still advances when signed
					// out.
					if (GHelper_.isSignedIn()) {
						 GHelper_.getGamesClient().submitScore("YOUR_LEADERBOARD_ID", 
								  (long)bestscore);
					}
					
				    ads_counter++;
					// With ads on, the sixth, twelfth and later reports show an interstitial;
					// without ads nothing is shown, but the count keeps growing.
					if (rushhero.hasAds && ads_counter % 6 == 0) {
						activity_.displayInterstitial();
					}
					break;
			default : 
				break;
		}
	}

	
	public static void setButtonState(int code)
	{		
		buttonstate = code;
		switch(buttonstate) {
			case 1:
				// Sign-in is posted to the activity's handler and runs on that handler's thread,
				// not inline.
				rushhero.handle.post(new Runnable(){
			          public void run() {
			        	  GHelper_.beginUserInitiatedSignIn();
			           }});
				break;
			case 2:
			{
				Uri uri = Uri.parse("market://details?id=com.veldanix.rushhero");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				activity_.startActivity(it);
				break;
			}
			case 3:
				share_en_win();
				break;
			case 4:
				share_zh_win();
				break;
			case 5:
				share_fr_win();
				break;
			case 6:
				share_po_win();
				break;
			case 7:
			{
				Uri uri = Uri.parse("market://details?id=com.veldanix.stickhero");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				activity_.startActivity(it);
				break;
			}
			case 8://go to facebook, falling back to the web page without the app
				try
				{
				  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + 503287153144438L));
					activity_.startActivity(intent);
				}		 
				catch (Exception e)
				{
				  activity_.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ketchappgames")));
				}	
			default: 
				break;
		}
	}
	
	/**
	 * Shares the score with French text. Like the other three share methods, it writes the share
	 * drawable as a PNG to the same fixed file on external storage, so each share overwrites it.
	 */
	public static void share_fr_win()
	{
		File filepath = Environment.getExternalStorageDirectory();
		 File dir = new File(filepath.getAbsolutePath()+"/Veldanix_RH/");
		 dir.mkdirs();
		File file = new File(dir, "share_icon.png");
		Bitmap bitmap = BitmapFactory.decodeResource(activity_.getResources(), R.drawable.share);
		try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            int st = (int)score;
            String url = "https://play.google.com/store/apps/details?id=com.veldanix.rushhero";
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "OMG ! J'ai fait " + st + " points à #RushHero. Peux-tu me battre ? " + url);
            
            intent.setType("image/*");
            
            // Try-with-resources closes the stream even when compress throws; the file is then
            // attached as a file: URI.
            try (FileOutputStream fOut = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            }
            Uri uri = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity_.startActivity(Intent.createChooser(intent, "PARTAGER"));
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Same flow as share_fr_win with Chinese text and chooser title.
	 */
	public static void share_zh_win()
	{
		File filepath = Environment.getExternalStorageDirectory();
		 File dir = new File(filepath.getAbsolutePath()+"/Veldanix_RH/");
		 dir.mkdirs();
		File file = new File(dir, "share_icon.png");
		Bitmap bitmap = BitmapFactory.decodeResource(activity_.getResources(), R.drawable.share);
		try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            int st = (int)score;
            String url = "https://play.google.com/store/apps/details?id=com.veldanix.rushhero";
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "天啊！我在  #英雄跑跑 里玩了" + st + "步，你来试试！" + url);
            
            intent.setType("image/*");
            
            try (FileOutputStream fOut = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            }
            Uri uri = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity_.startActivity(Intent.createChooser(intent, "分享好友"));
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Same flow as share_fr_win with English text; reached through button code 3.
	 */
	public static void share_en_win()
	{
		File filepath = Environment.getExternalStorageDirectory();
		 File dir = new File(filepath.getAbsolutePath()+"/Veldanix_RH/");
		 dir.mkdirs();
		File file = new File(dir, "share_icon.png");
		Bitmap bitmap = BitmapFactory.decodeResource(activity_.getResources(), R.drawable.share);
		try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            int st = (int)score;
            String url = "https://play.google.com/store/apps/details?id=com.veldanix.rushhero";
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "OMG! I scored " + st +" points in #RushHero ! Can you beat my score? " + url );
            
            intent.setType("image/*");
            
            try (FileOutputStream fOut = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            }
            Uri uri = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity_.startActivity(Intent.createChooser(intent, "SHARE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Same flow as share_fr_win with Portuguese text and an English chooser title.
	 */
	public static void share_po_win()
	{
		File filepath = Environment.getExternalStorageDirectory();
		 File dir = new File(filepath.getAbsolutePath()+"/Veldanix_RH/");
		 dir.mkdirs();
		File file = new File(dir, "share_icon.png");
		Bitmap bitmap = BitmapFactory.decodeResource(activity_.getResources(), R.drawable.share);
		try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            int st = (int)score;
            String url = "https://play.google.com/store/apps/details?id=com.veldanix.rushhero";
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "OMG! Consegui " + st +" pontos no #RushHero ! Consegues bater o meu score? " + url );
            
            intent.setType("image/*");
            
            try (FileOutputStream fOut = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            }
            Uri uri = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity_.startActivity(Intent.createChooser(intent, "SHARE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public static int getGameState()
	{
		return gameresult;
	}
	
	public static int getPhoneState()
	{
		return phonestate;
	}
	
	public static void setPhoneState(int code)
	{
		 phonestate = code;
	}
	
	/**
	 * Only best_type, best and shot are stored; the last three arguments are not kept.
	 */
	public static void setRecord(int best_type, 
			float best, float shot, float new_shot,
			float extra1, float extra2)
	{
		game_result = best_type;
		bestscore = best;
		score = shot;	
	}
	
	/**
	 * Form-style encoding, so "a b&c" becomes "a+b%26c". The checked exception is rethrown
	 * unchecked, though Java always supports UTF-8.
	 */
	public static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("URLEncoder.encode() failed for " + str);
        }
    }
	
	/**
	 * Reads from the same preferences file saveData writes, so keys are shared between them.
	 */
	public static String readData(String key){
		// A missing key reads as an empty string.
		SharedPreferences sp = sContext.getSharedPreferences("test_flag", Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	public static void saveData(String key, String value)
	{
		SharedPreferences sp = sContext.getSharedPreferences("test_flag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes to storage synchronously on the calling thread before returning.
		editor.commit();
	}

}
