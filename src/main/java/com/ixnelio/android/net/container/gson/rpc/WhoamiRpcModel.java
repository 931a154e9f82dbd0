package com.ixnelio.android.net.container.gson.rpc;

public class WhoamiRpcModel {
}
