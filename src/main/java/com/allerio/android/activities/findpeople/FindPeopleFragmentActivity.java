package com.allerio.android.activities.findpeople;

/**
 * The find people widget: the event's visitors, each opening their profile. It is the visitor
 * list without the favourites filter.
 */
public class FindPeopleFragmentActivity extends VisitorListActivity {
}
