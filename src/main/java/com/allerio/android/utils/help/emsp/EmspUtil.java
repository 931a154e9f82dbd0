/*
 * Groups static helpers used for device registration and location lookups: URL templates,
 * authority extraction, the registration JSON payload, Wi-Fi and location readings from system
 * services, and GET and POST requests. The request helpers turn connection, JSON and I/O failures
 * (and malformed URIs for POST) into a NetworkResultJsonContent carrying a success flag, the HTTP
 * status or -1, an internal error code and the elapsed milliseconds. The device readers swallow
 * exceptions and return null where noted.
 */
package com.allerio.android.utils.help.emsp;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.utils.Log;
import com.ixnelio.android.net.JsonPayloadHelper;
import com.ixnelio.android.platform.json.GenieJsonObject;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.net.container.NetworkResult;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.ixnelio.common.net.utils.HttpAction;
import com.ixnelio.common.utils.date.TimeFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to encapsulate EMSP operations.
 */
class EmspUtil {

	/**
	 * Format templates whose %s slots are filled by callers; the device location template takes
	 * three values.
	 */
	protected static final String URL_DEVICE_REGISTRATION = "https://%s/v1/emsp/devices";
	protected static final String URL_LOCATIONS_LOOKUP = "https://%s/v1/emsp/locations";
	protected static final String URL_DEVICE_LOCATION_URL = "https://%s/v1/emsp/%s/devices/%s/location";
	/**
	 * Keys and the fixed platform value written by getRegistrationPayload.
	 */
	private static final String VALUE_PLATFORM = "ANDROID";
	private static final String FIELD_PLATFORM = "platform";
	private static final String FIELD_OS_VERSION = "osVersion";
	private static final String FIELD_APPLICATION_ID = "applicationId";
	private static final String FIELD_DEVICE_UID = "deviceUID";
	private static final String FIELD_MAC_ADDRESS = "macAddress";

	/**
	 * Extracts and returns the authority of a URL as a string. URLs not
	 * starting with 'http://' or 'https://' are prefixed with 'https://' first.
	 */
	protected static String extractAuthority(String url) {
		// Stays null when StringUtils.has rejects the url or when it still fails to parse after
		// prefixing.
		String result = null;

		if (StringUtils.has(url)) {
			if (!url.toLowerCase(Locale.US).startsWith("https://") && !url.toLowerCase(Locale.US).startsWith("http://")) {
				url = "https://" + url;
			}
			try {
				URL aURL = new URL(url);
				result = aURL.getAuthority();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	protected static NetworkResultJsonContent getForJson(final String url,
			final List<Header> headerList) {
		// Each caught outcome below sets the success state before the elapsed time is added.
		final NetworkResultJsonContent result = new NetworkResultJsonContent(HttpAction.GET);

		Log.debug("^ EMSP: getForJson() - '" + url + "'");
		long startTime = System.currentTimeMillis();
		
		HttpURLConnection connection = null;
		try {
			URL urlObject = new URL(url);
			connection = (HttpURLConnection) urlObject.openConnection();
			// Only the connect timeout is set, so reads use the connection's default timeout.
			connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            // headerList must not be null; each header becomes a request property, and a repeated
            // name replaces the earlier value.
            for(Header header : headerList) {
            	connection.setRequestProperty(header.getName(), header.getValue());
            }
            int responseCode = connection.getResponseCode();
            // Only status 200 counts as success; any other code, including other 2xx codes, is
            // stored with HTTP_NOT_2xx and no body is read.
            if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream content = connection.getInputStream();
				// The reader uses the platform default charset and copies the body one char at a
				// time; closing it in finally releases the stream even if reading fails.
				BufferedReader in = new BufferedReader (new InputStreamReader(content));
				int cp;
				StringBuilder sb = new StringBuilder();
				try {
					while ((cp = in.read()) != -1) {
						sb.append((char) cp);
					}
				} finally {
					in.close();
				}

				// A body that is not a JSON object throws JSONException, which is caught below.
				final JSONObject obj = new JSONObject(sb.toString());
				final GenieJsonObject json = GenieJsonObject.fromRaw(obj);
				result.setJsonObject(json);
                result.setIsSuccesful(true, responseCode, null);
            } else {
            	result.setIsSuccesful(false, responseCode, NetworkResult.EgInternalErrorCode.HTTP_NOT_2xx);
            }
		} catch (final ConnectException exception) {
			result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.CONNECTION_EXCEPTION);
			exception.printStackTrace();
		} catch (final JSONException exception) {
			result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
			exception.printStackTrace();
		} catch (final IOException exception) {
			result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.IO_EXCEPTION);
			exception.printStackTrace();
		} finally {
			// Disconnecting in finally frees the connection on success and on every caught
			// failure.
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		// The elapsed time covers the whole attempt, failed ones included.
		result.setTimeElapsed(System.currentTimeMillis() - startTime);
		
		return result;
	}

	/**
	 * NB: Can be null
	 */
	protected static String getMacAddress(Context context) {
		// Any failure, such as a missing Wi-Fi service, is swallowed and leaves the result null.
		String macAddr = null;
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifiManager.getConnectionInfo();
			macAddr = wInfo.getMacAddress();
		} catch (Exception e) {
		}
		return macAddr;
	}

	public static String getPackageName(Context mContext) {
		return AlleRioApplication.getBuildInfo().getPackageName();
	}
	
	/**
	 * Creates the JSON payload for device registration
	 */
	protected static JSONObject getRegistrationPayload(final String packageName, final String macAddress) throws JSONException {
		// Any JSONException propagates to the caller, as the signature declares.
		JSONObject payload = new JSONObject();
		JsonPayloadHelper.add(payload, FIELD_PLATFORM, VALUE_PLATFORM);
		JsonPayloadHelper.add(payload, FIELD_OS_VERSION, Build.VERSION.RELEASE);
		JsonPayloadHelper.add(payload, FIELD_APPLICATION_ID, packageName);
		JsonPayloadHelper.add(payload, FIELD_DEVICE_UID, Build.SERIAL);
		JsonPayloadHelper.add(payload, FIELD_MAC_ADDRESS, macAddress);
		return payload;
	}

	/**
	 * NB: Can be null
	 */
	protected static String getSsid(Context context) {
		String ssid = null;

		try {
			WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wManager.getConnectionInfo();
			ssid = wInfo.getSSID();

			if (ssid != null) {
				// getSSID may return the name wrapped in double quotes; the pattern strips one
				// leading and one trailing quote, so "\"Office\"" becomes "Office".
				ssid = ssid.replaceAll("^\"|\"$", "");
			}
		} catch (Exception e) {

		}

		return ssid;
	}

	/**
	 * Utility method to return a current location, taken as the most accurate across all providers.
	 */
	protected static Location getCurrentLocation(Context context) {
		// Every provider is asked for its last known fix; providers that throw or have none are
		// skipped, so the result is null when none answers.
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> locationProviderList = locationManager.getAllProviders();

		List<Location> locationList = new ArrayList<Location>();

		Location currentLocation = null;

		for (String str : locationProviderList) {
			try {
				// No new fix is requested, so a stale location can still win if it reports the
				// best accuracy.
				Location tmpLocation = locationManager.getLastKnownLocation(str);
				if (tmpLocation != null) {
					locationList.add(tmpLocation);
				}
			} catch (Exception e) {
			}
		}

		if (locationList.size() > 0) {

			// Smallest accuracy radius first
			Collections.sort(locationList, new Comparator<Location>() {
				@Override
				public int compare(Location one, Location two) {
					// For example, fixes with accuracies of 20 m and 5 m sort as 5 then 20, so the
					// 5 m fix is returned.
					return one.getAccuracy() < two.getAccuracy() ? -1 : one.getAccuracy() == two.getAccuracy() ? 0 : 1;
				}
			});

			// The sorted list is logged for debugging only and does not affect the choice.
			for (Location loc : locationList) {
				Log.debug("^ EMSP: Location: "
						+ loc.getTime() + " "
						+ loc.getProvider() + " "
						+ TimeFormatter.toJsonString(loc.getTime())
				);
			}
			// After sorting, index 0 holds the smallest accuracy radius.
			currentLocation = locationList.get(0);
		}
		return currentLocation;
	}

	public static boolean isWifiPresent(Context context) {
		// The answer comes from the application's device information, not from the given context.
		return AlleRioApplication.getDeviceInformation().isWifiPresent();
	}

	protected static NetworkResultJsonContent postForJson(final String url,
			final HttpEntity entity, final List<Header> headerList) {
		final NetworkResultJsonContent result = new NetworkResultJsonContent(HttpAction.POST);

		Log.debug("^ EMSP: postForJson() - '" + url + "'");

		// The payload is logged only when debug logging is on, and errors while reading it for the
		// log are ignored.
		if (null != entity && Log.getDebugLogStatus()) {
			try {
				Log.debug("^ EMSP: postForJson() Payload: " + EntityUtils.toString(entity));
			} catch (ParseException e) {
			} catch (IOException e) {
			}
		}

		long startTime = System.currentTimeMillis();

		HttpClient httpClient = null;
		try {
			// A malformed url throws URISyntaxException here, which is reported as MALFORMED_URL.
			final URI webServerURL = new URI(	url);
			final HttpPost httpPost = new HttpPost();
			httpPost.setURI(webServerURL);
			// setHeader replaces an earlier header with the same name instead of adding a second
			// one.
			for(Header header : headerList) {
				httpPost.setHeader(header);
			}
			httpPost.setEntity(entity);
			// A new client is created for each request, and its connection manager is shut down in
			// finally.
			httpClient = new DefaultHttpClient();
			final HttpResponse httpresponse = httpClient.execute(httpPost);
			int responseCode = httpresponse.getStatusLine().getStatusCode();
			// As with GET, only 200 counts as success; other codes are stored with HTTP_NOT_2xx
			// and the body is not read.
			if (httpresponse.getStatusLine().getStatusCode() != 200) {
				result.setIsSuccesful(false, responseCode, NetworkResult.EgInternalErrorCode.HTTP_NOT_2xx);
			} else {
				final HttpEntity httpEntity = httpresponse.getEntity();
				// The body is read as a string with EntityUtils and must be a JSON object, or
				// JSONException is reported.
				final JSONObject obj = new JSONObject(EntityUtils.toString(httpEntity));
				final GenieJsonObject json = GenieJsonObject.fromRaw(obj);
				result.setJsonObject(json);
				result.setIsSuccesful(true, responseCode, null);
			}
		} catch (final ConnectException exception) {
			result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.CONNECTION_EXCEPTION);
			exception.printStackTrace();
		} catch (final JSONException exception) {
			result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
			exception.printStackTrace();
		} catch (final IOException exception) {
			result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.IO_EXCEPTION);
			exception.printStackTrace();
		} catch (final URISyntaxException exception) {
			result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.MALFORMED_URL);
			exception.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		result.setTimeElapsed(System.currentTimeMillis() - startTime);

		return result;
	}

	/**
	 * Scans for available wifi networks
	 */
	public static void scan(Context context) {
		// Only requests a scan; the system delivers results later and they are not read here, and
		// any failure is ignored.
		try {
			WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wManager.startScan();
		} catch (Exception e) {

		}
	}
}
