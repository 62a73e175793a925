/*
 * Content provider for the UDDI search results tree. Top-level UDDI info lists (business, service
 * or tModel infos) are turned into new viewer nodes that carry the current registry. Deeper levels
 * are answered by each node's own getChildren, and workbench adapters are also supported.
 * getElements delegates to getChildren, so the tree input itself is one of those info lists.
 */
package org.selsavik.webservices.ui.wizards;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.selsavik.webservices.model.UDDIRegistry;
import org.uddi4j.UDDIElement;
import org.uddi4j.response.BusinessInfos;
import org.uddi4j.response.ServiceInfos;
import org.uddi4j.response.TModelInfos;

/*
 * Provides the tree content for UDDI search results, wrapping the
 * UDDI result infos in tree viewer elements.
 */
class SearchResultsContentProvider implements ITreeContentProvider {
	/**
	 * Replaced by inputChanged whenever the viewer gets a new input.
	 */
	UDDIElement results;
	UDDIRegistry uddi_reg;
	
	public SearchResultsContentProvider(UDDIElement results,
			UDDIRegistry uddi_reg) {
		this.results = results;
		this.uddi_reg = uddi_reg;
	}

	/**
	 * Checks types in order, viewer nodes first. Any unrecognized object gets an empty array.
	 */
	public Object[] getChildren(Object parent) {
		if (parent instanceof UDDITreeViewerElement)
			return ((UDDITreeViewerElement)parent).getChildren();
		else if (parent instanceof ServiceInfos)
			return getServiceInfosChildren((ServiceInfos) parent);
		else if (parent instanceof TModelInfos)
			return getTModelInfosChildren((TModelInfos) parent);
		else if (parent instanceof BusinessInfos)
			return getBusinessInfosChildren((BusinessInfos) parent);
		else if (parent instanceof IWorkbenchAdapter)
			return ((IWorkbenchAdapter) parent).getChildren(parent);
		return new Object[0];
	}

	/**
	 * Each call creates new top-level nodes, with a null parent, for every business info.
	 */
	private Object[] getBusinessInfosChildren(BusinessInfos infos) {
		int n = infos.size();
		BusinessViewer[] res = new BusinessViewer[n];
		for (int i=0; i<n; i++)
			res[i] = new BusinessViewer(null, infos.get(i), uddi_reg);
		return res;
	}

	private Object[] getServiceInfosChildren(ServiceInfos infos) {
		int n = infos.size();
		SingleServiceViewer[] res = new SingleServiceViewer[n];
		for (int i=0; i<n; i++)
			res[i] = new SingleServiceViewer(null, infos.get(i), uddi_reg);
		return res;
	}

	private Object[] getTModelInfosChildren(TModelInfos infos) {
		int n = infos.size();
		TModelViewer[] res = new TModelViewer[n];
		for (int i=0; i<n; i++)
			res[i] = new TModelViewer(null, infos.get(i), uddi_reg);
		return res;
	}

	/**
	 * Elements that are not adapters must be UDDITreeViewerElement, or the cast throws.
	 */
	public Object getParent(Object element) {
		if (element instanceof IWorkbenchAdapter) {
			return ((IWorkbenchAdapter) element).getParent(element);
		}
		UDDITreeViewerElement e = (UDDITreeViewerElement) element;
		return e.getParent();
	}

	/**
	 * An adapter that returns null children is treated as having none.
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof IWorkbenchAdapter) {
			Object[] children = ((IWorkbenchAdapter) element)
					.getChildren(element);
			if (children != null)
				return children.length>0;
			return false;
		}
		UDDITreeViewerElement e = (UDDITreeViewerElement) element;
		return e.hasChildren();
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public void dispose() {
	}

	/**
	 * The new input must be a UDDIElement or null, or the cast throws.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		results= (UDDIElement)newInput;
	}
	
	/**
	 * Only nodes created after this call use the new registry.
	 */
	public void setRegistry(UDDIRegistry reg) {
		uddi_reg = reg;
	}
}
