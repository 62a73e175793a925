/*
 * Shows a UDDI identifier bag as a leaf tree node. The constructor passes the bag's keyed
 * references to the inherited property extraction, and the node reports no children and no
 * description.
 */
package org.selsavik.webservices.ui.wizards;

import java.util.Vector;

import org.selsavik.webservices.WebServicesPlugin;
import org.uddi4j.util.IdentifierBag;

class IdentifierBagViewer extends PropertiesViewer {

	IdentifierBag ibag;
	public IdentifierBagViewer(UDDITreeViewerElement parent, IdentifierBag ibag) {
		super(parent, null);
		Vector refs = ibag.getKeyedReferenceVector();
		name = "Identifiers (IdentifierBag)";
		icon_id = WebServicesPlugin.IMAGE_WREGISTRY;
		extractProperties(refs);
	}
	protected void createChildren() {
		children = new Object[0];
	}
	boolean hasChildren() {
		return false;
	}
	boolean hasDescription() {
		return false;
	}

}
