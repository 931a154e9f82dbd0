package com.allerio.android.utils.advertisement;

public class AdvertisingCampaign {
}
