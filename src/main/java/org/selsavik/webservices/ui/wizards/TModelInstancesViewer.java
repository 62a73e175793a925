/*
 * Groups the tModel instances of a binding under a fixed "Interface implementations" node. On
 * expansion it gathers the tModel key of each instance and fetches all of those tModels in one
 * registry call. It then builds one instance node per instance. A failed fetch instead yields a
 * single error-message child. The node has no description of its own, so selecting it shows the
 * parent's description and empties the details table.
 */
package org.selsavik.webservices.ui.wizards;

import java.util.Vector;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Text;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.ui.views.StringDataViewer;
import org.uddi4j.datatype.binding.TModelInstanceDetails;
import org.uddi4j.datatype.tmodel.TModel;
import org.uddi4j.response.TModelDetail;

class TModelInstancesViewer extends UDDITreeViewerElement {
	TModelInstanceDetails implementations;

	TModelInstancesViewer(
		UDDITreeViewerElement parent,
		TModelInstanceDetails implementations,
		UDDIRegistry registry) {
		super(parent, registry);
		this.implementations = implementations;
		name = "Interface implementations";
		icon_id = WebServicesPlugin.IMAGE_TREE;
	}

	boolean hasChildren() {
		// The node can be expanded only when there is at least one instance.
		if(implementations.size() > 0) return true;
		else return false;
	}

	protected void createChildren() {
		int n = implementations.size();
		Vector tModels = null;
		try {
			Vector keys = new Vector(n);
			for(int i = 0; i < n; i++) {
				String key = implementations.get(i).getTModelKey();
				keys.add(key);
			}
			// With no instances there is no registry call, tModels stays null and the loop below
			// does not run.
			if(keys.size() > 0) {
				TModelDetail details = registry.getProxy().get_tModelDetail(keys);
				tModels = details.getTModelVector();
			}
		} catch(Exception e) {
			children = new Object[1];
			children[0] = new StringDataViewer(this, "An error occured while obtaining tModel details.", getErrorIcon());
			return;
		}
		// Pairs items by position: the i-th tModel returned goes with the i-th instance.
		children = new Object[n];
		for(int i = 0; i < n; i++) {
			children[i] =
				new TModelInstanceViewer(
					this,
					(TModel) tModels.get(i),
					implementations.get(i),
					registry);
		}
	}

	/**
	 * The parent supplies the description text; the details table is then emptied for this node.
	 */
	public void presentData(TableViewer table, Text desc_field) {
		parent.presentData(table, desc_field);
		table.setInput(null);
		table.refresh();
	}

	boolean hasDescription() {
		return false;
	}
}
