/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/** Shows its editor's content component, a text field on the document, made when the field is first shown. */
public class EditorTextField extends JPanel {

    private final Document document;
    private EditorEx editor;

    /**
     * Ignores project, file type and both flags, unlike IntelliJ's field.
     */
    public EditorTextField(Document document, Project project, FileType fileType, boolean isViewer, boolean oneLineMode) {
        super(new BorderLayout());
        this.document = document;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (editor == null) {
            editor = createEditor();
            add(editor.getContentComponent());
            revalidate();
        }
    }

    protected EditorEx createEditor() {
        return new EditorEx(new JTextField(document, null, 0));
    }

    public String getText() {
        return document.getText();
    }

    public void setText(String text) {
        document.setText(text);
    }
}
