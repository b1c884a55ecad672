/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public class PrioritizedLookupElement extends LookupElement {

    private final double priority;

    private PrioritizedLookupElement(LookupElement element, double priority) {
        super(element.getLookupString(), element.getTypeText());
        this.priority = priority;
    }

    public static LookupElement withPriority(LookupElement element, double priority) {
        return new PrioritizedLookupElement(element, priority);
    }

    @Override
    public double getPriority() {
        return priority;
    }
}
