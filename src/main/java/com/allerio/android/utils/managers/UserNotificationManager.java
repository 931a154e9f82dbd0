package com.allerio.android.utils.managers;

public class UserNotificationManager {
}
