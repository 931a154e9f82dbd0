/*
 * Sends one queued favourite request over HTTP and also offers static helpers that build its
 * header block and check connectivity. A caller creates an instance with a Context and a
 * FavQueueItem, then calls send, which only handles POST. The POST path resolves the target URL,
 * parses the item's stored header text into request headers, wraps the body as an entity, and
 * reports whether the item counts as handled. getHeaders produces the newline-separated
 * "KEY:value" text that addRequestHeaders later splits apart.
 */
package com.ixnelio.android.db.favqueue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.favqueue.container.FavQueueItem;
import com.ixnelio.android.net.NetworkHelper;
import com.ixnelio.android.net.providers.NetworkBase;
import com.ixnelio.android.net.providers.NetworkUtils;
import com.ixnelio.android.net.providers.UserAgentUtils;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.net.NetworkHeaders;

import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class FavQueueNetwork implements NetworkHeaders
{
    /**
     * The queued request whose method, URL, headers and body drive every send; it is never
     * replaced after construction.
     */
    private final FavQueueItem mItem;
    private final Context mContext;

    public FavQueueNetwork(final Context context,
                           final FavQueueItem item)
    {
        mItem    = item;
        mContext = context;
    }


    /**
     * Parses the item's header text, one "name:value" per line, and adds each as a request header.
     */
    private void addRequestHeaders(final HttpRequest req)
    {
        if(req == null)
        {
			Log.err("^ FAVQNET: addRequestHeaders() INVALID REQUEST");
		}
        else
        {
			final String headers = mItem.getRequestHeaders();
			// A header string with no newline is skipped entirely, so a single-line block adds no
			// headers.
			if (StringUtils.has(headers) && headers.contains(":") && headers.contains("\n"))
			{
				final String[] headerArray = headers.split("\n");
				if ((headerArray != null) && (headerArray.length > 0))
				{
					for (final String line : headerArray)
					{
						if(line != null && line.trim().length() > 0)
						{
							// The limit of 2 keeps colons inside the value, so
							// "AUTHORIZATION:Basic a:b" gives the name "AUTHORIZATION" and the
							// value "Basic a:b".
							final String[] lineArray = line.split(":", 2);

							if(lineArray != null && lineArray.length == 2)
							{
                                final String header;
                                final String value;
								// swap the anonymous guest credentials for the logged in visitor's, if any
								if ("AUTHORIZATION".equalsIgnoreCase(lineArray[0]) &&
									("Basic YW5vbnltb3VzOmd1ZXN0".equalsIgnoreCase(lineArray[1])))
								{
									final String authString = VisitorLoginManager.getVisitorAuthString(mContext);
									// When the visitor auth string is empty, the stored line is
									// sent unchanged.
									if(StringUtils.has(authString))
									{
                                        header = "AUTHORIZATION";
                                        value  = authString;
									}
                                    else
                                    {
                                        header = lineArray[0];
                                        value  = lineArray[1];
                                    }
								}
                                else
                                {
                                    header = lineArray[0];
                                    value  = lineArray[1];
                                }
                                req.addHeader(header, value);
							}
						}
					}
				}
			}
		}
    }

	/**
	 * Picks the POST entity from the body text; a null or empty body gets NetworkHelper's dummy
	 * entity instead.
	 */
	private HttpEntity convertToHttpEntity(final String data) throws Exception
	{
		final HttpEntity entity;

		if(StringUtils.has(data))
		{
			// Only text longer than 3 characters that starts with "{" and ends with "}" is sent as
			// JSON, so "{}" goes out as a plain string entity.
			if (data.length()>3)
			{
				if ((data.startsWith("{")) && (data.endsWith("}")))
				{
					final StringEntity jsonEntity = new StringEntity(data, HTTP.UTF_8);
					entity = jsonEntity;
					jsonEntity.setContentEncoding(HTTP.UTF_8);
					jsonEntity.setContentType("application/json;charset=utf-8");
				}
				else
				{
					entity = new StringEntity(mItem.getRequestBody(), HTTP.UTF_8);
				}
			}
			else
			{
				entity = new StringEntity(mItem.getRequestBody(), HTTP.UTF_8);
			}
		}
		else
		{
			entity = NetworkHelper.getDummyPostEntity();
		}
		return entity;
	}

    /**
     * Returns true on success and also for the three error codes below; any other code, a null
     * status line or an exception returns false.
     */
    private boolean methodPost()
    {
		boolean result = false;
        final HttpClient httpclient = new DefaultHttpClient();
        try
        {
			final String targetUrl;
            // The "http" check ignores case and also matches "https". A relative path such as
            // "/fav" is appended to the REST server base.
            if(!mItem.getRequestTargetUrl().toLowerCase(Locale.US).startsWith("http"))
            {
				targetUrl = NetworkBase.getRestServer(mContext) + mItem.getRequestTargetUrl();
			}
			else
			{
				targetUrl = mItem.getRequestTargetUrl();
			}

			Log.debug("^ FAVQNET: POST URL : " + targetUrl);

            final HttpPost httppost = new HttpPost(targetUrl);

            // Headers must be added before execute; the body is passed in from the item, so the
            // entity reflects the stored body.
            addRequestHeaders(httppost);

            httppost.setEntity(convertToHttpEntity(mItem.getRequestBody()));

            final HttpResponse res        = httpclient.execute(httppost);
			final StatusLine   statusLine = res.getStatusLine();

			Log.debug("^ FAVQNET: StatusLine  : " + statusLine);

			if (statusLine != null)
			{
				final int responseCode = statusLine.getStatusCode();
				final boolean isSuccess = NetworkUtils.isRequestSuccessful(httppost, responseCode);
				if (isSuccess)
				{
					Log.info("^ FAVQNET: RESULT: " + responseCode);
					result = true;
				}
				else if (
						(responseCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) ||
						(responseCode == HttpStatus.SC_UNAUTHORIZED) ||
						(responseCode == HttpStatus.SC_BAD_REQUEST)
					    )
				{
					Log.debug("^ FAVQNET: ignoring: " + responseCode);
					result = true;
				}
				else
				{
					Log.warn("^ FAVQNET: RESULT: " + responseCode);
				}
			}
        }
        catch(final Exception e)
        {
            Log.err("^ FAVQNET: methodPost(): " + e);
            e.printStackTrace();
			result = false;
        }
        finally
        {
            // Runs on every path, including after an exception, so each call's client releases its
            // connections.
            httpclient.getConnectionManager().shutdown();
        }
		return result;
    }

    /**
     * The method match is exact and case-sensitive, so "post" or any other method returns false
     * without sending anything.
     */
    public boolean send()
    {
        final boolean result;

        if ("POST".equals(mItem.getRequestMethod()))
        {
			result = methodPost();
        }
		else
        {
			result = false;
        }
		return result;
    }

    /**
     * Trims only the value and ends the line with a newline, so ("EGNAMESPACE", " 42 ") gives
     * "EGNAMESPACE:42\n".
     */
    private static synchronized String formatHeader(final String key, final String value)
    {
        return key + ":" + value.trim() + "\n";
    }

    /**
     * Utility to build the headers for this fav queue request.
     * @param context The {@link Context} in which this goes.
     * @param namespace The namespace for these headers.
     */
    public static synchronized String getHeaders(final Context context, final long namespace)
    {
        final String gmUuid = NetworkUtils.getGmUuid(context);
        final String result;
        // Returns null when no UUID is available, so callers must handle a missing header block.
        if (gmUuid == null || gmUuid.length() < 1)
        {
            Log.warn("^ FAVQNET: Invalid setup. Aborting header compilation");
            result = null;
        }
        else
        {
            result = (formatHeader("AUTHORIZATION", NetworkBase.getVisitorAuthString(context)) +
                    formatHeader("EGNAMESPACE", String.valueOf(namespace)) +
                    formatHeader("ACCEPT-ENCODING", "gzip") +
                    formatHeader("X-GC-PLATFORM-VERSION", "2.70") +
                    formatHeader("X-GM-PLATFORM", NetworkUtils.getGmPlatform()) +
                    formatHeader("X-GM-USER-AGENT", (UserAgentUtils.getInstance(context).getGmUserAgent())) +
                    formatHeader("X-GM-UUID", gmUuid)).trim();
        }
        return result;
    }

	/**
	 * Returns true only when an active network exists and reports CONNECTED; a missing service or
	 * any exception gives false.
	 */
	public static boolean isConnected(final Context c)
	{
		boolean result = false;
		try
		{
			final ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cm != null)
			{
				final NetworkInfo networkInfo = cm.getActiveNetworkInfo();

				if ((networkInfo != null) && (networkInfo.getState() == NetworkInfo.State.CONNECTED))
				{
					result = true;
				}
			}
            else
            {
                Log.err("^ FAVQNET: isConnected() = false - cm is null!");
            }
		}
		catch (final Exception e)
		{
			Log.err("^ FAVQNET: isConnected() = false - error!", e);
		}
		return result;
	}

}
