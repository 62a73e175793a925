/*
 * Tree node for a candidate WSDL URL among the UDDI search results. In expandable mode the node
 * shows the URL and parses the document only when its children are created, giving one child:
 * either the WSDL structure viewer or an error string. Otherwise the document is parsed in the
 * constructor, and the node itself becomes the structure root or an error leaf. foundWsdl and
 * getWsdlUri report whether a parse succeeded.
 */
package org.selsavik.webservices.ui.wizards;

import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.ui.views.IWsdlElementViewer;
import org.selsavik.webservices.ui.views.StringDataViewer;
import org.selsavik.webservices.ui.views.WsdlDescDataViewer;
import org.selsavik.webservices.wsdl.WsdlDescription;

class PossibleWsdlViewer extends UDDITreeViewerElement implements
		IWsdlElementViewer {

	String url;
	WsdlDescription wsdl;
	WsdlDescDataViewer wsdl_viewer;
	boolean expandable;

	private static final String rootName = "WSDL file structure";

	private static final String errorMsg = "Given URL does not point to a valid WSDL document";

	public PossibleWsdlViewer(UDDITreeViewerElement parent, String url,
			boolean expandable) {
		// The node is built with a null registry.
		super(parent, null);
		this.url = url;
		this.expandable = expandable;
		// In the non-expandable mode the label and icon depend on the parse result, so parsing
		// happens here.
		if (!expandable) {
			createWsdlViewer();
			if (wsdl_viewer == null) {
				name = errorMsg;
				icon_id = WebServicesPlugin.IMAGE_ERROR_ELEMENT;
			} else {
				icon_id = WebServicesPlugin.IMAGE_WSDL_STRUCT1;
				name = rootName;
			}
		} else {
			name = url;
			icon_id = WebServicesPlugin.IMAGE_URL;
		}
		
	}

	/**
	 * Any exception while creating or parsing the description clears both fields, so the URL is
	 * treated as not a WSDL document.
	 */
	private void createWsdlViewer() {
		try {
			wsdl = new WsdlDescription(url);
			wsdl.parse();
			wsdl_viewer = new WsdlDescDataViewer(this, wsdl);
			wsdl_viewer.setRootName(rootName);
		} catch (Exception e) {
			wsdl_viewer = null;
			wsdl = null;
		}
	}

	protected void createChildren() {
		if (expandable) {
			createWsdlViewer();
			// Exactly one child, either the structure viewer or the error message.
			children = new Object[1];
			if (wsdl_viewer == null)
				children[0] = new StringDataViewer(this, errorMsg,
						getErrorIcon());
			else
				children[0] = wsdl_viewer;
		} else {
			if (wsdl_viewer == null)
				children = new Object[0];
			else
				children = wsdl_viewer.getChildren(wsdl);
		}
	}

	/**
	 * Expandable nodes always report children because parsing is deferred until expansion.
	 */
	boolean hasChildren() {
		if (expandable)
			return true;
		if (wsdl_viewer != null)
			return true;
		return false;
	}

	boolean hasDescription() {
		return false;
	}

	/**
	 * Stays false in expandable mode until the node has been expanded and the parse succeeded.
	 */
	boolean foundWsdl() {
		if (wsdl != null)
			return true;
		return false;
	}

	public String getWsdlUri() {
		if (wsdl != null) 
			return wsdl.getURI();
		else
			return null;
	}
}
