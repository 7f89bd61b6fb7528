/*
 * Wraps each map of an effect list from the Dart side in an Effect, keeping the list's order. It
 * holds the map itself rather than a copy and hands that same map back through toMap.
 */
package com.melvolin.faudio.assistive_touch.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A role or background effect as the Dart side describes it. The map is kept whole, so the Dart
 * side gets back the keys and values it sent.
 */
public final class Effect {

    private final Map<String, Object> values;

    private Effect(Map<String, Object> values) {
        this.values = values;
    }

    public static List<Effect> fromList(List<Map<String, Object>> list) {
        List<Effect> effects = new ArrayList<>();
        for (Map<String, Object> values : list) {
            effects.add(new Effect(values));
        }
        return effects;
    }

    /** What the recorder page shows. */
    public String getName() {
        // A map without a name key gives the text "null", not a null reference.
        return String.valueOf(values.get("name"));
    }

    public Map<String, Object> toMap() {
        return values;
    }
}
