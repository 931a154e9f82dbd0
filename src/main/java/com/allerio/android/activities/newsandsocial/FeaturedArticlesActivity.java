package com.allerio.android.activities.newsandsocial;

/**
 * The featured news tab of the dashboard and of news and social: the event's articles.
 */
public class FeaturedArticlesActivity extends NewsBlogActivity implements NewsBlogActivity.SubActivityRefreshable {
}
