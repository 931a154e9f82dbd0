package com.ixnelio.android.net;

import android.content.Context;
import android.preference.PreferenceManager;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.utils.Log;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Knows the CMS servers the app may talk to and which one is in use. The servers are the
 * config's server setting (name to base URL, in order); a server set is the index of a server in
 * that list, and set 0 is the event's own server. The selection is kept in the default
 * preferences.
 */
public class ReachabilityManager {

    private static final String PREFS_SELECTED_SERVER_SET = "selected_server_set";
    private static final int CONNECT_TIMEOUT = 5000;

    private static ReachabilityManager sInstance;

    private Integer mSelectedServerSet;

    private ReachabilityManager() {
    }

    public static synchronized ReachabilityManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReachabilityManager();
        }
        return sInstance;
    }

    /**
     * @return the server sets in the order they are offered to the user
     */
    public static int[] getServerListOrder() {
        final int count = getServers(AlleRioApplication.getAppContext()).size();
        final int[] order = new int[count];
        for (int i = 0; i < count; i++) {
            order[i] = i;
        }
        return order;
    }

    /**
     * @return the base URL of the selected server (e.g. "http://127.0.0.1:8089"), falling back to
     *         set 0 when the selection is no longer in the config; null without any server
     */
    public String getServer(Context context) {
        final List<Map.Entry<String, String>> servers = getServers(context);
        if (servers.isEmpty()) {
            Log.err("^ REACH: the config names no server");
            return null;
        }
        int set = getSelectedServerSet(context);
        if (set < 0 || set >= servers.size()) {
            set = 0;
        }
        return servers.get(set).getValue();
    }

    /**
     * @return the name of the server set, or null for an unknown set
     */
    public String getServerName(int serverSet) {
        final List<Map.Entry<String, String>> servers = getServers(AlleRioApplication.getAppContext());
        return serverSet >= 0 && serverSet < servers.size() ? servers.get(serverSet).getKey() : null;
    }

    public int getSelectedServerSet() {
        return getSelectedServerSet(AlleRioApplication.getAppContext());
    }

    /**
     * Tries to open a connection to the selected server. Blocks up to five seconds, so it must not
     * run on the main thread.
     *
     * @return true when the server accepts connections
     */
    public boolean tryCurrentServer() {
        final String server = getServer(AlleRioApplication.getAppContext());
        if (server == null) {
            return false;
        }
        Socket socket = new Socket();
        try {
            final URL url = new URL(server);
            final int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            socket.connect(new InetSocketAddress(url.getHost(), port), CONNECT_TIMEOUT);
            return true;
        } catch (IOException e) {
            Log.warn("^ REACH: " + server + " is not reachable: " + e.getMessage());
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * Selects the server set that later requests go to.
     */
    public synchronized void useServerSet(Context context, int serverSet) {
        mSelectedServerSet = serverSet;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREFS_SELECTED_SERVER_SET, serverSet).apply();
        Log.info("^ REACH: using server set " + serverSet + " (" + getServer(context) + ")");
    }

    private synchronized int getSelectedServerSet(Context context) {
        if (mSelectedServerSet == null) {
            mSelectedServerSet = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREFS_SELECTED_SERVER_SET, 0);
        }
        return mSelectedServerSet;
    }

    private static List<Map.Entry<String, String>> getServers(Context context) {
        final Map<String, String> servers = DataStoreSingleton.getInstance(context).getConfig(context, false).getSetup().getServers();
        return new ArrayList<Map.Entry<String, String>>(servers.entrySet());
    }
}
