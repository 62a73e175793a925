package org.selsavik.webservices.ui.views;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.IModelChangeListener;
import org.selsavik.webservices.model.ModelChangeEvent;
import org.selsavik.webservices.model.WebService;

/**
 * Workbench adapter for a web service.
 * Registered as listener of the given web service on creation.
 * Provides the children for the web service object - which are
 * its service URL and its class.
 */
public class WebServiceDataViewer implements IWorkbenchAdapter, IModelChangeListener {
  WebService webservice;

  /**
   * The service gets a reference to this adapter right away, so the adapter stays reachable as
   * long as the service keeps its listener list.
   */
  public WebServiceDataViewer(WebService service) {
    webservice = service;
    service.addModelChangeListener(this);
  }

  public void modelObjectChanged(ModelChangeEvent e) {
    WebServicesPlugin p = WebServicesPlugin.getDefault();
    // Refresh the parent rather than the service itself, so that the tree rebuilds this node
    // together with its siblings.
    if (p.hasMainView())
      p.getMainView().refresh(webservice.getParent());
  }

  public Object[] getChildren(Object o) {
    // The array always has exactly two children: the service URL string first and the class
    // adapter second. Each call builds new instances.
    Object[] children = new Object [2];
    ImageDescriptor ico = WebServicesPlugin.getDefault().getImageDescriptor(WebServicesPlugin.IMAGE_URL);
    // The URL comes from the owning server and the service name, so it tracks a rename on every
    // call.
    String serviceURL = webservice.getServer().calcServiceURL(webservice.getName());
    children[0] = new StringDataViewer(webservice,serviceURL,ico);
    children[1] = new WebServiceClassDataViewer(webservice);
    return children;
}

public ImageDescriptor getImageDescriptor(Object object) {
  return WebServicesPlugin.getDefault().getImageDescriptor(WebServicesPlugin.IMAGE_SERVICE);
}

public String getLabel(Object o) {
  return webservice.getName();
}

public Object getParent(Object o) {
  return webservice.getParent();
}
}
