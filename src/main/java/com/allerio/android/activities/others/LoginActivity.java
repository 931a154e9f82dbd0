/*
 * Drives a sign-in screen that works in one of two modes, visitor or CMS user, picked from the
 * launching intent's extras and defaulting to visitor. onCreate reads the extras and styles the
 * action bar, then populateUI and setOptionalPartsVisibility wire the views, show or hide sections
 * from config, and prefill any stored credentials. A login click validates the input, builds a
 * basic-auth string and a mode-specific whoami URL, and runs an AttemptLoginTask whose result
 * handler stores credentials and calls doRedirect. doRedirect either relaunches the hosting tab
 * activity or finishes with a result code plus a local broadcast; back press does the same with
 * the cancelled code.
 */
package com.allerio.android.activities.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.activities.base.GenieSimpleActionbarActivity;
import com.allerio.android.activities.base.GenieTabActivity;
import com.allerio.android.activities.multievent.HolderPageActivity;
import com.allerio.android.container.TextItemPair;
import com.allerio.android.push.UrbanAirshipControl;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.asynctasks.AttemptLoginTask;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.help.MultiEventHelper;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.misc.Label;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.net.NetworkHelper;
import com.ixnelio.android.net.ReachabilityManager;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.net.container.NetworkResultAuth;
import com.ixnelio.android.net.container.gson.entities.VisitorGsonModel;
import com.ixnelio.android.security.CmsLoginManager;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.android.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the server spinner's selection listener, so choosing an entry switches the
 * ReachabilityManager server set.
 */
public class LoginActivity extends GenieSimpleActionbarActivity implements AdapterView.OnItemSelectedListener { 
	/**
	 * Intent extra keys read in onCreate; a missing extras bundle leaves every related field at
	 * its default.
	 */
	public static final String TARGET_TAB_EXTRA = "target_intent";
	public static final String INSIDE_TAB_EXTRA = "inside_tab";	
	public static final String LOGIN_TYPE_EXTRA = "login_type";
	
	/**
	 * Login mode values carried in LOGIN_TYPE_EXTRA; any other value leaves the URL null and skips
	 * every mode-specific branch.
	 */
	public static final int  LOGIN_TYPE_CMS_USER = 7001;
	public static final int  LOGIN_TYPE_VISITOR = 7002;

	public static final int LOGIN_REQUEST_ACTIVITY = 5001;
	public static final int LOGIN_REQUEST_FUNCTION = 5002;
	
	/**
	 * Result codes handed to setResult so a caller using startActivityForResult can tell success
	 * from back-out.
	 */
	public static final int LOGIN_RESULT_AUTHENTICATED = 6001;
	public static final int LOGIN_RESULT_CANCELLED = 6002;
	
	/**
	 * Local broadcast actions sent alongside the result codes, for listeners that did not start
	 * this activity for a result.
	 */
	public static final String LOGIN_RESULT_AUTHENTICATED_MSG="LOGIN_RESULT_AUTHENTICATED_MSG";
	public static final String LOGIN_RESULT_CANCELLED_MSG="LOGIN_RESULT_CANCELLED_MSG";

	private EditText mEditPassword;	
	private EditText mEditUsername;
	private Button mBtnLogin;
	private CheckBox mShowPassword;

	/**
	 * Holds the same pairs the spinner adapter shows, in the same order, so a list index equals a
	 * spinner position; filled only in CMS mode.
	 */
	private List<TextItemPair<Integer>> mServerList;
	private Spinner mServerSpinner;
	private TextView mTvForgotPassword;

	private boolean mInsideTab = false;
	private boolean mIsForHomeActivity = false;
	/**
	 * Tab tag handed back to the parent tab activity as default_tab_tag when mInsideTab is set.
	 */
	private String mTargetTab;
	private Datastore mDataStore;
	
	private int mLoginType = LOGIN_TYPE_VISITOR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);		
		
		// Only used to keep a proofer build from showing the event's custom navbar logo.
		boolean proofer = AlleRioApplication.getBuildInfo().isProoferAvailable(); 

		mDataStore = DataStoreSingleton.getInstance(this);
		
		final Bundle b = getIntent().getExtras();
		if (b != null) {
			mTargetTab = b.getString(TARGET_TAB_EXTRA);
			mInsideTab = b.getBoolean(INSIDE_TAB_EXTRA, false);
			mLoginType = b.getInt(LOGIN_TYPE_EXTRA, LOGIN_TYPE_VISITOR);
			
			// Uses a literal key rather than a constant; true enables the guest and multi-event
			// options shown by setOptionalPartsVisibility.
			mIsForHomeActivity = b.getBoolean("is_home", false);
		}

		GenieBaseActivity.advertBarProcess(this);


		// The CMS user mode gets fixed branding; populateUI later clears its title.
		if (mLoginType == LOGIN_TYPE_CMS_USER) {
			getActionbarCommon().setBackgroundColor(getResources().getColor(R.color.lanyon_blue));

			getActionbar().setLogo(R.drawable.proofer_screen_navbar_logo);
			getActionbar().showRightLogo();
		} else {
			boolean hasNavBarLogo = getConfig().getArtwork().hasNavBarLogoArtwork();

			// An active multi-event overrides the custom logo, and the event name shows instead.
			if (getDataStore().isMultiEventActive()) {
				getActionbarCommon().setTitle(getConfig().getEventName());
			
			} else if (hasNavBarLogo && !proofer) {
				getActionbar().setLogo(R.drawable.custom_logo); 
		
			} else {
				getActionbarCommon().setTitle(getConfig().getEventName());
			}	
		}
		
		Log.debug("^ Login: is from home? "+mIsForHomeActivity);

		// Runs after the action bar setup, so the title reset in populateUI's CMS branch wins over
		// anything set above.
		populateUI();
	}

	private void doRedirect() {	
		// Hides the progress indicator that onLoginClick turned on before the request.
		getActionbar().showAction(GenieActionbar.ACTION.INDICATOR_RIGHT, false);
		getActionbar().showAction(GenieActionbar.ACTION.REFRESH, false);
		
		// Assumes the activity is hosted by a GenieTabActivity. It starts that parent's class
		// again with the target tab, and CLEAR_TOP drops activities stacked above an existing
		// instance.
		if (mInsideTab) {
			GenieTabActivity parentActivity = (GenieTabActivity)getParent();

			final Intent intent = new Intent(this, parentActivity.getClass());
			final Bundle b = new Bundle();
			b.putString("default_tab_tag", mTargetTab);
			intent.putExtras(b);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityCarefully(intent);			
		} else {
			final Intent intent = new Intent();
			// The result must be set before finish so the caller's onActivityResult receives
			// LOGIN_RESULT_AUTHENTICATED.
			setResult(LOGIN_RESULT_AUTHENTICATED, intent);		
			
			Intent i = new Intent(LOGIN_RESULT_AUTHENTICATED_MSG);
			// Broadcast the Intent.
			LocalBroadcastManager.getInstance(this).sendBroadcast(i);
			
			finish();	
		}
	}

	/**
	 * Linear search by server id. With ids [3, 1, 2] and serverValue 1 it returns 1, and with an
	 * absent id it returns -1. getItem returns an Integer, which is unboxed for the == compare.
	 */
	private int getServerIndex(int serverValue) {
		int index = -1;
		for (int i=0; i<mServerList.size(); i++) {
			TextItemPair<Integer> pair = mServerList.get(i);
			if (pair.getItem() == serverValue) {
				index =  i;
				break;
			}
		}
		return index; 
	}

	@Override
	public void onBackPressed() {	
        Intent intent = new Intent(); 
		setResult(LOGIN_RESULT_CANCELLED, intent);		

		
		Intent i = new Intent(LOGIN_RESULT_CANCELLED_MSG);
		// Broadcast the Intent.
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
		
		finish();	
	}

	public void onForgotPasswordClick(View v) {
		// Opens the reset screen when enabled; otherwise it shows the configured disabled-message
		// HTML in a holder page.
		if (getConfig().isForgottenPasswordEnabled()) {
			Intent intent = new Intent(this, ForgottenPasswordActivity.class);
			startActivityCarefully(intent);			
		} else {
			Intent intent = new Intent(this, HolderPageActivity.class);

			String message = getConfig().getLabel(Label.FORGOTTEN_PASSWORD_DISABLED_MESSAGE);
			intent.putExtra("extra_html", message);
			startActivityCarefully(intent);
		}
	}
	
	public void onGuestLoginClick(View v) {		
		// Guest mode has to be set before the ACL rebuild so permissions are built for a guest,
		// then USER_LOGIN is broadcast as for a real login.
		VisitorLoginManager.setGuestModeEnabled(true);
		
		Acl.getInstance(this).buildAclManager(this);
		

		Intent intent = new Intent("com.allerio.android.USER_LOGIN");		 
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		doRedirect();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		TextItemPair<Integer> selected = (TextItemPair<Integer>)mServerSpinner.getItemAtPosition(position);
		// Negative ids are logged but never passed to useServerSet.
		Integer i = selected.getItem();
		Log.debug("^ LOGIN: Switching server to "+i);
		if (i >= 0) {
			ReachabilityManager.getInstance().useServerSet(this, i);
		}
	}

	public void onLoginClick(View v) {		
		// Validation runs before the connectivity check, so empty fields are reported even when
		// offline.
		final boolean validData = validateInput();

		if (validData) {
			if (!isConnected()) {
				UserNotificationManager.showToastNoNetwork(this);
			} else {
				final String uname = mEditUsername.getText().toString().trim();
				final String pass = mEditPassword.getText().toString().trim();
				// Username and password are trimmed before encoding, matching what validateInput
				// checked.
				final String auth_string = NetworkHelper.generateBasicAuthString(uname,pass);

				String url = null;

				AppConfig cfg = mDataStore.getConfig(this, false);

				// The namespace stays 0 for CMS users; only visitors send the configured
				// namespace.
				long namespace = 0;

				if (mLoginType == LOGIN_TYPE_VISITOR) {
					namespace = cfg.getNamespace();
				}

				switch(mLoginType) {
				case LOGIN_TYPE_CMS_USER:					
					url = getRestServer()+"/secure/rest/users/rpc/whoami";
					break;
				case LOGIN_TYPE_VISITOR:
					url = getRestServer()+"/secure/rest/visitors/rpc/whoami";
					break;
				default:
					break;
				}		


				getActionbar().showAction(GenieActionbar.ACTION.INDICATOR_RIGHT, true);

				// Disabling the button also blocks the keyboard action path, which checks
				// isEnabled. It is re-enabled only on failure, since success leaves the screen.
				final Button b = (Button)v;
				b.setEnabled(false);

				final AttemptLoginTask loginTask = new AttemptLoginTask(this, auth_string, url, namespace) {

					@Override
					protected void onPostExecute(NetworkResultAuth result) {
						if (result.isSuccesful()) {


							Intent intent = new Intent("com.allerio.android.USER_LOGIN");
							LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(intent);

							
							VisitorGsonModel visitor = null;
							
							switch(mLoginType) {
							case LOGIN_TYPE_CMS_USER:
								// CMS credentials are kept with no visitor model, and none of the
								// ACL, analytics or sync steps run for this mode.
								LoginCredentials loginCredentials = new LoginCredentials(uname, pass);
								CmsLoginManager cmsLogin = CmsLoginManager.getCurrentCmsLoginManager(LoginActivity.this);									
								cmsLogin.setCMSUserCredentials(loginCredentials);
								doRedirect();
								break;
							case LOGIN_TYPE_VISITOR:	
								visitor = result.getVisitor();
								// The visitor model returned by the server is stored with the
								// credentials. The ACL rebuild, analytics, full live-data sync and
								// push alias update all happen before the redirect.
								final LoginCredentials visitorCredentials = new LoginCredentials(uname, pass, visitor);
								VisitorLoginManager.setVisitorCredentials(LoginActivity.this, visitorCredentials);
								
								Acl.getInstance(LoginActivity.this).buildAclManager(LoginActivity.this);
								
								Analytics.notifyLoginStateChange(LoginActivity.this, true);
								
								ServiceManager.doSyncLiveDataFull(LoginActivity.this, null);
								
								UrbanAirshipControl.updateUrbanAirshipAlias(LoginActivity.this, "Login");
								
								doRedirect();
								break;
							}
						} else {
							getActionbar().showAction(GenieActionbar.ACTION.INDICATOR_RIGHT, false);
							getActionbar().showAction(GenieActionbar.ACTION.REFRESH, false);
							
							b.setEnabled(true);
							
							UserNotificationManager.showToast(LoginActivity.this,R.string.login_failed, UserNotificationManager.ToastType.FAILURE);
						}

					}
				};

				// The task gets no string parameters; the URL, auth and namespace go through its
				// constructor.
				AsyncTaskUtils.execute(loginTask, new String[0]);
			}
		}
	}

	public void onMultiEventReturnClick(View v) {
		MultiEventHelper.onMultiEventReturnClick(this);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	private void populateServerList() {
		mServerList = new ArrayList<TextItemPair<Integer>>();
		// Entries follow the order ReachabilityManager gives, labelled with each server's display
		// name.
		for (int i=0; i<ReachabilityManager.getServerListOrder().length; i++) {
			int id = ReachabilityManager.getServerListOrder()[i];
			String name = ReachabilityManager.getInstance().getServerName(id);
			
			mServerList.add(new TextItemPair<Integer>(name, id));
		}

		ArrayAdapter<TextItemPair<Integer>> adapter = new ArrayAdapter<TextItemPair<Integer>>(this, android.R.layout.simple_spinner_item, mServerList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mServerSpinner.setAdapter(adapter);
		// Preselects the active server set; this also fires onItemSelected for that entry.
		mServerSpinner.setSelection(getServerIndex(ReachabilityManager.getInstance().getSelectedServerSet()));
	}

	public void populateUI() {
		mShowPassword = (CheckBox)findViewById(R.id.show_password);
		mEditPassword = (EditText)findViewById(R.id.password);
		mEditUsername = (EditText)findViewById(R.id.username);
		mBtnLogin = (Button)findViewById(R.id.login_button);
		mTvForgotPassword = (TextView)findViewById(R.id.forgot_password);
		mServerSpinner = (Spinner)findViewById(R.id.server_spinner);

		mServerSpinner.setOnItemSelectedListener(this);
		// Toggles between visible and masked password input. The cursor is moved to the end after
		// each input type change so typing resumes at the end of the text.
		mShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					mEditPassword.setSelection(mEditPassword.getText().length());
				} else {
					mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);										
					mEditPassword.setSelection(mEditPassword.getText().length());
				}
			}
		});

		// Any editor action on the password field submits, unless a request is already in flight.
		// Returning true consumes the event.
		mEditPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {	
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (mBtnLogin.isEnabled()) {
					onLoginClick(mBtnLogin);
				}
				return true;
			}
		});

		setOptionalPartsVisibility();

		LoginCredentials cred = null;


		switch(mLoginType) {
		case LOGIN_TYPE_CMS_USER:
			TextView signin = (TextView)findViewById(R.id.label_signin);
			signin.setText(R.string.login_signin_cms_user);				
			mTvForgotPassword.setVisibility(View.INVISIBLE);

			// Clears the event title set in onCreate, leaving only the logo for CMS users.
			getActionbarCommon().setTitle("");

			CmsLoginManager cmsLogin = CmsLoginManager.getCurrentCmsLoginManager(this);

			cred = cmsLogin.getCMSUserCredentials();

			break;
		case LOGIN_TYPE_VISITOR:

			// Each of these helpers skips an empty label, so the layout's own text or hint is
			// kept.
			setTextViewLabel(R.id.label_signin, 			getConfig().getLabel(Label.PLEASE_LOGIN));

			setTextViewLabel(R.id.label_continueAsGuest, 	getConfig().getLabel(Label.CONTINUE_AS_GUEST));

			setTextViewLabel(R.id.label_pleaseRegister, 	getConfig().getLabel(Label.PLEASE_REGISTER));
			setTextViewLabel(R.id.label_registrationUrl, 	getConfig().getRegistrationUrl());

			setTextViewHint(R.id.username, 					getConfig().getLabel(Label.USERNAME));
			setTextViewHint(R.id.password,					getConfig().getLabel(Label.PASSWORD));

			mTvForgotPassword.setText(getString(R.string.login_forgot_password, getConfig().getLabel(Label.PASSWORD)));

			cred = VisitorLoginManager.getVisitorCredentials(this);
			
			break;
		default:			
			break;
		}


		// Prefills stored credentials for the chosen mode so a returning user can submit at once.
		if (cred != null) {
			mEditUsername.setText(cred.getUsername());
			mEditPassword.setText(cred.getPassword());
		}

	}

	private void setOptionalPartsVisibility() {
		// The multi-event return action shows only on the home-entry path.
		if (mDataStore.isMultiEventActive() && mIsForHomeActivity) {
			getActionbar().showAction(GenieActionbar.ACTION.MULTIEVENT_RETURN, true);
		}
		
		View headerLogin = findViewById(R.id.headerLogin);
		View headerGuestLogin = findViewById(R.id.headerGuestLogin);
		// Both headers start hidden and are turned visible below only when a section under them is
		// enabled.
		UIUtils.setHeaderVisibility(headerLogin, View.GONE, this);
		UIUtils.setHeaderVisibility(headerGuestLogin, View.GONE, this);
		UIUtils.setHeaderText(headerLogin, getConfig().getLabel(Label.PLEASE_LOGIN_TITLE), this);
		UIUtils.setHeaderText(headerGuestLogin, getConfig().getLabel(Label.PLEASE_REGISTER_TITLE), this);
		
		switch (mLoginType) {
		case LOGIN_TYPE_CMS_USER:
			// The server picker is only filled and shown for CMS users, so mServerList stays null
			// in visitor mode.
			findViewById(R.id.server_selection_container).setVisibility(View.VISIBLE);
			populateServerList();
			break;

		case LOGIN_TYPE_VISITOR:
			boolean guestEnabled = getConfig().isContinueAsGuestEnabled();
			boolean pleaseRegisterEnabled = getConfig().isPleaseRegisterEnabled();
			
			// From home both the guest and register sections can appear; elsewhere only
			// registration can, and guest login stays hidden.
			if (mIsForHomeActivity) {
				//Don't show headers if we're not enabling anything
				if (guestEnabled || pleaseRegisterEnabled) {
					UIUtils.setHeaderVisibility(headerLogin, View.VISIBLE, this);
					UIUtils.setHeaderVisibility(headerGuestLogin, View.VISIBLE, this);
				}

				if (guestEnabled) {
					View v = findViewById(R.id.section_continoueAsGuest);
					v.setVisibility(View.VISIBLE);
				}

				if (pleaseRegisterEnabled) {
					View v = findViewById(R.id.section_pleaseRegister);
					v.setVisibility(View.VISIBLE);
				}
			} else {
				//Show only please register, if enabled
				if (pleaseRegisterEnabled) {
					UIUtils.setHeaderVisibility(headerLogin, View.VISIBLE, this);
					UIUtils.setHeaderVisibility(headerGuestLogin, View.VISIBLE, this);
					
					View v = findViewById(R.id.section_pleaseRegister);
					v.setVisibility(View.VISIBLE);
				}	
			}
			break;
		default:
			break;
		}

	}

	private void setTextViewHint(int tvId, String text) {
		// Leaves the view untouched when StringUtils.has rejects the text.
		if (StringUtils.has(text)) {
			TextView t = (TextView)findViewById(tvId);
			t.setHint(text);
		}
	}

	private void setTextViewLabel(int tvId, String text) {
		// Same guard as setTextViewHint, applied to the view's text instead of its hint.
		if (StringUtils.has(text)) {
			TextView t = (TextView)findViewById(tvId);
			t.setText(text);
		}
	}

	/**
	 * Checks the username first and stops there, so only one toast shows per attempt. A username
	 * of only spaces trims to empty and fails as an invalid username.
	 */
	private boolean validateInput() {
		boolean isValid = true;

		//Validate username and password
		final String uname = mEditUsername.getText().toString().trim();
		final String pass = mEditPassword.getText().toString().trim();

		if (uname.length() <= 0) {
			UserNotificationManager.showToast(this, getString(R.string.login_invalid_username));
			mEditUsername.requestFocus();
			isValid = false;
		} else if (pass.length() <= 0) {
			UserNotificationManager.showToast(this, getString(R.string.login_invalid_password));
			mEditPassword.requestFocus();
			isValid = false;
		}

		return isValid;
	}
}
