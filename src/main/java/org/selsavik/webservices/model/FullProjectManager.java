/*
 * Project manager that Model.createProjectManager builds for the SERVER_PM type. Its XML reading
 * and writing hand the stream unchanged to SimpleProjectManager.
 */
package org.selsavik.webservices.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.jdt.core.IJavaProject;
import org.selsavik.webservices.IXmlSerializable;
import org.jdom.JDOMException;

public class FullProjectManager extends SimpleProjectManager implements
		IXmlSerializable {

	FullProjectManager(IJavaProject proj, boolean addNature) {
		super(proj, false);
	}
	
	public void initializeFromXml(InputStream in) throws JDOMException, IOException {
		super.initializeFromXml(in);
	}
	
	public void xmlSerialize(OutputStream out) throws JDOMException, IOException {
		super.xmlSerialize(out);
	}
}
