/*
 * Supplies a set of library classpath entries to a Java project under the container path PATH. The
 * no-argument constructor instead yields an empty container whose description reports an internal
 * data inconsistency.
 */
package org.selsavik.webservices;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;

public class WsLibsCpContainer implements IClasspathContainer {
	
	public final static String NAME = "Web Services Libs";
	public final static String ERROR_NAME = "Web Services Libs - Error: internal data inconsistency";
	public final static String PATH = "org.selsavik.webservices" + ".core" + ".LIBRARIES";

	private IClasspathEntry[] libraries;
	private boolean errorState = false;

	public WsLibsCpContainer(IClasspathEntry[] libs) {
		libraries = libs;
	}
	public WsLibsCpContainer() {
		// Error state: there are no entries, and getDescription returns ERROR_NAME instead of
		// NAME.
		errorState = true;
		libraries = new IClasspathEntry[0];
	}

	public IClasspathEntry[] getClasspathEntries() {
		return libraries;
	}
	
	public String getDescription() {
		return errorState ? ERROR_NAME : NAME;
	}
	
	public int getKind() {
		return IClasspathContainer.K_APPLICATION;
    }
	
	public IPath getPath() {
		return new Path(PATH);
	}
}
