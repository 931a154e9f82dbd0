package com.allerio.android.utils.qrcode.containers;

import android.content.Context;

import com.allerio.android.utils.genieintent.GenieIntentUtils;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.net.container.gson.entities.VisitorGsonModel;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.utils.string.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Maps raw QR content to a typed container. Checks run in a fixed order, and the first match wins.
 */
public class QRCodeFactory {

	/**
	 * Attempts to identify the QR Code and return the appropriate container
	 * for it. If it cannot be recognised, NULL is returned.
	 *
	 * @param context Context
	 * @param content Data from the QRCode
	 * @param conf {@link AppConfig}
	 * @return instance of {@link BaseQRCode} or NULL
	 */
	public static BaseQRCode getInstance(final Context context, final String content, final AppConfig conf){

		final BaseQRCode code;

		if(!StringUtils.has(content)) {
			code = null;
		} else {
			// JSON is tried first, so content that parses as a JSON object is never treated as a
			// URL, vCard or CompuSystems code.
			final JSONObject json = parseJSON(content);

			if(json == null) {

				if(isUrl(content)){
					// QR Code is just a URL
					final boolean isGenieUrl = GenieIntentUtils.isThisValidGenieIntentUrl(content);

					if(isGenieUrl){
						code = new QRCodeGenieIntent(content);
					} else {
						code = new QRCodeUrl(content);
					}
				} else if(isVCard(content)){
					code = new QRCodeVCard(content);
				} else if(isCompuSystems(content)){
					final VisitorGsonModel visitor = VisitorLoginManager.getVisitorRecord(context);
					code = new QRCodeCompuSystems(visitor, content);
				} else {
					code = null;
				}



			} else {
				// Missing fields give "" and 0 here. A code without a type or version therefore
				// falls through to null instead of throwing.
				final String codeType = json.optString("type");
				final int codeVersion = json.optInt("version");

				if(codeType.equalsIgnoreCase("genie-deep-link")){
					switch(codeVersion){

					case 1:
						code = new QRCodeDeepLinkV1(json);
						break;
						
					default:
						code = null;
					}
				} else {
					code = null;
				}
			}
		}

		return code;
	}


	/**
	 * Both checks are needed because split drops trailing empty fields. "csicsi||||" has four '|'
	 * but splits into one part and is rejected, while "csicsi|a|b|c|d" passes.
	 */
	private static boolean isCompuSystems(final String rawData) {
		// Check for CompuSystems in a simple way.
		return rawData.trim().startsWith("csicsi") && StringUtils.countMatches(rawData, "|") >= 4 && rawData.split("\\|").length >= 5;
	}


	private static boolean isUrl(final String rawData) {
		boolean result = false;
		if(StringUtils.has(rawData)) {
			try {
				// The URL object is only built to test syntax and a known protocol, and it is then
				// discarded.
				new URL(rawData);
				result = true;
			} catch (final MalformedURLException e) {}
		}
		return result;
	}


	private static boolean isVCard(final String rawData) {
		boolean result = false;
		if(StringUtils.has(rawData)){
			// The check is case-sensitive. "BEGIN:VCARD" may appear anywhere, but "MECARD:" must
			// be at the start.
			if(rawData.contains("BEGIN:VCARD")) {
				result = true;
			} else if(rawData.startsWith("MECARD:")){
				result = true;
			}
		}
		return result;
	}


	/**
	 * Any parse failure yields null, which sends the content to the plain-text checks.
	 */
	private static JSONObject parseJSON(final String rawData) {
		JSONObject object = null;
		try {
			object = new JSONObject(rawData);
		} catch (final Exception e) {
			object = null;
		}

		return object;
	}
}
