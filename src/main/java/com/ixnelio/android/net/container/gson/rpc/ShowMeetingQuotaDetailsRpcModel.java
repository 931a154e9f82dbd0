package com.ixnelio.android.net.container.gson.rpc;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of rpc/showmeetingquotadetails: {"data": {"quotaType": "...", "quota": 5}}, how the
 * visitor's meetings are limited.
 */
public class ShowMeetingQuotaDetailsRpcModel {

    /**
     * The kind of limit and its size.
     */
    public static class QuotaDetails {
        @SerializedName("quotaType")
        private String quotaType;
        @SerializedName("quota")
        private int quota;

        public int getQuota() {
            return quota;
        }

        public String getQuotaType() {
            return quotaType;
        }
    }

    @SerializedName("data")
    private QuotaDetails data;

    public QuotaDetails getData() {
        return data;
    }
}
