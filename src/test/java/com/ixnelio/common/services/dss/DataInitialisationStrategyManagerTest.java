/*
 * Drives DataInitialisationStrategyManager against a JDK HttpServer whose one handler answers
 * every request with whatever mStatus and mBody hold at that moment. Each test sets those fields
 * before calling createStrategy, so the test controls the count reply the manager receives. The
 * items are then drained from getNextWorkItem until it gives null. The first test checks how each
 * type's count is cut into pages. The second checks which replies make createStrategy throw
 * StrategyCreationException.
 */
package com.ixnelio.common.services.dss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ixnelio.android.platform.json.AndroidJsonManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.OkUrlFactoryWrapper;
import com.ixnelio.common.net.providers.CommonNetworkDownloader;
import com.ixnelio.common.platform.INetworkSettings;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Over the real downloader and a local server; OkHttp needs Robolectric's Android platform. */
@RunWith(RobolectricTestRunner.class)
public class DataInitialisationStrategyManagerTest {

    /**
     * The expected items keep this type order. A type whose count is 0 gives no items at all.
     */
    private static final GenieEntity[] TYPES = {GenieEntity.SESSION, GenieEntity.SPEAKER, GenieEntity.EXHIBITOR};

    private HttpServer mServer;
    /**
     * These fields are volatile because the server's handler runs on its own thread and reads them
     * while the test thread writes them.
     */
    private volatile int mStatus = 200;
    private volatile String mBody;
    private DataInitialisationStrategyManager mManager;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port; the real port is read back below to build the
        // base URL.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            // mBody is null until a test sets it, so any request made before that fails inside the
            // handler.
            byte[] body = mBody.getBytes("UTF-8");
            exchange.sendResponseHeaders(mStatus, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        final String url = "http://127.0.0.1:" + mServer.getAddress().getPort();
        INetworkSettings settings = new INetworkSettings() {
            public String getRestServer() {
                return url;
            }

            public Map<String, String> getRequestHeaders(long namespace, String dataVersion) {
                return Collections.emptyMap();
            }

            public int getDeviceAppropriateOffset() {
                return 200; // 100 full records a page
            }
        };
        mManager = new DataInitialisationStrategyManager(new CommonNetworkDownloader(settings,
                new OkUrlFactoryWrapper(new OkUrlFactory(new OkHttpClient())), new AndroidJsonManager()));
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void eachTypeIsSplitIntoPagesOfTheOffsetLimitReplacingTheLastStrategy() throws Exception {
        // This first strategy, for 500 speakers, has one item taken. The next createStrategy must
        // then drop the pages this one still holds, and none of them may show up below.
        mBody = "{\"data\": {\"speakers\": 500}}";
        mManager.createStrategy(new GenieEntity[]{GenieEntity.SPEAKER}, null, 42L);
        mManager.getNextWorkItem();
        mBody = "{\"data\": {\"sessions\": 250, \"speakers\": 0, \"exhibitors\": 3}}";

        mManager.createStrategy(TYPES, "v1", 42L);

        List<String> items = new ArrayList<String>();
        DataInitialisationStrategyItem item;
        while ((item = mManager.getNextWorkItem()) != null) {
            items.add(item.getType() + " " + item.getOffset() + "+" + item.getSize() + "/" + item.getTotalAvailable()
                    + (item.isFirstOfType() ? " first" : ""));
        }
        // 250 sessions at 100 a page give 0+100, 100+100 and a short last page 200+50. Only the
        // first page of each type is marked first, and the 3 exhibitors fit in one page.
        assertEquals(Arrays.asList("SESSION 0+100/250 first", "SESSION 100+100/250",
                "SESSION 200+50/250", "EXHIBITOR 0+3/3 first"), items);
    }

    @Test
    public void noTypesOrNoUsableCountsGiveNoStrategy() {
        // An empty type array must fail even though no body has been set yet.
        assertFails(new GenieEntity[0]);
        mBody = "{\"data\": {}}";
        // A 500 status fails even when the body is a well-formed data object.
        mStatus = 500;
        assertFails(TYPES);
        mStatus = 200;
        // A 200 reply carrying an error object and no data fails as well.
        mBody = "{\"error\": \"no such app\"}";
        assertFails(TYPES);
        // With the server stopped, the connection itself fails, and that too must surface as
        // StrategyCreationException.
        mServer.stop(0);
        assertFails(TYPES);
    }

    private void assertFails(final GenieEntity[] types) {
        assertThrows(StrategyCreationException.class, () -> mManager.createStrategy(types, null, 42L));
    }
}
