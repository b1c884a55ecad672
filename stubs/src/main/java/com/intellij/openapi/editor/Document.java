/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.openapi.editor;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** The text that an editor shows; its content component edits this document directly. */
public class Document extends PlainDocument {

    public String getText() {
        try {
            return getText(0, getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Needs no write action, unlike IntelliJ's.
     */
    public void setText(CharSequence text) {
        try {
            replace(0, getLength(), text.toString(), null);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}
