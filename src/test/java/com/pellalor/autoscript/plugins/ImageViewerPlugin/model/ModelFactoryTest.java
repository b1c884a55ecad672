/*
 * Checks ModelFactory's registry of models. A parametrized model is made once per name and key and
 * is returned again until it is removed. A different key gives a different instance, and each name
 * makes models of its own class. Plain models by name are one shared instance, and unknown names
 * give null rather than a new model.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.model;

import org.junit.Test;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ModelFactoryTest {

    @Test
    public void oneModelPerNameAndKeyUntilRemoved() {
        ParametrizedModel model = ModelFactory.getParametrizedModel(AdornedImageModel.NAME, "k1");
        assertTrue(model instanceof AdornedImageModel);
        // Both lookups, by key and through the whole map for the name, return the first instance.
        assertSame(model, ModelFactory.getParametrizedModel(AdornedImageModel.NAME, "k1"));
        assertSame(model, ModelFactory.getParametrizedModels(AdornedImageModel.NAME).get("k1"));
        assertNotSame(model, ModelFactory.getParametrizedModel(AdornedImageModel.NAME, "k2"));
        assertTrue(ModelFactory.getParametrizedModel("DisplayModel", "k1") instanceof DisplayModel);

        ModelFactory.removeParametrizedModel(AdornedImageModel.NAME, "k1");
        // After removal, the same key makes a fresh model.
        assertNotSame(model, ModelFactory.getParametrizedModel(AdornedImageModel.NAME, "k1"));
    }

    @Test
    public void unknownNamesGiveNull() {
        assertNull(ModelFactory.getModel("Unknown"));
        assertNull(ModelFactory.getParametrizedModel("Unknown", "k1"));
        // A name with no models yet gives null, not an empty map.
        assertNull(ModelFactory.getParametrizedModels("Never made"));
        assertSame(ModelFactory.getModel(SizeModel.NAME), ModelFactory.getModel(SizeModel.NAME));
    }
}
