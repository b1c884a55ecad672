/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.openapi.project;

import java.util.HashMap;
import java.util.Map;

public class Project {

    private final Map<Class<?>, Object> services = new HashMap<>();

    /** Makes each project service once, with its constructor that takes the project. */
    public synchronized <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(services.computeIfAbsent(serviceClass, cls -> {
            try {
                return cls.getConstructor(Project.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }
}
