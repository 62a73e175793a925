/*
 * Shows one implementation of a tModel as a tree node labelled with the tModel name plus " -
 * implementation". The description combines the instance info's descriptions with those of its
 * instance details. On expansion the node always lists the tModel itself. If the instance details
 * carry an overview URL, it also lists a node for a possible WSDL document at that URL.
 */
package org.selsavik.webservices.ui.wizards;

import java.util.Vector;

import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.UDDIRegistry;
import org.uddi4j.datatype.OverviewDoc;
import org.uddi4j.datatype.binding.InstanceDetails;
import org.uddi4j.datatype.binding.TModelInstanceInfo;
import org.uddi4j.datatype.tmodel.TModel;

class TModelInstanceViewer extends UDDITreeViewerElement {
	TModel tmodel;
	TModelInstanceInfo info;
	InstanceDetails details;

	public TModelInstanceViewer(
		UDDITreeViewerElement parent,
		TModel tmodel,
		TModelInstanceInfo info,
		UDDIRegistry registry) {
		super(parent, registry);
		this.tmodel = tmodel;
		this.info = info;
		name = tmodel.getNameString() + " - implementation";
		icon_id = WebServicesPlugin.IMAGE_FILE;
	
		//create description
		Vector full_desc = info.getDescriptionVector();
		details = info.getInstanceDetails();
		if(details != null) {
			full_desc.addAll(details.getDescriptionVector());
		}
		description = new DescriptionViewer(this, full_desc);
	}

	protected void createChildren() {
		// Starts at 1 for the tModel child, which is always present; an overview URL makes it 2.
		int n = 1;

		//get overview URL
		String url = null;
		if(details != null) {
			OverviewDoc doc = null;
			doc = details.getOverviewDoc();
			if(doc != null)
				url = doc.getOverviewURLString();
		}
		if(url != null) n++;

		children = new Object[n];
		children[0] = new TModelViewer(this, tmodel, registry);
		if(url != null)
			children[1] = new PossibleWsdlViewer(this, url, true);
		
	}

	boolean hasChildren() {
		return true;
	}

	boolean hasDescription() {
		return true;
	}
}
