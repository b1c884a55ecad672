/*
 * Caches model instances in static maps, keeping Model objects one per name and ParametrizedModel
 * objects one per name and key. Callers fetch or create them through getModel and
 * getParametrizedModel, can read all keyed instances of a name, and can drop one with
 * removeParametrizedModel, after which the next get creates a new instance.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.model;

import java.util.HashMap;
import java.util.Map;

public class ModelFactory {

    private static final Map<String, Model> models = new HashMap<>();
    private static final Map<String, Map<String, ParametrizedModel>> parametrizedModels = new HashMap<>();

    /**
     * Only SizeModel.NAME is known; because computeIfAbsent stores nothing when the function
     * returns null, an unknown name yields null on every call.
     */
    private static Model createModel(String name) {
        if (SizeModel.NAME.equals(name)) {
            return new SizeModel();
        }
        return null; // This can be replaced with exception
    }

    public static Model getModel(String name) {
        return models.computeIfAbsent(name, (item) -> createModel(item));
    }

    private static ParametrizedModel createParametrizedModel(String name) {
        if ("DisplayModel".equals(name)) {
            return new DisplayModel();
        }
        if (AdornedImageModel.NAME.equals(name)) {
            return new AdornedImageModel();
        }
        return null; // This can be replaced with exception
    }

    public static ParametrizedModel getParametrizedModel(String name, String key) {
        // The inner map for a name is created even when the name is unknown, so it stays behind
        // empty.
        return parametrizedModels.computeIfAbsent(name, (item) -> new HashMap<String, ParametrizedModel>())
                .computeIfAbsent(key, (item) -> createParametrizedModel(name));
    }

    @SuppressWarnings("unchecked")
    public static <T extends ParametrizedModel> Map<String, T> getParametrizedModels(String name) {
        // Returns the live inner map, or null if the name was never requested; the cast is
        // unchecked, so a wrong T fails only when an element is used.
        return (Map<String, T>) parametrizedModels.get(name);
    }

    public static void removeParametrizedModel(String name, String key) {
        Map<String, ParametrizedModel> namedModels = parametrizedModels.get(name);
        if (namedModels != null) {
            namedModels.remove(key);
        }
    }

}
