package com.ixnelio.android.db.access.interfaces;

import com.ixnelio.android.net.container.gson.entities.TagV2GsonModel;
import com.ixnelio.android.net.container.gson.objects.TreeNodeGsonModel;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Free text search over an entity type.
 */
public interface DataAccessSearch {

    EasyCursor search(Long id);

    EasyCursor search(String searchTerm);

    EasyCursor search(String searchTerm, int limit);

    /**
     * Searches within the entities tagged with the given tag node.
     */
    EasyCursor search(String searchTerm, TreeNodeGsonModel<TagV2GsonModel> childGenieEntityTagElement);
}
