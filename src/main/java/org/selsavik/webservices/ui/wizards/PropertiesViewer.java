/*
 * Base for result tree nodes whose details are a name/value table built from UDDI keyed
 * references. Subclasses fill rows with extractProperties, and presentData sends the rows and a
 * description to the detail widgets.
 */
package org.selsavik.webservices.ui.wizards;

import java.util.Vector;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Text;
import org.selsavik.webservices.model.UDDIRegistry;
import org.uddi4j.util.KeyedReference;

/**
 * Abstract class for displaying lists of name/value pairs in viewer's table.
 */

abstract class PropertiesViewer extends UDDITreeViewerElement {
	// rows in properties table
	protected String[][] rows;

	protected PropertiesViewer(UDDITreeViewerElement parent,
			UDDIRegistry registry) {
		super(parent, registry);
	}

	/**
	 * Each element of v must be a KeyedReference, or the cast fails. An empty vector gives an
	 * empty table.
	 */
	protected void extractProperties(Vector v) {
		int n = v.size();
		rows = new String[n][];
		for (int i = 0; i < n; i++) {
			KeyedReference ref = (KeyedReference) v.get(i);
			rows[i] = new String[2];
			rows[i][0] = ref.getKeyName();
			rows[i][1] = ref.getKeyValue();
		}
	}

	/**
	 * When this node has no description, the parent's description is shown instead, if it has one.
	 */
	public void presentData(TableViewer table, Text desc_field) {
		table.setInput(rows);
		if (hasDescription())
			description.presentData(table, desc_field);
		else if (parent != null && parent.hasDescription())
			parent.description.presentData(table, desc_field);
	}
}
