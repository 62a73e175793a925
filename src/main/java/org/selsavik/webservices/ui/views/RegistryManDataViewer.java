/*
 * Adapts the service registry manager as a tree node labelled with a fixed text, whose children
 * are the manager's registries and whose parent is the Model. The registry array is taken once and
 * cached. A change reported by the manager clears the cache and refreshes the manager in the main
 * view, so the next getChildren call reads the registries afresh.
 */
package org.selsavik.webservices.ui.views;

import java.util.Collection;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.IModelChangeListener;
import org.selsavik.webservices.model.Model;
import org.selsavik.webservices.model.ModelChangeEvent;
import org.selsavik.webservices.model.ServiceRegistryManager;

public class RegistryManDataViewer implements IWorkbenchAdapter,
        IModelChangeListener
{
	ServiceRegistryManager man;
	/**
	 * Cached registry array; null forces createNewChildren on the next getChildren call.
	 */
	Object[] children;
	public RegistryManDataViewer()
	{
		man = ServiceRegistryManager.getDefault();
		man.addModelChangeListener(this);
	}
	
	
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.model.IWorkbenchAdapter#getChildren(java.lang.Object)
     */
    public Object[] getChildren(Object element)
    {
    	if (children == null)
    		createNewChildren();
    	return children;
    }
    
    private void createNewChildren()
    {
    	Collection regs = man.getRegistries();
    	children = regs.toArray();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.model.IWorkbenchAdapter#getImageDescriptor(java.lang.Object)
     */
    public ImageDescriptor getImageDescriptor(Object object)
    {
        return WebServicesPlugin.getDefault().getImageDescriptor(WebServicesPlugin.IMAGE_UDDI_MAN); 
    }
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.model.IWorkbenchAdapter#getLabel(java.lang.Object)
     */
    public String getLabel(Object element)
    {
        return "UDDI Registries";
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.model.IWorkbenchAdapter#getParent(java.lang.Object)
     */
    public Object getParent(Object element)
    {
        return Model.getDefault();
    }

    public void modelObjectChanged(ModelChangeEvent event)
    {
    	// Clearing the cache makes the refresh below read the current registry list instead of the
    	// cached one.
    	children = null;
    	WebServicesPlugin plugin = WebServicesPlugin.getDefault();
    	if (plugin.hasMainView())
    		plugin.getMainView().refresh(man);
    }
}
