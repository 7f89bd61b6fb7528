/*
 * Turns a JSON array of objects into SaverItems, one per element in array order, reading id, name
 * and an optional uri.
 */
package com.melvolin.faudio.assistive_touch.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A saved recording, a favorite folder or a favorite's audio. Only audio has a uri. */
public final class SaverItem {

    public final String id;
    public final String name;
    public final String uri;

    private SaverItem(String id, String name, String uri) {
        this.id = id;
        this.name = name;
        this.uri = uri;
    }

    public static List<SaverItem> listFromJson(JSONArray array) {
        List<SaverItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // optString gives an empty string for a missing id or name, while uri stays null
            // unless the key is present; that null is what marks an item as a folder.
            items.add(new SaverItem(json.optString("id"), json.optString("name"),
                    json.has("uri") ? json.optString("uri") : null));
        }
        return items;
    }
}
