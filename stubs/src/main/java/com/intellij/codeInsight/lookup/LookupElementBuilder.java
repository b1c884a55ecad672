/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.codeInsight.lookup;

public class LookupElementBuilder extends LookupElement {

    private LookupElementBuilder(String lookupString, String typeText) {
        super(lookupString, typeText);
    }

    public static LookupElementBuilder create(String lookupString) {
        return new LookupElementBuilder(lookupString, "");
    }

    /**
     * Ignores grayed, unlike IntelliJ.
     */
    public LookupElementBuilder withTypeText(String typeText, boolean grayed) {
        return new LookupElementBuilder(getLookupString(), typeText);
    }
}
