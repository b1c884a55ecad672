/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.codeInsight.lookup;

public class LookupElement {

    private final String lookupString;
    private final String typeText;

    protected LookupElement(String lookupString, String typeText) {
        this.lookupString = lookupString;
        this.typeText = typeText;
    }

    public String getLookupString() {
        return lookupString;
    }

    public String getTypeText() {
        return typeText;
    }

    public double getPriority() {
        return 0;
    }
}
