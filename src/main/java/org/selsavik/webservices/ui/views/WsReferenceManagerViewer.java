package org.selsavik.webservices.ui.views;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.IModelChangeListener;
import org.selsavik.webservices.model.Model;
import org.selsavik.webservices.model.ModelChangeEvent;
import org.selsavik.webservices.model.WebServiceReferenceManager;

/**
 * Adapter and wrapper for the object which represents all referenced WebServices
 * within the workspace.
 * It is adapted to IWorkbenchAdapter to provide a label text and the children within 
 * the workbench
 */
public class WsReferenceManagerViewer implements IWorkbenchAdapter,IModelChangeListener {
    private WebServiceReferenceManager manager;

    public WsReferenceManagerViewer(WebServiceReferenceManager man ) {
      manager=man;
      manager.addModelChangeListener(this);
    }
    
    /**
     * The children of the manager are all references to webservices.
     */
    public Object[] getChildren(Object o) {
      // Every call returns a fresh array snapshot of the registered references.
      return manager.getRegisteredWebReferences().toArray();
    }

    /**
     *  An image descriptor for the node of all web references.
     */
    public ImageDescriptor getImageDescriptor(Object object) {
      return WebServicesPlugin.getDefault().getImageDescriptor(WebServicesPlugin.IMAGE_WSREF_FOLDER);
    }

    public String getLabel(Object o) {
        return "Web references";
    }

    public Object getParent(Object o) {
      return Model.getDefault();
    }

    public void modelObjectChanged(ModelChangeEvent e) {
    WebServicesPlugin p = WebServicesPlugin.getDefault();
    if (p.hasMainView())
      p.getMainView().refresh(manager);
    }

}
