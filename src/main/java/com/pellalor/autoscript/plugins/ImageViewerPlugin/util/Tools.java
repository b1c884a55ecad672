/*
 * Shows a modal information dialog with the given message, a fixed title and no parent window; the
 * call blocks until the dialog is closed.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.util;

import javax.swing.JOptionPane;

public class Tools {

	public static void MessageBox(String message)
	{
		JOptionPane.showMessageDialog(null, message, "AutoScript", JOptionPane.INFORMATION_MESSAGE);
	}

}
