/*
 * Presents one UDDI business entry as a leaf node in the web services tree, taking its label from
 * the business name, its icon from a fixed plugin image and its parent from the business itself.
 * It subscribes to its business on construction and answers each change by refreshing that
 * business in the main view.
 */
package org.selsavik.webservices.ui.views;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.IModelChangeListener;
import org.selsavik.webservices.model.ModelChangeEvent;
import org.selsavik.webservices.model.UDDIBusinessData;

/**
 * This class is an adapter for making UDDIBusinessData class viewables
 * in a generic ContentProvider.
 */
public class BusinessDataViewer implements IWorkbenchAdapter, IModelChangeListener
{
	UDDIBusinessData business;
	WebServicesPlugin plugin;
	
	public BusinessDataViewer(UDDIBusinessData business)
	{
		this.business = business;
		this.business.addModelChangeListener(this);
		plugin = WebServicesPlugin.getDefault();
	}
	
	public Object[] getChildren(Object element)
	{
		return new Object[0];
	}
	
	public ImageDescriptor getImageDescriptor(Object object)
	{
		return plugin.getImageDescriptor(WebServicesPlugin.IMAGE_DOLLAR);
	}

	public String getLabel(Object element)
	{
		return business.getName();
	}

	public Object getParent(Object element)
	{
		return business.getParent();
	}

	public void modelObjectChanged(ModelChangeEvent event)
	{
		// The main view can be absent, in which case the refresh is skipped.
		if (plugin.hasMainView())
			plugin.getMainView().refresh(business);
	}
}
