/*
 * Base for every node of the results tree. It holds the parent link, the registry, the label, the
 * icon and description, and children that are built on demand. getChildren calls createChildren
 * only while children is null, so subclasses must assign children there, even on failure, or the
 * work is repeated on every call. presentData shows the node's own description. A node that
 * reports no description defers to its parent chain, and the field is cleared at the root. The
 * details table is always emptied afterwards.
 */
package org.selsavik.webservices.ui.wizards;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Text;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.UDDIRegistry;

/**
 * Abstract class which represents any element in tree-viewer
 */

abstract class UDDITreeViewerElement {
	//icon at the left of element's caption
	protected Image icon;
	/**
	 * A plugin image id. It is turned into icon on the first getIcon call, so subclasses set it in
	 * their constructors.
	 */
	protected int icon_id;
	/**
	 * Image for plain text child nodes, such as the operator line in a tModel.
	 */
	protected ImageDescriptor icon_member;

	protected UDDIRegistry registry;
	protected UDDITreeViewerElement parent;
	protected String name;
	protected Object[] children;
	/**
	 * Set by subclasses whose child creation failed. SingleServiceViewer uses it in hasChildren.
	 */
	protected boolean errorOccurred = false;
	protected DescriptionViewer description;

	protected abstract void createChildren();
	abstract boolean hasChildren();
	abstract boolean hasDescription();

	UDDITreeViewerElement(UDDITreeViewerElement parent, UDDIRegistry registry) {
		this.parent = parent;
		this.registry = registry;
		icon_member = WebServicesPlugin.getDefault().getImageDescriptor(WebServicesPlugin.IMAGE_WSDL_STRUCT3);
	}
	void setParent(UDDITreeViewerElement parent) {
		this.parent = parent;
	}
	UDDITreeViewerElement getParent() {
		return parent;
	}
	Object[] getChildren() {
		if(children == null) {
			createChildren();
		}
		return children;
	}
	Image getIcon() {
		if (icon == null) {
			icon = WebServicesPlugin.getDefault().getImage(icon_id);
		}
		return icon;
	}
	//get icon for error element
	static protected ImageDescriptor getErrorIcon() {
		return WebServicesPlugin.getDefault().getImageDescriptor(WebServicesPlugin.IMAGE_ERROR_ELEMENT);
	}

	public void presentData(TableViewer table, Text desc_field) {
		// A node that has a description but has not built it yet, for example a tModel known only
		// by summary, gets an empty field.
		if(hasDescription()) {
			if(description != null)
				description.presentData(null, desc_field);
			else
				desc_field.setText("");
		} else {
			if(parent != null)
				parent.presentData(table, desc_field);
			else {
				desc_field.setText("");
			}
		}
		table.setInput(null);
		table.refresh();
	}
	
	public String toString() {
		return name;
	}
}
