/*
 * Adapts the top-level model for the tree, with every project manager as a child, then the service
 * registry manager, then the web reference manager. It listens to the model from construction and,
 * on any change, asks the main view to refresh the model object.
 */
package org.selsavik.webservices.ui.views;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.IModelChangeListener;
import org.selsavik.webservices.model.Model;
import org.selsavik.webservices.model.ModelChangeEvent;
import org.selsavik.webservices.model.ServiceRegistryManager;

/**
 * This class is an adapter for top level model object, to be able
 * to be viewed by the View component. 
 */
public class ModelDataViewer implements IWorkbenchAdapter, IModelChangeListener
{
    private IJavaModel model = JavaCore.create(WebServicesPlugin.getWorkspace()
            .getRoot());
    /**
     * Field initializers run before the constructor body, so ws_model is already set when the
     * listener is registered.
     */
    private Model ws_model = Model.getDefault();
    
    public ModelDataViewer()
    {
        ws_model.addModelChangeListener(this);
    }
    
    public Object[] getChildren(Object element)
    {
        Collection wsprojects = Model.getDefault().getProjectManagers();
        int count = wsprojects.size();
        // Two slots follow the project managers; for example three managers give a length of five,
        // with the registry manager at index 3 and the web reference manager at index 4.
        Object[] ret = new Object[wsprojects.size() + 2];
        Iterator i = wsprojects.iterator();
        int index = 0;
        while (i.hasNext())
            ret[index++] = i.next();
        ret[count] = ServiceRegistryManager.getDefault();
        ret[count + 1] = (WebServicesPlugin.getDefault().getWebRefManager());
        return ret;
    }

    public ImageDescriptor getImageDescriptor(Object object)
    {
        return null;
    }

    public String getLabel(Object element)
    {
        return "dupapapa";
    }

    public Object getParent(Object element)
    {
        return null;
    }

	public void modelObjectChanged(ModelChangeEvent event)
	{
        WebServicesPlugin plugin = WebServicesPlugin.getDefault();
        if (plugin.hasMainView())
            plugin.getMainView().refresh(ws_model);
	}
}
