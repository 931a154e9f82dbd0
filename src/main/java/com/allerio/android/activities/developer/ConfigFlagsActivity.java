/*
 * Shows a read-only text report of app configuration flags, per-entity action permissions and
 * device hardware and display details. It tells the base screen that the SUPPORT internal access
 * group is required. populate appends labelled values section by section and then calls
 * writeToTextView. addActionableList fills the Actions section: for each action it lists the
 * entities that can carry that action and whether each one is allowed.
 */
package com.allerio.android.activities.developer;

import android.os.Bundle;

import com.allerio.android.utils.help.DeviceInfoUtils;
import com.ixnelio.android.db.access.UdmEntityLists;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.features.ActionsAllowed;
import com.ixnelio.common.db.entityfactory.GenieEntity;

public class ConfigFlagsActivity extends BaseTextOnlyDebugScreen {
	
	private static final DeviceInfoUtils.InternalAccessGroup INTERNAL_ACCESS_GROUP = DeviceInfoUtils.InternalAccessGroup.SUPPORT;
	
	@Override
	protected DeviceInfoUtils.InternalAccessGroup getInternalSecurityGroupRequirement() {
		return INTERNAL_ACCESS_GROUP;
	}
	
	@Override
	protected int getMinimumLabelCharCount() {
		// Returned to the base screen as its minimum label length in characters.
		return 20;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getActionbarCommon().setTitle("Config Flags");
		// The report is built once, when the activity is created; nothing in this class rebuilds
		// it later.
		populate();
	}
	
	
	
	private void populate() {
		AppConfig config = getConfig();
		
		// app details section
		appendBold("App Details");
		appendSectionLine();
		// Each section is a bold heading followed by a section line and then label and value rows;
		// appendNewLine separates sections and groups within a section.
		append("Namespace", config.getNamespace());
		append("EventName", config.getEventName());
		append("Locale", config.getLocale());
		
		// config section
		appendNewLine();
		appendBold("Generic Config");
		appendSectionLine();
		append("Continue as Guest", config.isContinueAsGuestEnabled());
		append("Login Enabled", config.isLoginEnabled());
		append("New Sponsorship", config.isNewSponsorship());

		// sharing section
		appendNewLine();
		appendBold("Sharing");
		appendSectionLine();
		append("Exhibitors", config.getWidgets().getExhibitors().enableSharing());
		append("Poi", config.getWidgets().getPoi().enableSharing());
		append("Products", config.getWidgets().getProducts().enableSharing());
		append("Schedule", config.getWidgets().getScheduleCfg().enableSharing());
		append("Speakers", config.getWidgets().getSpeakers().enableSharing());

		// actions, for all entities
		appendNewLine();
		appendBold("Actions");
		appendSectionLine();
		// Covers every Action constant, so a new constant gets a heading row here automatically
		// even if it has no entity list yet.
		for (ActionsAllowed.Action action : ActionsAllowed.Action.values()) {
			addActionableList(action);
		}

		// gam section
		appendNewLine();
		appendBold("Gamification");
		appendSectionLine();
		append("Enable Leaderboards", config.getFeatureConfig().getGamificationFeatures().isEnableLeaderboard());
		append("Show Game Thumb", config.getFeatureConfig().getGamificationFeatures().getGameFeatures().showThumbnail());
		append("Show Trophy Thumb", config.getFeatureConfig().getGamificationFeatures().getTrophyFeatures().showThumbnail());
		
		// networking section
		appendNewLine();
		appendBold("Networking");
		appendSectionLine();
		append("Enable My Profile", config.getWidgets().getFindPeople().isEnableMyProfile());
		append("Allow AdHocMeetings", config.getFeatureConfig().getNetworkingFeatures().isAllowAdHocMeetings());
		append("Enable Meetings", config.getFeatureConfig().getNetworkingFeatures().isEnableMeetings());
		append("Enable Messages", config.getFeatureConfig().getNetworkingFeatures().isEnableMessages());
		append("Exhibitor Networking", config.getWidgets().getExhibitors().enableNetworking());
		append("Readonly Meeting Location", config.getFeatureConfig().getNetworkingFeatures().isReadOnlyMeetingLocation());
		appendNewLine();
		append("Show Address", config.getFeatureConfig().getNetworkingFeatures().isShowAddress());
		append("Show Blog Url", config.getFeatureConfig().getNetworkingFeatures().isShowBlogUrl());
		append("Show Company Name", config.getFeatureConfig().getNetworkingFeatures().isShowCompanyName());
		append("Show Department", config.getFeatureConfig().getNetworkingFeatures().isShowDepartment());
		append("Show Email", config.getFeatureConfig().getNetworkingFeatures().isShowEmail());
		append("Show Facebook", config.getFeatureConfig().getNetworkingFeatures().isShowFacebook());
		append("Show Fax", config.getFeatureConfig().getNetworkingFeatures().isShowFax());
		append("Show Full Description", config.getFeatureConfig().getNetworkingFeatures().isShowFullDescription());
		append("Show Interests", config.getFeatureConfig().getNetworkingFeatures().isShowInterests());
		append("Show Job Title", config.getFeatureConfig().getNetworkingFeatures().isShowJobTitle());
		append("Show LinkedIn", config.getFeatureConfig().getNetworkingFeatures().isShowLinkedIn());
		append("Show Mugshot", config.getFeatureConfig().getNetworkingFeatures().isShowMugShot());
		append("Show Reason For Attending", config.getFeatureConfig().getNetworkingFeatures().isShowReasonForAttening());
		append("Show Telephone", config.getFeatureConfig().getNetworkingFeatures().isShowTelephone());
		append("Show Telephone2", config.getFeatureConfig().getNetworkingFeatures().isShowTelephone2());
		append("Show Twitter", config.getFeatureConfig().getNetworkingFeatures().isShowTwitter());
		append("Show Visitor Group", config.getFeatureConfig().getNetworkingFeatures().isShowVisitorGroup());
		append("Show WWW", config.getFeatureConfig().getNetworkingFeatures().isShowWww());
		append("Show YouTubeUrl", config.getFeatureConfig().getNetworkingFeatures().isShowYouTubeUrl());

		appendNewLine();
		appendBold("Files");
		appendSectionLine();
		append("Navigation fileId", config.getWidgets().getMapping().getAndroidMappingNavFileId());
		append("Navigation md5", config.getWidgets().getMapping().getAndroidMappingNavFileMd5());
		append("Feedback fileId", config.getWidgets().getScheduleCfg().getFeedbackZipFileId());
		append("Feedback md5", config.getWidgets().getScheduleCfg().getFeedbackZipFileMd5());
		
		appendNewLine();
		appendBold("Device Details");
		appendSectionLine();
		append("SDK Version", getDeviceInfo().getSdkVersion());
		appendNewLine();
		
		append("Amazon HW", getDeviceInfo().isThisAmazonHardware());
		append("BB HW", getDeviceInfo().isThisBlackberryHardware());
		append("Bluestacks HW", getDeviceInfo().isThisBluestacksHardware());
		appendNewLine();
		
		append("BT LE Present", getDeviceInfo().isBluetoothLowEnergyPresent());
		append("Back Camera Present", getDeviceInfo().isBackCameraPresent());
		append("GPS Present", getDeviceInfo().isGpsPresent());
		append("Google Play Present", getDeviceInfo().isGooglePlayInstalled());
		append("NFC Present", getDeviceInfo().isNfcPresent());
		appendNewLine();
		
		append("Hard Menu Present", getDeviceInfo().isHardMenuButtonPresent());
		append("Long Screen Present", getDeviceInfo().isScreenLong());
		append("Display Width", getDeviceInfo().getDisplayWidth());
		append("Display Height", getDeviceInfo().getDisplayHeight());
		append("Smallest Width", getDeviceInfo().getDisplaySmallestWidth());
		append("Smallest Width in DP", getDeviceInfo().getDisplaySmallestWidthInDp());
		append("Display Density", getDeviceInfo().getDisplayDensity());
		
		// Shows everything appended above; this is the last step of populate.
		writeToTextView();
	}
	
	private void addActionableList(ActionsAllowed.Action action) {
		final GenieEntity[] actionables;
		
		// The three favourite actions share the list of favouritable entities, and NOTES uses the
		// notable entities. Any other action gets an empty array, so only its name row is printed.
		switch (action) {
			case FAVOURITE_SERVER_VALIDATED:
			case FAVOURITE_GENIE_INTENTS:
			case FAVOURITE_STAR:
				actionables = GenieEntity.fromArray(UdmEntityLists.getFavouritableEntities());
				break;
			case NOTES:
				actionables = GenieEntity.fromArray(UdmEntityLists.getNotableEntities());
				break;
			default:
				actionables = new GenieEntity[]{}; // nothing for this one
				break;
		}
		
		// A null value makes this row a heading for the action, and the entity rows with their
		// allowed flags follow it.
		append(action.toString(), null);
		
		for (GenieEntity e : actionables) {
			// Null entries from GenieEntity.fromArray are skipped rather than printed.
			if (e == null) {
				continue;
			}
			else {
				// The flag comes from the allowed-actions config for this specific entity and
				// action pair, so the same entity can be allowed for one action and not for
				// another.
				final boolean supported = getFeatureConfig().getMyEventFeatures().getAllowedActions().isActionAllowed(e, action);
				append(e.getEntityName(), supported);
			}
		}
	}
}
