/*
 * Wraps a remote web site in a WebView and drives banner, interstitial and exit ads around it.
 * onCreate builds the start URL from string resources, locale, version code and ad keywords, shows
 * a local loading page and loads the site, while ContentWebClient injects a post-load script into
 * each page and swaps the loading layer for the content after a delay. Pages reach the activity
 * through the JsBridge object named Android to pick networks, preload or show ads, share, rate and
 * open videos, and the ad calls are posted to the UI thread into preloadNetworkAd, showNetworkAd
 * or setBannerNetwork. Back presses and closed fullscreen videos count toward configured ad
 * cadences, and the MoPub listener callbacks finish pending interstitials or open the exit dialog.
 */
package com.elberen.dog.breeds.pictures1456708602;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.tjeannin.apprate.AppRate;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is also the listener for both MoPub interstitials it owns, interstitialAd and
 * exitAd, and each callback tells them apart by comparing the reference it receives.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity implements MoPubInterstitial.InterstitialAdListener
{
	static boolean startAdsEnabled = true;
	static boolean exitAdsEnabled = false;
	static boolean bannerAdsEnabled = true;
	static boolean debugAdsMode = false;
	
	boolean debugMode;
	
	/**
	 * Code of the banner network now on screen, empty when none; setBannerNetwork compares against
	 * it so a MoPub banner is not set up twice in a row.
	 */
	public String currentBannerNetwork = "";
	/**
	 * Network whose interstitial was last prepared; preloadNetworkAd skips work while the
	 * requested network equals it, and a MoPub show clears it so the next request builds a fresh
	 * ad.
	 */
	public String currentInterstitialNetwork = "";
	/**
	 * Network prepared for the exit slot; scheduleAdFallback preloads the configured exit network
	 * only while this is still empty.
	 */
	public String currentExitNetwork = "";
	
	/**
	 * Comma-separated key:value list from buildAdParams, such as
	 * "wifi:no,package:p,mcc:310,mnc:260"; it is passed to MoPub as keywords and turned into URL
	 * query pairs in onCreate.
	 */
	public String adKeywords = "";
	/**
	 * Appended to adKeywords as it stands with no separator added, so a value meant as extra pairs
	 * has to start with its own comma.
	 */
	public String extraAdParams = "";
	
	/**
	 * Set when a back press on the last page starts an exit ad; the MoPub callbacks then open the
	 * exit dialog, and the dialogs clear it again.
	 */
	public boolean exitPending = false;
	/**
	 * Set when a MoPub interstitial was asked to show before it finished loading, so
	 * onInterstitialLoaded shows it as soon as it is ready.
	 */
	public boolean interstitialPending = false;
	public boolean exitAdPending = false; 
	public boolean exitAdFailed = false; 
	/**
	 * Set by onInterstitialFailed for interstitialAd; the next showNetworkAd that finds the ad not
	 * ready asks it to refresh.
	 */
	public boolean interstitialFailed = false; 
	
	/**
	 * Network queued to show after a content event such as closing a video; it is consumed and
	 * reset to empty once shown.
	 */
	public String pendingNetwork = "";
	/**
	 * True when the adsContentSet resource is "1"; only then are the back and video counters
	 * compared with the cadence values.
	 */
	private boolean adsContentSet = false;
	private int contentAdFirst;	// At what count this ad content shows first
	/**
	 * Every Nth closed video shows a content ad; zero turns the cadence check off and leaves only
	 * contentAdFirst.
	 */
	private int contentAdCadency;
	/**
	 * Back-press count at which the first back ad shows; it is set to zero after any back ad, and
	 * since counts start at one it never matches again.
	 */
	private int backAdFirst;	
	private int backAdCadency;
	/**
	 * Counters of closed videos and of back presses with history; every showNetworkAd that runs
	 * while ads are ready sets both back to zero.
	 */
	private int customViewBackCount = 0;
	private int keyBackCount = 0;
	/**
	 * False for adConfig.adsDelay milliseconds after an ad was shown; while false, showNetworkAd
	 * shows nothing except the exit dialog.
	 */
	private boolean adsReady = true;
	
	/**
	 * Looked up again by id each time it is needed, after the MoPub banner layout has been
	 * inflated into mainView.
	 */
	private MoPubView mopubView;
	/**
	 * Replaced by a new instance on each interstitial preload, while exitAd is created once and
	 * then only reloaded.
	 */
	MoPubInterstitial interstitialAd;
	MoPubInterstitial exitAd;
	
	/**
	 * The AppLovin banner added to mainView; hideBannerNetwork removes it and sets this back to
	 * null.
	 */
	private View applovinBannerView;
	
	/**
	 * Holds and inflates a MoPubView when it's needed
	 */
	private class MoPubBannerHolder 
	{	
	   /**
	    * Keeps the MoPub banner layout from being inflated and added more than once for the life
	    * of the activity.
	    */
	   public boolean bannerShown = false;
	   
	   /**
	    * Inflates the mopub layout without a parent, appends it to the mainView LinearLayout and
	    * makes sure ad keywords exist for the banner request.
	    */
	   void inflateMoPubBanner() 
	   {
	           MoPubView view = (MoPubView) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
	                           .inflate(R.layout.mopub, null);
	           ((LinearLayout) findViewById(R.id.mainView))
	                           .addView(view);
	           bannerShown = true;
	           if (adKeywords.length() == 0)
	               buildAdParams();
	   }
	}
	
	/**
	 * Reassigned by both loadMainPage and loadLoadingPage, so it holds the settings of whichever
	 * view was configured last.
	 */
	private WebSettings webSettings;
	private WebView mainWebView;
	private WebView loadingWebView;	
    
	/**
	 * The spinner is shown when a page load starts in loadMainPage and hidden by ContentWebClient
	 * when a page finishes; the horizontal bar follows the load percentage.
	 */
	ProgressBar progressBar;
	ProgressBar horizontalProgressBar;
	/**
	 * The start URL with its full query string; btnPictures later overwrites it with the pictures
	 * address.
	 */
	String webUrl;
	
	// Custom View Stuff
	private FrameLayout fullscreenLayout;
	/**
	 * The fullscreen video state set by onShowCustomView and cleared when the video is closed by
	 * back, completion or error.
	 */
	private LinearLayout mainLayout;
	private VideoView videoView;
	private WebChromeClient.CustomViewCallback customViewCallback;
	
    /**
     * This activity itself; the dialog handlers cast it back to Activity to call finish.
     */
    Context appContext;   
	
    // Script injected into each loaded page
    String postLoadScriptUrl = "";
    
    // Last page that started loading
    String currentUrl = "";
	
	MoPubBannerHolder moPubBannerHolder;

	/**
	 * Loaded in onCreate before any ad call; most ad methods check it for null first.
	 */
	AdConfig adConfig;
    
	/**
	 * Prepares an interstitial or exit ad of the given network
	 * @param network The code of the ad network to use
	 * @param adType "exit" for the exit ad, anything else for an interstitial
	 */
	public void preloadNetworkAd(String network,String adType)
	{
		if ((((adType.equals("exit")) && (!currentExitNetwork.equals(network))) || ((!adType.equals("exit")) && (!currentInterstitialNetwork.equals(network )))) && (!network.equals("just_a_dummy_network"))) 
		// On first and then whenever a network other than the one in use is requested 
		{
	    		if (network.equals("applovin"))
	    		{
	    			if (adType.equals("exit"))
	    				currentExitNetwork = "applovin";
	    			else
	    				currentInterstitialNetwork="applovin";
	    		}
	    		else if (network.equals("mobilecore"))
	    		{
	    			 currentInterstitialNetwork = "mobilecore";
	    			if (adType.equals("exit"))
	    				currentExitNetwork = "mobilecore";
	    			else
	    				currentInterstitialNetwork="mobilecore";
	    		}
	    		
	    		else if (network.equals("mopub"))
	    		{
	    			if (adType.equals("exit"))
	    			{
	    				if (exitAd==null)
						{
							// Created on the first MoPub exit preload only; later preloads reuse
							// the instance and just reset keywords and listener before loading
							// again.
							exitAd = new MoPubInterstitial(this, adConfig.exitAdUnitId);
						}				
	    				exitAd.setKeywords(adKeywords);
	    				
	    				// The activity is the listener, so onInterstitialLoaded can show this ad
	    				// right away when an exit is already pending.
	    				exitAd.setInterstitialAdListener(this);
	    				exitAd.load();		
	    				currentExitNetwork = "mopub";
	    			}
	    			else
	    			{
	    				// The earlier instance is destroyed before the field is overwritten,
	    				// because the callbacks only recognise the ad held in interstitialAd.
	    				if (interstitialAd != null) interstitialAd.destroy();
	    				interstitialAd = new MoPubInterstitial(this, adConfig.interstitialAdUnitId);
						interstitialAd.setKeywords(adKeywords);
						interstitialAd.setInterstitialAdListener(this);
						interstitialAd.load();
	    				currentInterstitialNetwork = "mopub";
	    			}
	    			
	    		}
			
	    		else if (network.equals("leadbolt"))
	    		{
	    			 currentInterstitialNetwork = "leadbolt";
	    			if (adType.equals("exit"))
	    				currentExitNetwork = "leadbolt";
	    			else
	    				currentInterstitialNetwork="leadbolt";
	    		}
	    	}
	}

	/**
	 * Setup order matters: the AppLovin SDK and adConfig come before any ad call, the window
	 * feature before setContentView, and the network check before any page load. Without a
	 * connection the alert is shown and onCreate returns, so the progress bars, video client, ad
	 * cadences and rating prompt are never set up.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{    
		super.onCreate(savedInstanceState);
    	
    	// Check if debug mode
    	debugMode = getString(R.string.debug).equalsIgnoreCase("true");
		
		// Get the script that is loaded after each page load
  		postLoadScriptUrl = getString(R.string.postLoadScript);
		
			AppLovinSdk.initializeSdk(this);
			
			 	adConfig = new AdConfig();
			 	adConfig.load(this);
			 	
			 	moPubBannerHolder = new MoPubBannerHolder();
			 	
				// The layout is picked by resource name from defaultLayout, and
				// requestWindowFeature has to run before setContentView or Android throws.
				String layoutName = getString(R.string.defaultLayout);
				this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
				
				setContentView(this.getResources().getIdentifier(layoutName,"layout", this.getPackageName()));
	
				setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
				appContext=this;
				
				try
				{
					// Check for Internet
					if (!isNetworkAvailable())
					{
						AlertHelper.showAlert(appContext, "", getString(R.string.internetConnection));
						// Returning here leaves onCreate entirely, skipping the setup that follows
						// the try block as well.
						return;
					}
					else
					{
					
						// The resource gives seconds and is converted to milliseconds, so "3"
						// waits 3000 ms; "0" shows the banner at once and waits 5 seconds before
						// the exit preload.
						scheduleAdFallback(Integer.valueOf(getString(R.string.secondsToLoadDefaultAds)) * 1000);
	
						String domain = getString(R.string.domain);	
	      								
						String subd = getString(R.string.subDir);
				        
						String lang = "";			
						String param = "";
						
						// The installed version code is sent to the site as the v parameter.
						PackageInfo pInfo = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0);
						int versionCode = pInfo.versionCode;
						String weburlExtras = getString(R.string.webExtrasUrl);
			              		
						// A non-empty forceLanguage replaces the device language; both branches
						// build webUrl from the same domain and subDir.
						if (getString(R.string.forceLanguage).length() > 0)
				        {
							lang = "lang=" + getString(R.string.forceLanguage);
							param = lang+"&v="+versionCode;
							webUrl = getString(R.string.webUrl,domain,subd);
				        } 
				        else 
				        {
				        	lang = "lang=" + Locale.getDefault().getLanguage();
				        	param = lang+"&v="+versionCode;
				        	webUrl = getString(R.string.webUrl,domain,subd);	
				        }
			            
				        // With language en and version 7 the query grows like
				        // "lang=en&v=7&sdk=<release>&framework=<version>&ytube=1&otube=1".
				        param = param+ "&sdk="+Build.VERSION.RELEASE ;
					    param = param+ "&framework="+getString(R.string.frameworkVersion) ;
					    
				        param = param+"&ytube=1";
		                param = param+"&otube=1";
		        
		                if (adKeywords.length() == 0)
		                	buildAdParams();
		        
		                // Keywords become query pairs by swapping separators, so
		                // "wifi:yes,package:p" becomes "wifi=yes&package=p"; values are not
		                // URL-encoded.
		                param=param+"&"+adKeywords.replace(",", "&").replace(":", "=");
			        // If there are extra url params, put them in front
			        	if (!weburlExtras.isEmpty())
			        	{
			        		param = weburlExtras+ "&" + param ;
			        	}
				         
			        	// The install parameter always comes last in the query string.
			        	param = param +"&install="+ InstallInfo.getInstallParam(this);
		        
		       // A base URL without a query gets '?' before the parameters, and one that already
		       // has a query gets '&'.
		       if (!webUrl.contains("?")) 
		        {
		        	
		        	webUrl = webUrl+'?';
		        	webUrl = webUrl + param ;
		        	
		        } else {
		        	//if it has some params already use &
		        	webUrl = webUrl+'&';
		        	webUrl = webUrl + param;
		        }
		    
			     // Load the web splash page
			     loadLoadingPage();
			     
			     // Load the main page
			     loadMainPage(webUrl);
			 
			     //Set default user agent string for webview
					String useragent = getString(R.string.defaultUserAgent);
					
					// An empty user-agent resource leaves the WebView's default string in place.
					if (useragent.length() > 0) 
					{
						mainWebView.getSettings().setUserAgentString(useragent);
					} 	
					
					// Shows the configured start ad on launch as a normal interstitial.
					if ((adConfig.startNetwork != null) && (adConfig.startNetwork.length() > 0))
					{
						showNetworkAd(adConfig.startNetwork,"normal");
					}
				}
				}
				catch (Exception e)
				{
					// Any failure in the setup above, such as a non-numeric
					// secondsToLoadDefaultAds, lands here; after the alert onCreate carries on
					// with the code below.
					AlertHelper.showAlert(appContext, "Ooops!","Something failed. Please restart the application.");
				}
			
				 // mainWebView is still null when setup failed before loadMainPage ran, hence the
				 // guard before setting the video client.
				 horizontalProgressBar =  (ProgressBar)  findViewById(R.id.progressbar_Horizontal);
			     if (mainWebView != null) mainWebView.setWebChromeClient(new VideoChromeClient());
    
				/*Set content ad variables*/
			    adsContentSet = getString(R.string.adsContentSet).equals("1");
				// The four cadence values are parsed only when content ads are on; a non-numeric
				// value throws here, outside the try block.
				if (adsContentSet) 
				{
					contentAdFirst=Integer.parseInt(getString(R.string.adsAftercontentFirst));
					contentAdCadency=Integer.parseInt(getString(R.string.adsAftercontentCadency));
				
					backAdFirst=Integer.parseInt(getString(R.string.adsAfterbackFirst));
					backAdCadency=Integer.parseInt(getString(R.string.adsAfterbackCadency));
				}
				
				// Try a check for a rate this app dialog
				
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setMessage(getString(R.string.myCustomMessage))
						.setIcon(R.drawable.ic_launcher)
						.setTitle(getString(R.string.voteTitleMessage))
						.setPositiveButton(
								getString(R.string.positiveButton),
	                            null
	                    )
	                    .setNegativeButton(
	                    		getString(R.string.negativeButton),
	                            null
	                    )
	                    .setNeutralButton(
	                    		getString(R.string.neutralButton),
	                            null
	                    );
				
				// Prompts for a rating with the custom dialog once the configured number of
				// launches is reached, with no minimum number of days.
				new AppRate(this)
								    	.setCustomDialog(dialogBuilder)
								        .setMinDaysUntilPrompt(0L)
								        .setMinLaunchesUntilPrompt(Integer.parseInt(getString(R.string.launchesToFirstAppRate)))
								        .init();
				
	}

	/**
     * Shows an interstitial ad of the given network
     * @param network The code of the ad network to show
     * @param adType "exit" for the exit ad, anything else for an interstitial
     */
    public void showNetworkAd(String network, String adType)
    {
    	if (adConfig != null)
        {
    		if ((!adsReady) && (adType.equals("exit")))
    			showExitDialog();
    		
    		if (adsReady)
    		{
	    		if (adType.equals("exit")) 
	    		{
	    			if ((!currentExitNetwork.equals(network)))
	    				preloadNetworkAd(network,"exit");
	    		} 
	    		else
	    		{
	    			if ((!currentInterstitialNetwork.equals(network)))
	    				preloadNetworkAd(network,"normal");
	    		} 
	    		// The dummy code skips the show but still resets the counters and starts the delay
	    		// below.
	    		if (!network.equals("just_a_dummy_network"))  {     
		            if (network.equals("mopub"))
		            {
		            	if (adType.equals("exit")) 
		            	{
		            		// A MoPub exit ad is not shown here; onBackPressed or
		            		// onInterstitialLoaded shows it, and clearing the slot lets the next
		            		// exit preload reload it.
		            		currentExitNetwork = "";
		            	}	                    	
		            	else
		            	{
	        				// If the ad has not loaded yet the request is remembered in
	        				// interstitialPending, and after an earlier failure forceRefresh asks
	        				// for a new load.
	        				if (interstitialAd.isReady()) 
							{
								interstitialAd.show();
								interstitialPending = false;
								interstitialFailed = false;
							}
							else
							{
								interstitialPending = true;
								if (interstitialFailed) interstitialAd.forceRefresh(); 
							}
			                
		            		// Clearing the slot makes the next preload or show of "mopub" build a
		            		// new interstitial.
		            		currentInterstitialNetwork="";  
		            	
		            	}
			                
		            } 
		            else
		            if (network.equals("applovin"))
		            {		
		            	// The AppLovin interstitial shows at once, and for an exit the exit dialog
		            	// is opened straight after it.
		            	AppLovinInterstitialAd.show(this);
	                    if  (adType.equals("exit"))
	                    	showExitDialog();		               
	                    
					} 	                    
		            else
		            if (network.equals("leadbolt"))	   	
		            {
		            }	 	               
		            else
		            if (network.equals("mobilecore"))	   	
		            {
		            	// MobileCore is set up and shown only when an id is configured; without
		            	// one nothing is shown.
		            	if ((adConfig.mobileCoreId != null) && (adConfig.mobileCoreId.length() != 0))
		            	{		
		            		MobileCore.init(this, adConfig.mobileCoreId, MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);	
					    	MobileCore.showInterstitial(this, null); 	
		            	}
		            }	 	               
		            else
		            {
		            	// Any other network code falls back to the plain exit dialog for exit
		            	// requests.
		            	if(adType.equals("exit"))
		            	showExitDialog();
		            }
	    		}
	            // Reset the ad counters
                customViewBackCount = 0;
                keyBackCount = 0;
	            	           	               
	            if (adConfig.adsDelay > 0)
	            {
	            	adsReady = false;
	            	// The Handler is bound to the UI thread's looper, so the flag is set back on
	            	// the same thread that reads it.
	            	new Handler().postDelayed(new Runnable()
	    	    	{
					    @Override
					    public void run()
					    {
					          adsReady = true;
					    }
	    	    	}, adConfig.adsDelay);
	            }            		                
	        }  
    	}
    }
    
    /**
     * Sets the exit network
     * @param network The code of the ad network to use
     */
    public void setExitNetwork( String network)
    {
    	if ((adConfig != null) && ( network.length() != 0))
        {
    		adConfig.exitNetwork = adConfig.updateNetwork(network,1,adConfig.exitNetwork);           
        }     	
    } 
    
    /**
     * set the ad to show right before the user goes to another activity (when pressing a link in the web)
     * @param network The code of the ad network to use
     */
    public void setCloseContentNetwork( String network)
    {
    	// An empty code means keep the current close-content network and pass it through
    	// updateNetwork again.
    	if (network.length() == 0) network = adConfig.closeContentNetwork;
		adConfig.closeContentNetwork = adConfig.updateNetwork(network,1,adConfig.closeContentNetwork);
    }
    
    /**
     * Handles the close ad request
     * @param network The code of the ad network to use
     */
    public void handleCloseRequest( String network)
    {
    	if (network.equals("mobilecore"))
        {
    		if ((adConfig.mobileCoreId != null) && (adConfig.mobileCoreId.length() != 0))
        	{		
        		MobileCore.init(this, adConfig.mobileCoreId, MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);	
		    	MobileCore.showInterstitial(this, new CallbackResponse() 
		    	{
		    	    @Override
		    	    public void onConfirmation(CallbackResponse.TYPE type) {
		    	    	showExitDialog();
		    	    }
		    	});
        	}
    		else
    			showExitDialog();
        }     	
    	else if(network.equals("leadbolt"))
    	{
    		finish();
    	}
    }
    
	 /** 
	 * Sets a banner ad network
	 * @param network The code of the ad network to use
	 */
	public void setBannerNetwork(String network)
    {
    	if (adConfig != null)
        { 
    		// No network requested and none shown yet: use the configured default
    		if ((network.length()==0) && (currentBannerNetwork.length() ==0) && (adConfig.bannerNetwork.length() > 0))
           	{
    			// The recursion ends after one step because the configured default is non-empty
    			// and so never takes this branch again.
    			setBannerNetwork(adConfig.bannerNetwork);
    		} 
    		else
        	if (network.equals("none"))
        	{
    			hideBannerNetwork(currentBannerNetwork);
    			currentBannerNetwork = "";
        	}
    		else
    		if (!network.equals("just_a_dummy_network"))
        	{
        		if ((network.equals("mopub")) && (!(currentBannerNetwork.equals("mopub") )))
        		{
                	 hideBannerNetwork(currentBannerNetwork);
                	 // Keywords are built before the banner is inflated and loaded so the ad
                	 // request carries them.
                	 if (adKeywords.length() ==0) 	buildAdParams();
                	 if (!moPubBannerHolder.bannerShown) moPubBannerHolder.inflateMoPubBanner();
                	 currentBannerNetwork = network;
                	 // The view is looked up after the holder has inflated the MoPub layout;
                	 // bannerShown keeps that inflation to once per activity.
                	 mopubView = (MoPubView) findViewById(R.id.adview);
                	 mopubView.setVisibility(View.VISIBLE);
                     mopubView.setKeywords(adKeywords);
                     mopubView.setAdUnitId(adConfig.bannerAdUnitId);
                     mopubView.loadAd();
        		}	
        			
        		else
        		if (network.equals("applovin"))
        		{
        			hideBannerNetwork(currentBannerNetwork);
        			
        			currentBannerNetwork = network;
        			
        	        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(this);  
        	        
        	        // A new AppLovin banner view is created, loaded and appended to mainView, and
        	        // kept in applovinBannerView so hideBannerNetwork can remove it.
        	        AppLovinAdView applovinAdView = new AppLovinAdView(appLovinSdk, AppLovinAdSize.BANNER, this);
        	    	    		    		
        			applovinAdView.loadNextAd();  
        			((ViewGroup)findViewById(R.id.mainView)).addView(applovinAdView);
        			
         			applovinBannerView = applovinAdView;
        			
        		}
        		else
        		if ((network.equals("leadbolt")) && (!currentBannerNetwork.equals("leadbolt")))
        		{
        		}
        	}
        }   			
    }
	
    /** 
	 * Hides a given banner Network
	 @param network The code of the ad network to hide
	 */
    public void hideBannerNetwork(String network)
    {
    	 if ((network.length()!=0))
    	 {
    		 if (network.equals("mopub"))
    		 {
          		mopubView = (MoPubView) findViewById(R.id.adview);
          		mopubView.setVisibility(View.GONE);
    			mopubView.destroy();
    		 }
    		 else
    		 if (network.equals("applovin"))
    		 {
    			 if (applovinBannerView != null)
    			 {
    			 	applovinBannerView.setVisibility(View.GONE);
    			 	((ViewGroup)findViewById(R.id.mainView)).removeView(applovinBannerView);
    			 }
    			 
     			applovinBannerView = null;
    		 }
    	 }
    }

    /**
     * Clicking the ad during an exit clears exitPending, so the later dismissal does not open the
     * exit dialog.
     */
    @Override
    public void onInterstitialClicked(MoPubInterstitial ad)
	{
		if (exitPending)
		{
			exitPending = false;
		}
	}

    /**
     * If an exit is pending, the exit dialog replaces the ad that failed; the failure flags are
     * then set per ad so the next show can retry.
     */
    @Override
    public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode)
	{
		if (exitPending)
		{
			showExitDialog();
		}
		
		if (ad == interstitialAd)
		{
			Log.d("myApp", "LISTENED: Interstitial Ad Failed to fetch ad or timeout.");
			interstitialFailed = true;
		}
		if (ad == exitAd)
		{
			Log.d("myApp", "LISTENED: Exit Ad Failed to fetch ad or timeout.");
			exitAdFailed = true;
		}
	}

    @Override
    public void onInterstitialShown(MoPubInterstitial ad)
    {
    }

    /**
     * Closing an exit ad while the exit is pending opens the exit dialog so the user can confirm
     * leaving.
     */
    @Override
    public void onInterstitialDismissed(MoPubInterstitial ad)
    {
    	if (exitPending)
    	{
    		showExitDialog();
    	}
    }
	
	/**
	 * With a non-zero delay the default banner appears when the delay ends; with zero it appears
	 * at once and the wait becomes 5000 ms. Either way, once the wait ends the configured exit
	 * network is preloaded unless an exit ad is already prepared. Example: 3000 shows the banner
	 * after 3 s and then preloads the exit ad.
	 */
	public void scheduleAdFallback(final int delayMillis)
	{
  		// Without a configured delay, show the banner now and wait 5 seconds
  		int delay;
  		if (delayMillis == 0)
  		{
  			setBannerNetwork("");
  			delay = 5000;
  		}
  		else
  			delay = delayMillis;
  		new Handler().postDelayed(new Runnable()
    	{
		    @Override
		    public void run()
		    {
		          if ((adConfig != null) && (delayMillis != 0))   
		          {
		        	  setBannerNetwork("");     
		          } 
		          if (currentExitNetwork.length() == 0) 		        		 
		        	  preloadNetworkAd(adConfig.exitNetwork,"exit");        	    	    	              
		    }
    	}, delay);
	}
	
	/**
	 * Rebuilds the keyword list from scratch on every call, from Wi-Fi state, package name, the
	 * SIM operator code and extraAdParams. The operator string splits into a three-digit mcc and
	 * the remaining mnc, so "310260" gives mcc 310 and mnc 260, and "00101" gives mcc 1 and mnc 1
	 * because parseInt drops leading zeros. A three-character code gets mnc 999.
	 */
	public void buildAdParams()
	{
		adKeywords ="";     
		
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    
		String networkOperator = manager.getNetworkOperator();     
	    
	    ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	
	    if ((mWifi != null) && mWifi.isConnected()) 
	    	adKeywords = adKeywords+"wifi:yes";
	    else
	    	adKeywords = adKeywords+"wifi:no";
	    adKeywords = adKeywords+","+"package:"+getApplicationContext().getPackageName();

	    if ((networkOperator != null) && (networkOperator.length() > 2)) 
	    {
	    	// A non-digit operator code throws NumberFormatException here, which the callers do
	    	// not catch outside onCreate's try block.
	    	int mcc = Integer.parseInt(networkOperator.substring(0, 3));
	    	int mnc = 999;
	    	if (networkOperator.length() > 3)  
				mnc = Integer.parseInt(networkOperator.substring(3));
		   
			adKeywords = adKeywords+","+"mcc:"+mcc+","+"mnc:"+mnc;	       
	    }
	      
	    if (extraAdParams.length() > 0)
	    	adKeywords = adKeywords+extraAdParams;
	}
	
	/**
	 * Replaces the extra parameters and rebuilds the keywords; ads already loaded keep their old
	 * keywords, while later loads get the new ones.
	 */
	public void setExtraAdParams(String params)
     {
     	extraAdParams = params;
     	buildAdParams();
     }
	
	/**
	 * Releases the MoPub banner and both interstitials before the activity goes away.
	 */
	@Override
	protected void onDestroy() 
	{
	   Log.d("App", "OnDestroy Method.");
	   
	   if (mopubView != null ) mopubView.destroy();
	   if (interstitialAd != null) interstitialAd.destroy();
	   if (exitAd != null) exitAd.destroy();	   
	  
	   super.onDestroy();
	}
	
	 /**
	  * A back press with web history counts toward the back-ad cadence, goes back one page and is
	  * consumed, so onBackPressed does not run for it. With backAdFirst 2 and backAdCadency 5,
	  * press 2 shows an ad, which resets keyBackCount to zero when ads are ready. The fourth press
	  * after it preloads, and the fifth shows the next ad.
	  */
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        //Check if the key event was the Back button and if there's history
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && (mainWebView != null) && mainWebView.canGoBack()) {
	        	
	        	if (adsContentSet) 
				{			
				    keyBackCount++;
					if ((backAdCadency != 0) && ((keyBackCount % backAdCadency) == 0)) 
					{	
						pendingNetwork = adConfig.closeContentNetwork;
						showNetworkAd(pendingNetwork,"normal");
						
						backAdFirst = 0;
					}
					else if (backAdFirst == keyBackCount) 
					{	
						pendingNetwork = adConfig.closeContentNetwork;
						showNetworkAd(pendingNetwork,"normal");
						
						backAdFirst = 0;
					}
					else if ((backAdCadency != 0) && ((keyBackCount % backAdCadency) == (backAdCadency-1))) 
					{
						// One press before a cadence ad is due, the network queued in
						// pendingNetwork is prepared so it is ready on the next press.
						preloadNetworkAd(pendingNetwork,"normal");
					}
				}
	      		mainWebView.goBack();
	            return true;
	        } else {
	        	// Any other key, or back with no history, refreshes a current MoPub banner before
	        	// the default handling runs.
	        	if (currentBannerNetwork.equals("mopub")) 	mopubView.forceRefresh(); 
	        }

	        //If it wasn't the Back key or there's no web page history, bubble up to the default
	        //system behavior (probably exit the activity)
	        return super.onKeyDown(keyCode, event);
	    }

	  /**
	   * A fullscreen video is closed first, counting toward the content-ad cadence and showing a
	   * queued content ad. Otherwise the web view goes back, and on the first page the exit flow
	   * runs: the configured exit ad when one is set and ads are ready, or else a confirmation
	   * dialog.
	   */
	  @Override
	    public void onBackPressed() {
		  
		  // FIRST CHECK FOR FULLSCREEN STUFF	
		  if (fullscreenLayout != null)   		
	        {      		
	      		// A custom view that was not a video leaves only the layout reference, which is
	      		// dropped here.
	      		if (videoView == null)     		
	      			fullscreenLayout = null;      		
	      		else      		
	      		{ 	
	      			videoView.stopPlayback(); 	
	      			fullscreenLayout.setVisibility(View.GONE); 
	      			videoView.setVisibility(View.GONE); 
	      			fullscreenLayout.removeView(videoView); 
	      			videoView = null;		      			
	      			fullscreenLayout.setVisibility(View.GONE); 
	      			// Tells the WebView its custom view is gone, after which the activity restores
	      			// mainLayout, which onShowCustomView had replaced.
	      			customViewCallback.onCustomViewHidden();	      			
	      			setContentView(mainLayout);
	      			mainLayout.setVisibility(View.VISIBLE);

		      		fullscreenLayout = null;	 
		      		
		      		if (adsContentSet)
					{			
						customViewBackCount++;
						// With contentAdCadency 3 and contentAdFirst 1, the first closed video
						// queues an ad, which resets the count through showNetworkAd, and then
						// every third closed video queues one.
						if ((contentAdCadency != 0) && ((customViewBackCount % contentAdCadency) == 0)) 
							pendingNetwork = adConfig.closeContentNetwork;
						else if (contentAdFirst == customViewBackCount) 
						{
							pendingNetwork = adConfig.closeContentNetwork;
							contentAdFirst = 0;
						}
					}
		      		
		      		if (pendingNetwork.length() > 0)
					{
						showNetworkAd(pendingNetwork,"normal");
						pendingNetwork="";
					}
	      		} 
	        }
	        	// NON FULLSCREEN STUFF 
		  		else
		  		{			  			 
			        if ((mainWebView != null) && mainWebView.canGoBack()) 
			        {	        	
			        	mainWebView.goBack();            	
			        } 		        
			        else 
			        {		        	
			        	if ((adConfig.exitNetwork.length() > 0) && (adsReady))    
			        	{
			        		// These two networks go through handleCloseRequest once per pending
			        		// exit; another back press while one is pending does nothing.
			        		if ((adConfig.exitNetwork.equals("mobilecore")) || (adConfig.exitNetwork.equals("leadbolt")))
			        		{
			        			if (!exitPending)
			        			{
				        			exitPending = true;
									handleCloseRequest(adConfig.exitNetwork);
			        			}
			        		}
			        		else
			        		if ((exitPending) && (adConfig.exitNetwork.equals("leadbolthtml"))) 
			        		{
			        			showBackDialog();
			        		}
			        		
			        		else if (!exitPending)
			        		{
				        			exitPending = true;
					        		// A loaded MoPub exit ad is shown directly; otherwise
					        		// showNetworkAd prepares the exit slot for the configured
					        		// network.
					        		if (!adConfig.exitNetwork.equals("admob"))
					        		{
					        			if ((exitAd!=null) && (exitAd.isReady())) 
					        				{ 
					        					exitAd.show(); 
					        				}
					        			else
					        				showNetworkAd(adConfig.exitNetwork,"exit");
					        		}
					        		
					        		// Clearing the exit network means the next back press on the
					        		// first page goes straight to the confirmation dialog.
					        		adConfig.exitNetwork ="";
	        				}
			        	}

			        else
			        {
			        	new AlertDialog.Builder(this)
			                    .setIcon(android.R.drawable.ic_dialog_alert)
			                    .setTitle(getString(R.string.closingActivity))
			                    .setMessage(getString(R.string.areYouSure))
			                    .setPositiveButton(
			                    		getString(R.string.yesButtonText),
			                            new DialogInterface.OnClickListener() {

			                                @Override
			                                public void onClick(DialogInterface dialog, int which)
			                                {
			                                	((Activity) appContext).finish();
			                                }

			                            }
			                    )
			                    .setNegativeButton(
			                    		getString(R.string.noButtonText),
			                            null)
			                    .show();
				        }
		        }
		  }       
	    }

	/**
	 * Clears exitPending before showing the dialog, so a later dismissal or failure callback does
	 * not open a second one.
	 */
	public void showExitDialog()
	{		
		exitPending = false;
	    new AlertDialog.Builder(this)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle(getString(R.string.closingActivity))
	        .setMessage(getString(R.string.areYouSure))
	        .setPositiveButton(
	        		getString(R.string.yesButtonText),
	                new DialogInterface.OnClickListener() {

	                    @Override
	                    public void onClick(DialogInterface dialog, int which)
	                    {
	                    	((Activity) appContext).finish();
	                    }

	                }
	        )
	        .setNegativeButton(
	        		getString(R.string.noButtonText),
	                null)
	        .show();
	}
	
	/**
	 * The View parameter fits a layout onClick handler; the view itself is not used.
	 */
	public void justExit(View v)
	{
		finish();
	}
	
	/**
	 * Offers finish, stay and Back; Back hides the exit layer, shows the content layer again and
	 * reapplies the banner.
	 */
	public void showBackDialog()
	{		
		exitPending = false;
	    new AlertDialog.Builder(this)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle(getString(R.string.closingActivity))
	        .setMessage(getString(R.string.areYouSure))
	        .setPositiveButton(
	        		getString(R.string.yesButtonText),
	                new DialogInterface.OnClickListener() {

	                    @Override
	                    public void onClick(DialogInterface dialog, int which)
	                    {
	                    	((Activity) appContext).finish();
	                    }

	                }
	        )
	        .setNeutralButton(
	        		getString(R.string.noButtonText),
	                null)
	        .setNegativeButton(
                    "Back",
                    new DialogInterface.OnClickListener() 
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) 
                        {
                        	exitPending = false;
                        	FrameLayout exitLayout = (FrameLayout) findViewById(R.id.frameLayoutExit);
            		    	FrameLayout contentLayout = (FrameLayout) findViewById(R.id.frameLayout1);
            		  		exitLayout.setVisibility(View.GONE);
            		  		// currentBannerNetwork is cleared before setBannerNetwork is called,
            		  		// because the MoPub branch is skipped while "mopub" is still current.
            		  		String sb = currentBannerNetwork;
            		  		
            		  		currentBannerNetwork = "";
            		  		setBannerNetwork(sb);
            		  		
            		  		contentLayout.setVisibility(View.VISIBLE);
                        }
                    })
	        .show();
	}

        /**
         * Checks a fixed list of clock apps in order and launches the first one whose activity is
         * installed; when none is found nothing happens.
         */
        private void openAlarmClock() 
        {
                boolean found = false;
                
                PackageManager pm = getPackageManager(); 
                
                Intent alarmClockIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                
                // Known clock apps: label, package and activity
                 String[][] alarmApps = { {"HTC", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
                        {"Standard", "com.android.deskclock", "com.android.deskclock.AlarmClock"},
                        {"Froyo", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
                        {"Motorola", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"},
                        {"Sony Ericsson", "com.sonyericsson.alarm", "com.sonyericsson.alarm.Alarm"},
                        {"Samsung", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"}
                    };
                
                // Use the first one that is installed
                for (int i = 0; i < alarmApps.length; i++) 
                {
                        String pkg = alarmApps[i][1];
                        String cls= alarmApps[i][2];
                        
                        try 
                        {
                                ComponentName cn = new ComponentName(pkg, cls);
                                
                                // getActivityInfo throws NameNotFoundException for a missing app,
                                // which is how each entry is tested.
                                pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
                                
                                alarmClockIntent.setComponent(cn);
                                
                                found = true;
                                
                                break;
                        }
                        catch (PackageManager.NameNotFoundException e) 
                        {
                                Log.d("AlarmLookup", "Alarm clock " + alarmApps[i][0] + " not found");
                        }
                        
                }
                if (found) 
                {
                        // The launch is started in a new task.
                        alarmClockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(alarmClockIntent);
                }
        }
   
/**
 * Configures the main WebView with JavaScript, DOM storage and the JsBridge exposed to page
 * scripts as window.Android, then loads the URL. The spinner stays visible until
 * ContentWebClient.onPageFinished hides it. btnHome, btnPrint and btnOptions call this again to
 * navigate.
 */
private void loadMainPage(String pURL)
{
	 progressBar =  (ProgressBar)  findViewById(R.id.progressBar12);
	 progressBar.setVisibility(View.VISIBLE);
	 
	 mainWebView = (WebView) findViewById(R.id.fbwebView);
	 mainWebView.setBackgroundColor(Color.TRANSPARENT);
	 mainWebView.getSettings().setJavaScriptEnabled(true);
	 mainWebView.addJavascriptInterface(new JsBridge(this), "Android");
	 mainWebView.getSettings().setDomStorageEnabled(true);	 
	 mainWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
	 
	 webSettings = mainWebView.getSettings();     
	 webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	 webSettings.setBuiltInZoomControls(true);
	 mainWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
	 mainWebView.loadUrl(pURL);     

    mainWebView.setWebViewClient(new ContentWebClient());
}

/**
 * Shows the local asset loading.html in its own WebView, with LoadingWebClient keeping any links
 * inside that view.
 */
@SuppressLint("SetJavaScriptEnabled")
private void loadLoadingPage()
{
	 loadingWebView = (WebView) findViewById(R.id.loadingWebview);
	 loadingWebView.getSettings().setJavaScriptEnabled(true);
	 
	 webSettings = loadingWebView.getSettings();
	 webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	 webSettings.setBuiltInZoomControls(true);
	 loadingWebView.loadUrl("file:///android_asset/loading.html");
	 
	 loadingWebView.setWebViewClient(new LoadingWebClient());
}

/**
 * Hides the loading layer and shows the content layer; ContentWebClient calls this once the
 * post-load delay ends.
 */
private void showContentPage(String url)
{
	 FrameLayout loadingLayout = (FrameLayout) findViewById(R.id.frameLayoutLoading);
	 ((FrameLayout) findViewById(R.id.frameLayout1)).setVisibility(View.VISIBLE);
	 loadingLayout.setVisibility(View.GONE);
}

private void showLoadingPage()
{
	 FrameLayout loadingLayout = (FrameLayout) findViewById(R.id.frameLayoutLoading);
	 ((FrameLayout) findViewById(R.id.frameLayout1)).setVisibility(View.GONE);
	 loadingLayout.setVisibility(View.VISIBLE);
}


public class JsBridge
{
          /**
           * Holds the MainActivity passed in by loadMainPage, cast back to MainActivity for each
           * call.
           */
          Context activity;
          
          JsBridge(Context ctx)
          {
                  activity = ctx;
          }
          
          @JavascriptInterface
          public void adsDisplay(final String network)
          {
                  ((Activity) activity).runOnUiThread(new Runnable() 
                  {
                          @Override
                          public void run() 
                          {
                          	((MainActivity)activity).showNetworkAd(network,"normal");
                          }
                });
          }
          
          @JavascriptInterface
          public void adsDisplay()
          {
                  // The no-argument form uses the configured close-content network, checking
                  // adConfig on the bridge thread before posting.
                  if (adConfig != null)
                  {
                          ((Activity) activity).runOnUiThread(new Runnable() 
                          {
                                  @Override
                                  public void run() 
                                  {
                                	  ((MainActivity)activity).showNetworkAd(adConfig.closeContentNetwork,"normal");
                                  }
                          });
                  }
          }
          
          @JavascriptInterface
          public void adsPreload(final String network)
          {
                  ((Activity) activity).runOnUiThread(new Runnable() 
                  {
                          @Override
                          public void run() 
                          {
                          	((MainActivity)activity).preloadNetworkAd(network,"normal");
                          }
                });
          }
          
          @JavascriptInterface
          public void adsPreload()
          {
                  if (adConfig != null)
                  {
                          ((Activity) activity).runOnUiThread(new Runnable() 
                          {
                                  @Override
                                  public void run() 
                                  {
                                	  ((MainActivity)activity).preloadNetworkAd(adConfig.closeContentNetwork,"normal");
                                  }
                          });
                  }
          }
          
          /**
           * Optionally prepares the exit ad first and then records the network through
           * setExitNetwork.
           */
          @JavascriptInterface
          public void adsSetExit(final String network, final boolean prepareAd)
          {
        	  ((Activity) activity).runOnUiThread(new Runnable() 
        	  {
        		  @Override
        		  public void run() 
        		  {
        	  if (prepareAd) 
        	  {
  				((MainActivity)activity).preloadNetworkAd(network,"exit");
  			}
        	  
        	((MainActivity)activity).setExitNetwork(network);
        		  }
        	  });
          }
          
          @JavascriptInterface
          public void adsSetCloseContent(final String network)
          {
        	  ((Activity) activity).runOnUiThread(new Runnable() 
        	  {
        		  @Override
        		  public void run() 
        		  {
        	  ((MainActivity)activity).setCloseContentNetwork(network);
        		  }
        	  });
          }
          
          @JavascriptInterface
          public void adsSetCloseContent()
          {
        	  ((Activity) activity).runOnUiThread(new Runnable() 
        	  {
        		  @Override
        		  public void run() 
        		  {
        	  ((MainActivity)activity).setCloseContentNetwork("");
        		  }
        	  });
          }
          
          /**
           * Runs directly on the bridge thread, not posted to the UI thread like the ad calls.
           */
          @JavascriptInterface
          public void storeImage(final String imageUrl)
          {
                  	ImageStore si = new ImageStore(appContext);
              		si.store(imageUrl);
          }
      
		@JavascriptInterface
          public void adsSetKeywords(final String keywords)
          {
        	  ((Activity) activity).runOnUiThread(new Runnable() 
        	  {
        		  @Override
        		  public void run() 
        		  {
              ((MainActivity)activity).setExtraAdParams(keywords);
        		  }
        	  });
          }
          
          /**
           * Passes the network, id and seconds to adConfig.setNetworkId on the UI thread, and only
           * when adConfig exists.
           */
          @JavascriptInterface
          public void adsSetNetworkId(final String network, final String pid, final int seconds)
          {
          	if (MainActivity.this.adConfig != null)
                  {
                          ((Activity) activity).runOnUiThread(new Runnable() 
                          {
                                  @Override
                                  public void run() 
                                  {
                                	((MainActivity)activity).adConfig.setNetworkId(network,pid,seconds);
                                  }
                          });
                  }
          }
          
          /**
           * sets the ad network of the banner
           */
          @JavascriptInterface
          public void adsSetBannerNetwork(final String network)
          {
          	MainActivity.this.runOnUiThread(new Runnable() 
              {
                      @Override
                      public void run() 
                      {
                	  ((MainActivity)activity).setBannerNetwork(network);
                  }
              }); 
          }
          
          /**
           * The argument is not used; the call only launches a clock app.
           */
          @JavascriptInterface
          public void addAlarm(String arguments)
          {
          	openAlarmClock();
          }      
          
          /**
           * Takes effect from the next page start, and an empty URL turns off injection and the
           * delayed reveal.
           */
          @JavascriptInterface
          public void setPostloadScriptURL(final String url)
          {
          	// Always execute on UI thread
              MainActivity.this.runOnUiThread(new Runnable() 
              {
                      @Override
                      public void run() 
                      {
                	  postLoadScriptUrl = url;
                  }
              });
          }
          
          @JavascriptInterface
          public void setUserAgent(final String userAgent)
          {
          	// Always execute on UI thread
          	MainActivity.this.runOnUiThread(new Runnable() 
              {
                      @Override
                      public void run() 
                      {
                    	  mainWebView.getSettings().setUserAgentString(userAgent);
                  }
              });
          }
          
          @JavascriptInterface
          public void sendMessage(String message){
          	
          	 // A valid URL is handed to an external app, anything else is an app command
              try
              {
                  new URL(message);           
                  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
                  MainActivity.this.startActivity(intent);
              } 
              catch (MalformedURLException e)
              {
                  // A YouTube link? Try to open it using external app
                  if (message.startsWith("youtube://")) 
                  {
                  	// replaceAll takes a regex, but the prefix has no special characters, so it is
                  	// simply removed.
                  	String videoId = message.replaceAll("youtube://", "");
                  	openYoutubeVideo(videoId);
                  }
                  
                  if (message.equals("email")) 
                  {
                  	btnEmail(mainWebView);
                  }
      
                  if (message.equals("rate")) 
                  {
                  	btnRating(mainWebView);
                  }
                
                  // Rate the app with an optional custom message
                  else if (message.startsWith("rate://")) 
                  {
                  	String rateMsg = message.replaceAll("rate://", "");
                  	if (rateMsg == null || rateMsg.length() <= 0) 
                  	{    
                  		btnRating(mainWebView);
                  	}
                  	else 
                  	{
                  		rateFromWeb(mainWebView,rateMsg);
                  	}
                  }
                  
                  if (message.equals("share")) 
                  {
                  	btnShare(mainWebView);
                  }
                  
                  // If specified, just share a given link message
                  if (message.startsWith("share://")) 
                  {
                  	String shareMsg = message.replaceAll("share://", "");
                  	shareContent(mainWebView,shareMsg);
                  }
              }
          }
}

/**
 * Keeps every link clicked on the loading page inside the loading WebView.
 */
private class LoadingWebClient extends WebViewClient 
{
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	view.loadUrl(url);
        return true; 
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
       super.onPageFinished(view, url);
    }
}

/**
 * Keeps the app's own domain inside the WebView and sends other hosts to outside apps, then runs
 * the post-load script and delayed reveal on valid URLs.
 */
private class ContentWebClient extends WebViewClient 
{
	
	Runnable postLoadThread = null;
	Handler postLoadHandler = null;
	/**
	 * Read once, when the client is created in loadMainPage; a value of 0 reveals content without
	 * ever showing the loading layer.
	 */
	int secs = Integer.valueOf(getString(R.string.secondsBeforeShowResult));
	
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) 
    {
    	// Only the app's own site gets the page bridge, other sites open outside
    	if (!getString(R.string.domain).equalsIgnoreCase(Uri.parse(url).getAuthority()))
    	{
    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    		return true;
    	}
    	view.loadUrl(url);
        return true; 
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) 
    {
    	// A timer still pending from an earlier page is cancelled, so it cannot reveal content
    	// while the new page loads.
    	if ((postLoadScriptUrl.length() > 0) && (URLUtil.isValidUrl(url))) 
		{
			// Remove postload thread in process
			if (postLoadThread != null && postLoadHandler != null) postLoadHandler.removeCallbacks(postLoadThread);
			
			// Show the loading page unless there is no wait
			if (secs > 0) showLoadingPage();
			currentUrl = url;
		}
    }
    
    @Override
    public void onPageFinished(WebView view, final String url) 
    {
       super.onPageFinished(view, url);
        
       // Always target valid URLs
       if ((postLoadScriptUrl.length() > 0) && (URLUtil.isValidUrl(url))) 
        {
        	// Inject the script url and show the content after the given delay
        	String scriptTag="var s = document.createElement('script');"
                       +"s.src = '"+postLoadScriptUrl+"';"
                       +"s.async = false;" 
           + "document.documentElement.appendChild (s);";
           
        	// A javascript: URL runs the snippet in the page now shown instead of navigating away.
        	view.loadUrl("javascript:" + scriptTag);
          	postLoadHandler = new Handler();
          
          	postLoadThread = new Runnable() 
          	{
          		@Override
          		public void run() 
          		{
          			showContentPage(url);	        				                                			
          		}
          	};
     	 	   
     	 	// The content appears secs seconds after the page finishes; secs 3 posts the reveal
     	 	// 3000 ms later.
     	 	postLoadHandler.postDelayed(postLoadThread, secs * 1000);	        	           	
        }
       
        // The spinner is hidden after every finished page, whether or not a script was injected.
        progressBar.setVisibility(View.GONE);	
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) 
    {
    	// Any load error replaces the page with the bundled missing.html asset.
    	view.loadUrl("file:///android_asset/missing.html");
    }
}

 /*
   * Shows the progress and plays <video> content full screen
   */
private class VideoChromeClient extends WebChromeClient 
    implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
    {
	
    /**
     * Shows the horizontal bar while loading and hides it at 100 percent.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) 
    {
        //The progress meter will automatically disappear when we reach 100%
        super.onProgressChanged(view, newProgress);
        
        horizontalProgressBar.setProgress(newProgress);
        
        if (newProgress == 100) 
        {
            horizontalProgressBar.setVisibility(View.GONE);
        } 
        else
        {
            horizontalProgressBar.setVisibility(View.VISIBLE);
        }
    }
    
	/**
	 * Only a FrameLayout custom view whose focused child is a VideoView goes fullscreen; it
	 * replaces the content view and starts playing. When the video about to close will hit the
	 * content cadence, the ad is prepared first: with cadency 3 and a count of 2, 2 % 3 == 2
	 * triggers the preload and the closing video makes the count 3.
	 */
	@Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
    {
        if( view instanceof FrameLayout )
        {
        	mainWebView = (WebView) findViewById(R.id.fbwebView);        	
                fullscreenLayout = (FrameLayout) view;
                customViewCallback = callback;
                  
                mainLayout = (LinearLayout) findViewById(R.id.mainView);
                               
                if (fullscreenLayout.getFocusedChild() instanceof VideoView)
                {				
                	// Prepare the next ad when it is due after this video
                	if (adsContentSet && (contentAdCadency != 0) && ((customViewBackCount % contentAdCadency) == (contentAdCadency-1)))
        			{
        				preloadNetworkAd(adConfig.closeContentNetwork,"normal");   				
        			}
                	
                    videoView = (VideoView) fullscreenLayout.getFocusedChild();
                                                                
                    mainLayout.setVisibility(View.GONE);
                    
                    fullscreenLayout.setVisibility(View.VISIBLE);
                	
                    // mainLayout is kept in a field so it can be restored by back, completion or
                    // error.
                    setContentView(fullscreenLayout);
                   
                    videoView.setOnCompletionListener(this);
                    videoView.setOnErrorListener(this);
                    
                    videoView.start();                    
                }
        }
    }
	
    /**
     * Does nothing without a video, and it does not restore the content view itself; onCompletion
     * and onError call setContentView(mainLayout) afterwards.
     */
    @Override
    public void onHideCustomView() 
    {
        if (videoView == null) return;
       
        videoView.setVisibility(View.GONE); 
        fullscreenLayout.removeView(videoView); 
        
        videoView = null;
        fullscreenLayout.setVisibility(View.GONE);
       	customViewCallback.onCustomViewHidden();
        mainLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Playback ending on its own closes the fullscreen layer and brings back the main layout.
     */
    @Override
    public void onCompletion(MediaPlayer mp) 
    {        
        mp.stop();
        
        fullscreenLayout.setVisibility(View.GONE);
        onHideCustomView();
        setContentView(mainLayout);
    }
    
    /**
     * Returning true marks the error as handled, so MediaPlayer does not call onCompletion as
     * well.
     */
    @Override
   public boolean onError(MediaPlayer mp, int what, int extra) 
   {
       onHideCustomView();
       setContentView(mainLayout);
       return true;
   }
}

/**
 * Toggles the page menu through its showMenu and hideMenu script functions; the first tap shows
 * it.
 */
boolean menuHidden = true;
public void btnSearch(View v)
{
	 try {
	
	if (menuHidden){
		mainWebView.loadUrl("javascript:(showMenu())");
		menuHidden = false;
			}		
	else
		{
		mainWebView.loadUrl("javascript:(hideMenu())");
		menuHidden = true;
		}
		
	 } catch (Exception e) {
	 }
}


/**
 * Opens the rating dialog with the default message; any exception is swallowed.
 */
public void btnRating(View v)
{
	 try 
	    {
	    	showRatingDialog(null,null);
		 } catch (Exception e) {
		 }
}


public void rateFromWeb(View v, String rateMsg)
{
	 try 
	    {
	    	showRatingDialog(null,rateMsg);	
	    } catch (Exception e) {
		 }
}

// The rating dialog
protected void showRatingDialog(String title, String message) 
	  {
	      if (message == null)
          		message = getString(R.string.voteMsg); 
			
	      AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      builder.setMessage(message)
	      		.setCancelable(false)
	      		.setTitle(R.string.voteTitleMessage)
	      		.setIcon(R.drawable.ic_launcher)
                .setPositiveButton(getString(R.string.voteUs),
	                    new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(final DialogInterface dialog, int which) {
	              	
	                    	// The app is on Google Play
	                    	if (isMarketInstalled(appContext)) 
	                    	{
                        		try
                        		{
                        			String packageName = getPackageName(); 
                                    String appRateUrl = "market://details?id="+packageName;
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appRateUrl));
                                    // NO_HISTORY keeps the store page off the back stack, so
                                    // returning lands back in this app.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                    startActivity(intent);
                        		}
                        		finally
                        		{
                        		// The finally block closes the dialog even when startActivity
                        		// throws.
                        		dialog.cancel();
                        		}
                        	} 
	                    	else {
                    	Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.urlGooglePlay)+getString(R.string.nomPaquet)));
	                    		startActivity(intent); 
	                        dialog.cancel(); }	              
	                    }  
                	}
                )
	      		.setNegativeButton(
                		getString(R.string.laterMsg),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                        		exitPending = false;
                        		dialog.cancel();     
                            }

                        }
                );
	       AlertDialog alert = builder.create();
	       alert.show();
	  }

// Checks if the Market is installed on the user device
public static boolean isMarketInstalled(final Context context) {
       final PackageManager packageManager = context.getPackageManager();
       boolean result = false;

       String vending = "com.android.vending";

       try {
           final PackageInfo packageInfo   = packageManager.getPackageInfo(vending, PackageManager.GET_ACTIVITIES);
           final String label = (String) packageInfo.applicationInfo.loadLabel(packageManager);
           if (label != null && !label.equals("Market")) {
               result = true;
           }
       } catch (PackageManager.NameNotFoundException e) {
           result = false;
       }

       return result;
   }

/**
 * Builds one plain-text share intent for each app that handles ACTION_SEND; apps whose package
 * contains "facebook" get only the link, and the others get "text - link". A message "L##data##T"
 * becomes link "L" and text "T - L "; split with -1 keeps a trailing empty part, so "L##data##"
 * still yields two elements. An empty message shares the store link.
 */
public void shareContent(View v, String message) 
{	
	List<Intent> targetShareIntents = new ArrayList<Intent>(); 

    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    
    String customText;
    
    if (message.length () == 0)
    	customText = getString(R.string.app_name)+" - "+getString(R.string.eMailDetails)+getString(R.string.nomPaquet)+" ";
    else
    	if (message.contains("##data##"))
    	{
    		String[] arrMessage = message.split("##data##", -1);
    		
    		message = arrMessage[0]; // For Facebook just use the link
    		customText = arrMessage[1]+" - "+message+" ";
    	}
    	else
    		customText = getString(R.string.app_name)+" - "+message+" ";

    List<ResolveInfo> resInfos = v.getContext().getPackageManager()
                                    .queryIntentActivities(shareIntent, 0);
    
           for (ResolveInfo resInfo : resInfos) {
               String packageName = resInfo.activityInfo.packageName;
               Intent intent = new Intent(android.content.Intent.ACTION_SEND);
               intent.setType("text/plain");
               if(packageName.contains("facebook")) 
               {
            	   // Facebook only takes a link
            	   if (message.length () == 0)
                 	   intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.urlGooglePlay)+getString(R.string.nomPaquet));
                   else
              	  intent.putExtra(Intent.EXTRA_TEXT, message); 
               }
               else 
              	 intent.putExtra(Intent.EXTRA_TEXT, customText); 
              	 
               intent.setPackage(packageName);
               targetShareIntents.add(intent);
           }

         // The first target becomes the chooser's main intent and the rest are added as initial
         // intents; this needs at least one matching app, since remove(0) on an empty list throws.
         Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), getString(R.string.shareBy));

           chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));

           startActivity(chooserIntent);
}


public void btnShare(View v)
{
	shareContent(v, "");
}

/**
 * Reloads the base site URL without the query parameters that onCreate added.
 */
public void btnHome(View v)
{
		   try {
			String domain = getString(R.string.domain);
			String subD = getString(R.string.subDir);
			 progressBar =  (ProgressBar)  findViewById(R.id.progressBar12);
				 loadMainPage(getString(R.string.webUrl,domain, subD));
		} catch (Exception e) {
			 }
	}

/**
 * Opens the urlSend address with a lang parameter in an outside app; if that throws, the same
 * address is loaded in the WebView instead.
 */
public void btnPictures(View v)
{
		   try {

			String domain = getString(R.string.domain);
			String subD = getString(R.string.subDir);
			
			if (getString(R.string.forceLanguage).length() > 0)
	        {
					webUrl = getString(R.string.urlSend,domain,subD)+"&lang="+getString(R.string.forceLanguage);
	        } 
	        else 
	        {
	        	webUrl = getString(R.string.urlSend,domain,subD)+"&lang="+Locale.getDefault().getLanguage();
	        }
			
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
		} catch (Exception e) {
				 loadMainPage(webUrl);
			 }
}

/**
 * Uses an empty recipient list, so the user fills in the address in the chosen mail app.
 */
public void btnEmailSuggest(View v)
{
    Intent intent= new Intent(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.eMailSubject));
    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.eMailDetails)+getString(R.string.nomPaquet));
    intent.setType("message/rfc822");
    startActivity(Intent.createChooser(intent,getString(R.string.emailClient)));
}


public void btnEmail(View v)
{
	Intent intent= new Intent(Intent.ACTION_SEND);
    intent.setType("message/rfc822");
    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.companyEmail)});
    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.eMailSubject));
    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.bodyEmail));
    // When no app can take the chooser, a toast shows the emailClient text instead.
    try {
        startActivity(Intent.createChooser(intent, getString(R.string.sendEmail)));
    } catch (ActivityNotFoundException ex) {
        Toast.makeText(MainActivity.this, getString(R.string.emailClient), Toast.LENGTH_SHORT).show();
    }
}


/**
 * Restarts the activity with its original intent, running onCreate and the start URL again.
 */
public void btnBack(View v)
{
    	finish();
		startActivity(getIntent());
}

public void btnPrint(View v)
{
			   try {
				String domain = getString(R.string.domain);
				String subD = getString(R.string.subDir);
				 progressBar =  (ProgressBar)  findViewById(R.id.progressBar12);
					 loadMainPage(getString(R.string.urlPrinter, domain,subD));
				} catch (Exception e) {
				 }
			}


public void btnOptions(View v)
{
			   try {
				String domain = getString(R.string.domain);
				String subD = getString(R.string.subDir);
				
				loadMainPage(getString(R.string.urlOptions, domain,subD));
				} catch (Exception e) {
				 }
			}

/**
 * A connection that is still being set up also counts as available; no active network gives false.
 */
public boolean isNetworkAvailable() 
{
    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
    // if no network is available networkInfo will be null, otherwise check if we are connected
    if (activeNetworkInfo != null) 
    {
        return activeNetworkInfo.isConnectedOrConnecting();
    } 
    else 
    {
        return false;
    }
}

/**
 * A loaded interstitial is shown only if a show request is waiting for it; an exit ad is shown
 * when an exit is pending.
 */
@Override
public void onInterstitialLoaded(MoPubInterstitial ad) 
{
	if (ad.isReady())
	{
		if (ad == interstitialAd)
		{
			if (interstitialPending)
			{
				ad.show();
				interstitialPending = false;
				currentInterstitialNetwork = "";
			}
		}
		
		if (ad == exitAd)
		{
			if (exitPending || exitAdPending)
			{
				ad.show();
			}
		}
	}
}

/**
 * True only when at least one installed activity can take the intent.
 */
private boolean canResolveIntent(Intent intent) 
{
	List<ResolveInfo> resolveInfo = this.getPackageManager().queryIntentActivities(intent, 0);
	if (resolveInfo == null || resolveInfo.isEmpty()) {
		return false;
	}
	return true;
}

public void openYoutubeVideo(String videoId)
{
	// Strip the video ID out of the given URL if necessary
	try 
	{	
		new URL(videoId);
		Uri videoUri = Uri.parse(videoId);
	    String queryVideoId = videoUri.getQueryParameter("v");
	    videoId = (queryVideoId != null) ? queryVideoId : videoUri.getLastPathSegment();
	} catch (MalformedURLException e) {
	    // Not a URL, so it already is the video ID
	}

	String googleApiKey = getResources().getString(R.string.youTubeApiID);
	
	// Without an API key use the built-in player
	if ( ( googleApiKey == null ) || googleApiKey.isEmpty() )
	{			
		startActivity(new Intent(null, Uri.parse("ytv://" + videoId), this, OpenYouTubePlayerActivity.class));
	}
	else
	{
	    Intent intent = YouTubeStandalonePlayer.createVideoIntent(
	        this,
	        googleApiKey, 
	        videoId,
	        0,
	        true, 
	        false);

   	 	if (intent != null)
   	 	{
   	 		if (canResolveIntent(intent))
   	 		{
   	 			// The standalone player is started for a result with request code 1.
   	 			startActivityForResult(intent, 1);
   	 		}
   	 		else
   	 		{
   	 			// The YouTube app can't handle it, use the built-in player
   	 			startActivity(new Intent(null, Uri.parse("ytv://" + videoId), this, OpenYouTubePlayerActivity.class));
   	 		}
   	 	} 
	}
	
	if (adsContentSet)
	{			
		customViewBackCount++;
		if ((contentAdCadency != 0) && ((customViewBackCount % contentAdCadency) == 0)) 
			pendingNetwork = adConfig.closeContentNetwork;
		else if (contentAdFirst == customViewBackCount) 
		{
			pendingNetwork = adConfig.closeContentNetwork;
			contentAdFirst = 0;
		}
	}
	
	// A content ad queued by the cadence check above is shown right away and the queue is emptied.
	if (pendingNetwork.length() > 0)
	{
		showNetworkAd(pendingNetwork,"normal");
		pendingNetwork="";
	}
}

}
