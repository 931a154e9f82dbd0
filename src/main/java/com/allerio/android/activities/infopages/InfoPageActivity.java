/*
 * Shows one info page in a WebView, chosen either by a type and URL passed in the intent extras or
 * by a database row looked up by id. onCreate reads the extras, sets up the layout and WebView,
 * then calls loadContent. When no type was passed, loadContent takes the type, URL, HTML and name
 * from the row. It then configures the WebView for that type and does one of three things: loads a
 * URL, renders stored HTML, or turns an XML payload into a navigation and finishes. The
 * bottom-bar, back-key, share and view handlers act on the shared mWebView.
 */
package com.allerio.android.activities.infopages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.ui.help.InfopageHelper;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.genieintent.GenieIntent;
import com.allerio.android.utils.genieintent.GenieIntentResolver;
import com.allerio.android.utils.genieintent.GenieIntentUtils;
import com.allerio.android.utils.help.DeviceInfoUtils;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.IntentFactory;
import com.allerio.android.utils.intents.NavigationIntent;
import com.allerio.android.utils.intents.ShareManager;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.config.widgets.AppLaunchConfig;
import com.ixnelio.android.utils.string.GenieMobileTokenReplacer;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * The activity is also the WebView's download listener, so any download the page starts is passed
 * on as a view intent rather than fetched here.
 */
public class InfoPageActivity extends GenieBaseActivity implements DownloadListener {
   

    /**
     * Extra key for the page type. The code recognises link, web, page and xmlpayload; all but
     * xmlpayload are compared ignoring case.
     */
    public static final String INFOPAGE_TYPE_EXTRA = "infopage_type";
    /**
     * Extra key for the remote URL. For link and web pages, tokens in it are replaced before it is
     * checked or loaded.
     */
    public static final String REMOTE_HTML_EXTRA = "remote_html";

	/**
	 * Null means no type came in the intent, and loadContent reads it from the database row.
	 */
	private String mInfoPageType = null;
    /**
     * -1 marks "no row id"; the page branch only re-queries when the id is zero or more.
     */
    private long mInfopageId = -1;
    private WebView mWebView;
    private GenieConnectDatabase mDb;
    private String mUrl;

    
    /**
     * Chooses the WebView client by type. Link and web pages get the in-app browser client, a wide
     * viewport starting in overview mode, pinch zoom without on-screen buttons, and the bottom
     * browser bar. Page types get the info page client. JavaScript, DOM storage and the download
     * listener are set for every type, including an unknown one, and the close action is shown
     * unless the activity sits inside a tab.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void enableAppropriateFunctionality(final String infoPageType) {
        Log.debug("^ INFO: UA: " + mWebView.getSettings().getUserAgentString());
    	
        if ("link".equalsIgnoreCase(infoPageType) || "web".equalsIgnoreCase(mInfoPageType)) {
    		mWebView.setWebViewClient(new GenieMobileInAppBrowserWebViewClient(this));
    		mWebView.getSettings().setLoadWithOverviewMode(true);
    		mWebView.getSettings().setUseWideViewPort(true);
    		mWebView.getSettings().setBuiltInZoomControls(true);
    		mWebView.getSettings().setDisplayZoomControls(false);
    		
    		findViewById(R.id.bottom_action_bar).setVisibility(View.VISIBLE);
    		
    	} else if ("page".equalsIgnoreCase(infoPageType)) {
    	    mWebView.setWebViewClient(new GenieMobileInfopageWebViewClient(this));
    	}
        
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        
		mWebView.setDownloadListener(this);
        
    	if(!isInsideTab()){
    		getActionbar().showAction(GenieActionbar.ACTION.CLOSE_BROWSER, true);
    	}
    }
	
	
	/**
	 * Resolves and shows the page described by the extras. It runs from onCreate and again from
	 * onLoginSuccess; with null extras it only logs a warning.
	 */
	private void loadContent(Bundle extras) {
		if (extras == null) {
	        Log.warn("^ INFO: Content is null");
	        
        } else {
            final DeviceInfoUtils.InternalAccessGroup internalAccessLevel = getDeviceInfo().getInternalAccessGroup(this);
            // Devices in the support access group or above see the reset cache button, which runs
            // onClearCache.
            final boolean isInternal = DeviceInfoUtils.InternalAccessGroup.canIAccess(internalAccessLevel, DeviceInfoUtils.InternalAccessGroup.SUPPORT);
            if (isInternal) {
            	findViewById(R.id.resetCache).setVisibility(View.VISIBLE);
            }
            
            String content = null;
            String title = null;
            
            mDb = getDatabase();
            // If no row matches, a toast is shown and finish is called, but execution continues
            // with a null type. As a result, none of the type branches below match.
            if (mInfoPageType == null) {
            	final EasyCursor cursor = mDb.getInfopages().getById(mInfopageId);
                
                if (DbHelper.has(cursor)) {
                	mInfoPageType = cursor.getString("type");
                	mUrl = cursor.getString("url");
                    content = cursor.getString("html");
                    title = cursor.getString("name");
                    close(cursor);
                    
                } else {
                    close(cursor);
                	UserNotificationManager.showToast(this, R.string.sorry_nothing_found, UserNotificationManager.ToastType.FAILURE);
                    finish();
                }
            }

            // Used only on the link and web path, to replace tokens in mUrl before the URL is
            // checked or loaded.
            final GenieMobileTokenReplacer tokenReplacer = new GenieMobileTokenReplacer(this);
            
            enableAppropriateFunctionality(mInfoPageType);
            
            if ("link".equalsIgnoreCase(mInfoPageType) || "web".equalsIgnoreCase(mInfoPageType)) {
    			mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    			if (mUrl != null) {
                    final String url = tokenReplacer.replaceTokens(mUrl);
                    
                    // URLs in the app's own intent format are resolved to an in-app destination
                    // instead of being loaded; outside a tab, the activity then closes.
                    if (GenieIntentUtils.isThisValidGenieIntentUrl(url)) {
                        final GenieIntent intent = GenieIntent.fromUrl(url);
                        GenieIntentUtils.processIntentResult(this, GenieIntentResolver.resolveIntent(this, intent), false);
                        if (!isInsideTab()){
                            finish();
                        }

                        		
                    } else {
                        
                        // Share is offered only when neither this screen nor the app config is
                        // marked secure.
                        if (!isSecure() && !getConfig().isSecureApp()) {
                            getActionbar().showAction(GenieActionbar.ACTION.SHARE, true);
                        }
                        
                        InfopageHelper.changeUserAgentIfNeeded(this, url, mWebView);
                        
                        // For link pages the title comes from the window_title extra, not from the
                        // row's name.
                        getActionbarCommon().setTitle(extras.getString("window_title"));
                        mWebView.loadUrl(url);
                        
                    }
                }
    			
            } else if ("page".equalsIgnoreCase(mInfoPageType)) {
                // The row is read here only when the type came from the extras, so content was not
                // filled above, and a row id was given.
                if (content == null && mInfopageId >= 0) {
                    final EasyCursor cursor = mDb.getInfopages().getById(mInfopageId);
                    if (cursor.getCount() > 0) {
                        content = cursor.optString("html");
                        title = cursor.optString("name");
                    }
                    
                    close(cursor);
                }
                
                getActionbarCommon().setTitle(title);
                // The page's stored HTML goes through the helper rather than loadUrl.
                InfopageHelper.loadHtmlIntoWebview(this, mWebView, content);

            } else if ("xmlpayload".equals(mInfoPageType)) {
                // If the payload parses into a launch config, the activity navigates to the
                // resulting intent and finishes. With no content it just finishes. If parsing
                // yields null, the activity stays open.
                if (content == null) {
                    final EasyCursor cursor = mDb.getInfopages().getById(mInfopageId);
                    
                    if (cursor.getCount() > 0) {
                        content = cursor.getString("html");
                    }
                    close(cursor);
                }
                
                if (StringUtils.has(content)) {
                    final AppLaunchConfig appLaunchConfig = AppLaunchConfig.fromXmlPayloadInfopage(this, content);
                    if (appLaunchConfig != null) {
                        final NavigationIntent intent = GenieIntentFactory.getIntent(this, appLaunchConfig);
                        navigateTo(intent);  
                        finish();
                    }   
                } else {
                    finish();
                }
			}
        }   
	}

	/**
	 * With no history this does nothing. With history, if the current URL equals the fixed address
	 * below, the activity finishes instead of stepping back.
	 */
	public void onBrowserBack(View v) {
		if(mWebView.canGoBack()){
			if(mWebView.getUrl().equals("http://this.means.load.html/")){
				finish();
			} else {
				mWebView.goBack();
			}
		}
	}
		
	/**
	 * Has no effect when the activity is inside a tab.
	 */
	public void onBrowserCloseClick(View v) {
		if(!isInsideTab()){
			finish();
		}
    }
	
	public void onBrowserForward(View v) {
		if(mWebView.canGoForward()) {
			mWebView.goForward();
		}
	}
	
	public void onBrowserReload(View v) {
		mWebView.reload();
	}
	
	/**
	 * Removes every cookie, then clears the WebView cache including disk files.
	 * CookieSyncManager.createInstance is called first because older platform versions require it
	 * before CookieManager is used.
	 */
	public void onClearCache(View v) {
		UserNotificationManager.showToast(this, "Clearing Cache...");
		CookieSyncManager.createInstance(this); 
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		mWebView.clearCache(true);

	}
	
	
	/**
	 * When the intent has no extras, everything below is skipped, including setContentView, so
	 * mWebView stays null. Content loads at once for non-secure screens. Secure screens load only
	 * when already authenticated; otherwise onLoginSuccess loads it later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Intent in = getIntent();
		final Bundle intentExtras = in.getExtras();
		
		if (intentExtras != null) {
			// The advert is shown unless hide_advert is true.
			if (!intentExtras.getBoolean("hide_advert", false)) {
				showAdvert();
			}

			mInfoPageType = intentExtras.getString(INFOPAGE_TYPE_EXTRA);
			mInfopageId = intentExtras.getLong("entity_id", -1);
            mUrl = intentExtras.getString(REMOTE_HTML_EXTRA);
          
	        setContentView(R.layout.activity_infopage);
	        mWebView = (WebView) findViewById(R.id.web_content);
	        setupWebView(mWebView);
	        
	        if (isSecure() && isAuthenticated()) {
	            loadContent(intentExtras);
	            
	        } else if (!isSecure()) {
	        	loadContent(intentExtras);
	        }
		}
	}

	/**
	 * The page's download request is handed on as a raw view intent for its URL; user agent,
	 * content disposition, MIME type and length are not used.
	 */
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		final IntentFactory intentFactory = new IntentFactory(this);
	    final Intent downloadIntent = intentFactory.getRawViewIntent(url);
		startActivityCarefully(downloadIntent);
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value;
		
		// Outside a tab, Back with WebView history is routed through onBrowserBack and consumed;
		// every other key, or Back without history, gets the default handling.
		if(!isInsideTab() && (keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()){
			onBrowserBack(null);
			value = true;
		} else {
			value = super.onKeyDown(keyCode, event);
		}
			
		return value;
	}

    @Override
    public void onHomeClick(View v) {
        // The home icon behaves exactly like Back.
        onBackPressed();
    }

    @Override
    protected void onLoginSuccess() {
        loadContent(getIntent().getExtras());
    }
	
	/**
	 * Shares the current page as plain text, tagged with the info page entity and mInfopageId (-1
	 * when opened by URL). For example, a page titled "Agenda" gives the subject "Agenda - " plus
	 * the app name, and a text of that subject, a blank line and the URL.
	 */
	public void onShareClick(View v) {
		if(mWebView != null){
			final String url = mWebView.getUrl();
			
			if (StringUtils.has(url)){
				final String subject = mWebView.getTitle() + " - " + getString(R.string.app_name);
				final String text = subject + "\n\n" + mWebView.getUrl();
				
				final ShareManager mngr = new ShareManager(this, ShareManager.SHARE_TYPE.TEXT_PLAIN);
				mngr.share(v, subject, text, GenieEntity.INFOPAGE.getEntityName(), mInfopageId);
			}

		}
	}
	
	/**
	 * Navigates to a view intent for the current URL; does nothing when there is no WebView or
	 * URL.
	 */
	public void onViewClick(View v) {
		if(mWebView != null){
			String url = mWebView.getUrl();
			
			if(StringUtils.has(url)){
				final IntentFactory intentFactory = new IntentFactory(this);
				navigateTo(intentFactory.getViewIntent(mWebView.getUrl()));
			}
		}
	}
	
}
