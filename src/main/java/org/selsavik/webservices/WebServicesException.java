/*
 * Checked exception carrying a message together with the web-service model element it concerns,
 * readable through getSource.
 */
package org.selsavik.webservices;

import org.selsavik.webservices.model.IWebServiceModelElement;

public class WebServicesException extends Exception {
	
	IWebServiceModelElement source; 
	
	public WebServicesException (IWebServiceModelElement source, String msg) {
		super(msg); 
		this.source = source; 
	}
	
	public IWebServiceModelElement getSource() {return source; }
}
