/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.util;

import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.ui.EditorTextField;

import java.awt.event.ActionEvent;
import java.util.Comparator;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public abstract class TextFieldCompletionProvider {

    protected abstract void addCompletionVariants(String text, int offset, String prefix, CompletionResultSet result);

    /** Ctrl+Space in the field offers the variants in a popup, highest priority first; choosing one puts it in the field. */
    public void apply(EditorTextField field) {
        field.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ctrl SPACE"), "complete");
        field.getActionMap().put("complete", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String text = field.getText();
                CompletionResultSet result = new CompletionResultSet();
                // The offset and prefix always cover the whole text, wherever the caret is;
                // IntelliJ passes the caret's offset.
                addCompletionVariants(text, text.length(), text, result);
                result.getElements().sort(Comparator.comparingDouble(element -> -element.getPriority()));

                JPopupMenu popup = new JPopupMenu();
                for (LookupElement element : result.getElements()) {
                    popup.add(element.getLookupString() + "    " + element.getTypeText())
                            .addActionListener(event -> field.setText(element.getLookupString()));
                }
                popup.show(field, 0, field.getHeight());
            }
        });
    }
}
