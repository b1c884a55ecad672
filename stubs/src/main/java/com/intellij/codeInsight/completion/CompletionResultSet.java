/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.ArrayList;
import java.util.List;

public class CompletionResultSet {

    private final List<LookupElement> elements = new ArrayList<>();

    public void addElement(LookupElement element) {
        elements.add(element);
    }

    public List<LookupElement> getElements() {
        return elements;
    }
}
