/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.jetbrains.python;

import com.intellij.openapi.fileTypes.FileType;

public class PythonFileType implements FileType {

    public static final PythonFileType INSTANCE = new PythonFileType();
}
