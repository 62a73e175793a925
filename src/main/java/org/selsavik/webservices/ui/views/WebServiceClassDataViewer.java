/*
 * Adapts a web service's implementation class as a tree node, with the service's methods as
 * children and the service as parent. Its label and icon are delegated to the workbench adapter of
 * the implementation type, fetched once in the constructor. Equality rests on the identity of the
 * wrapped service, and the double-click handler uses getWebService to open the implementation
 * class.
 */
package org.selsavik.webservices.ui.views;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.selsavik.webservices.model.WebService;

public class WebServiceClassDataViewer implements IWorkbenchAdapter, IAdaptable
{
	WebService webservice;
	IWorkbenchAdapter typeAdapter;
	
	public WebServiceClassDataViewer(WebService webservice)
	{
		this.webservice = webservice;
		typeAdapter = (IWorkbenchAdapter) webservice.getImplementationClass().getAdapter(IWorkbenchAdapter.class);
	}
	
	public Object[] getChildren(Object element)
	{
		return webservice.getMethods();
	}
	
	public ImageDescriptor getImageDescriptor(Object object)
	{
		return typeAdapter.getImageDescriptor(webservice.getImplementationClass());
	}

	public String getLabel(Object element)
	{
		return typeAdapter.getLabel(webservice.getImplementationClass());
	}

	public Object getParent(Object element)
	{
		return webservice;
	}
	
	public WebService getWebService()
	{
		return webservice;
	}

	/**
	 * A node rebuilt for the same service is the same node, so the tree keeps it expanded and
	 * selected across refreshes.
	 */
	public boolean equals(Object o)
	{
		return o instanceof WebServiceClassDataViewer && ((WebServiceClassDataViewer) o).webservice == webservice;
	}

	public int hashCode()
	{
		// Equal nodes wrap the same service object, so they share this hash code.
		return webservice.hashCode();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == IWorkbenchAdapter.class)
			return this;
		else
			return null;
	}
}
