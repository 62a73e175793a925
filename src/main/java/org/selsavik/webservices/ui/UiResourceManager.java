/*
 * Holds one lazily created set of SWT cursors and a Java element label provider, made with the
 * instance on the default Display, and disposes of them on request.
 */
package org.selsavik.webservices.ui;

import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/**Manages some reusable resources (cursors and the Java element
 * label provider) that have to be disposed of explicitly.
 */

public class UiResourceManager {
	public Cursor CURSOR_ARROW = new Cursor(Display.getDefault(), SWT.CURSOR_ARROW);
	public Cursor CURSOR_WAIT = new Cursor(Display.getDefault(), SWT.CURSOR_WAIT);
	
	private JavaElementLabelProvider javaLabels = new JavaElementLabelProvider();
   
	private static UiResourceManager instance = null;
	
	private UiResourceManager() {
	}
	
	private void disposeInternal() {
		CURSOR_ARROW.dispose();
		CURSOR_WAIT.dispose();
		javaLabels.dispose();
	}
	
	public static void loadResources() {
		if (instance == null) {
			instance = new UiResourceManager();
		}
	}
	
	/**
	 * Disposes of the resources but keeps the instance, so getDefault and loadResources return the
	 * same object afterwards instead of creating new resources.
	 */
	public static void disposeResources() {
		if (instance != null) {
			instance.disposeInternal();
		}
	}
	
	public static UiResourceManager getDefault() {
		if (instance == null) {
			instance = new UiResourceManager();
		}
		return instance;
	}

	public JavaElementLabelProvider getJavaLabelProvider() {
		return javaLabels;
	}
	
}
