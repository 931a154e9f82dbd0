package com.ixnelio.android.db.loaders.gamification;

public class PlayerComparisonScopedLoader {
}
