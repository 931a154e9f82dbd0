package com.allerio.android.utils.asynctasks;

public class GetEntityTask {
}
