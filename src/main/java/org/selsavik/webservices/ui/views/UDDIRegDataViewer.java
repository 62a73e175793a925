/*
 * Adapts one UDDI registry for the tree, with the registry manager as its parent. Its children are
 * string nodes for the inquiry and publish URLs, each only when set, followed by the registry's
 * businesses. The children are built lazily and cached. A change on the registry clears the cache
 * and refreshes the registry in the main view.
 */
package org.selsavik.webservices.ui.views;

import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.IModelChangeListener;
import org.selsavik.webservices.model.ModelChangeEvent;
import org.selsavik.webservices.model.ServiceRegistryManager;
import org.selsavik.webservices.model.UDDIBusinessData;
import org.selsavik.webservices.model.UDDIRegistry;

/**
 * This class is part of the UI model adapter which
 * makes UDDI Registry viewable into the UI
 */
public class UDDIRegDataViewer implements IWorkbenchAdapter, IModelChangeListener
{
	private UDDIRegistry reg;
	private Object[] children;
	
	public UDDIRegDataViewer(UDDIRegistry reg)
	{
		this.reg = reg;
		this.reg.addModelChangeListener(this);
	}
	
	
	private void createNewChildren()
	{
		URL inquiryUrl = reg.getInquiryURL();
		URL publishUrl = reg.getPublishURL();
		// The size counts only the URLs that are present plus every business; for example an
		// inquiry URL, no publish URL and three businesses give four slots, with the inquiry node
		// at index 0 and the businesses at 1 to 3.
		int count = 0;
		if (inquiryUrl != null)
			count++;
		if (publishUrl != null)
			count++; 
		Collection businesses = reg.getRegisteredBusinesses();
		count += businesses.size();
		
		children = new Object[count];
		// With no URLs and no businesses, the array stays empty and no image is looked up.
		if (count > 0)
		{
			ImageDescriptor img_url = WebServicesPlugin.getDefault().getImageDescriptor(WebServicesPlugin.IMAGE_URL);
			//add the string views for uddi urls
			int index = 0;
			if (inquiryUrl != null)
			{
				// Each URL node names its role before the address and uses the registry as its
				// parent.
				children[index] = new StringDataViewer(reg,"Inquire: "+inquiryUrl.toString(),img_url);
				index++;
			}
			if (publishUrl != null)
			{
				children[index++] = new StringDataViewer(reg,"Publish: "+publishUrl.toString(),img_url);
			}
			//copy all businessdata to the internal array
			Iterator iterator = businesses.iterator();
			while(iterator.hasNext())
				children[index++] = (UDDIBusinessData) iterator.next();
		}
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object element)
	{
		if (children == null)
			createNewChildren();
		return children;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getImageDescriptor(java.lang.Object)
	 */
	public ImageDescriptor getImageDescriptor(Object object)
	{
		return WebServicesPlugin.getDefault().getImageDescriptor(WebServicesPlugin.IMAGE_UDDI_REG);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getLabel(java.lang.Object)
	 */
	public String getLabel(Object element)
	{
		return reg.getName();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getParent(java.lang.Object)
	 */
	public Object getParent(Object element)
	{
		return ServiceRegistryManager.getDefault();
	}

	public void modelObjectChanged(ModelChangeEvent event)
	{
		// Clearing the cache lets the refresh pick up URL or business changes.
		children = null;
        WebServicesPlugin plugin = WebServicesPlugin.getDefault();
        if (plugin.hasMainView())
            plugin.getMainView().refresh(reg);
	}
}
