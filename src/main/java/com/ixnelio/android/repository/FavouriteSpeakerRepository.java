package com.ixnelio.android.repository;

public class FavouriteSpeakerRepository {
}
