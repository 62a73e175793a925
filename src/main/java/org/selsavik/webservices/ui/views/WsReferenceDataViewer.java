package org.selsavik.webservices.ui.views;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.IModelChangeListener;
import org.selsavik.webservices.model.IWsdlDescription;
import org.selsavik.webservices.model.ModelChangeEvent;
import org.selsavik.webservices.model.WebServiceReference;

public class WsReferenceDataViewer implements IWorkbenchAdapter,IModelChangeListener {
  WebServiceReference reference;
  IWsdlDescription desc=null;
  boolean errorInDesc=false;
  private static String ERROR_MSG="WSDL structure not available - error in wsdl file";
  Object[] children;
  
  public WsReferenceDataViewer(WebServiceReference ref) {
    reference = ref;
    ref.addModelChangeListener(this);
  }
 

    /**
     *  The IWorkbenchAdapter to get the children of a WebServiceReference object
     *  is adapted to any WebServiceReference. The first child object is the wsdl file
     *  (or the service address for a reference without owning client), the second -
     *  if the wsdl description could be created - a WsdlDescDataViewer with the
     *  structure of the wsdl, which also implements IWorkbenchAdapter.
     */
    public Object[] getChildren(Object o) {
      // The children are cached until a model change clears them in modelObjectChanged. Without
      // the cache, the WSDL would be parsed again on every tree expansion.
      if (children!=null) return children;
      
      // The array holds one slot for the first child plus one more only if the WSDL description
      // was obtained without an exception.
      int n=1;
      try {
        errorInDesc=false;
        if (reference.getWsdlDescription()==null)
          reference.createWsdlDescription();
        desc = reference.getWsdlDescription();
        n++;
      } catch (Exception e) {
        // error in description - won't be able to create it.
        
        errorInDesc=true;
      }
      children = new Object [n ];
      if (reference.getOwningClient()!=null)
        children[0]=getFirstChildForOwnedRef();
      else 
        children[0]=getFirstChildForGlobalRef();
      // This reads the description again instead of using desc. Either way, the same reference
      // object supplies it.
      if (!errorInDesc)
        children[1]=new WsdlDescDataViewer(this,reference.getWsdlDescription());
      return children;
    }
    
    private Object getFirstChildForOwnedRef() {
      // first element is the wsdl file itself - 
      if (reference.getType()==WebServiceReference.URL)
      {
        if (!reference.hasLocalCopy()) {
          return "ERROR- no wsdl!!!";
        } else {
          // getFileForLocation maps an absolute filesystem location to a workspace file. It
          // returns null if the location lies outside the workspace.
          return WebServicesPlugin.getWorkspace().getRoot().
            getFileForLocation(reference.getLocalCopyLocation());
        }
      } else {
          return WebServicesPlugin.getWorkspace().getRoot().
            getFile(reference.getWorkspaceWsdlPath());
      }
    }
    
    private Object getFirstChildForGlobalRef() {
      // first element is the service address - or an error message
      if (errorInDesc) {
        return new StringDataViewer(reference,ERROR_MSG,null);
      } else {
        // desc is non-null here, because errorInDesc is false only after a successful fetch in
        // getChildren.
        String url = desc.getFirstServiceAddress();
        if (url==null) url="Service address is not available";
        ImageDescriptor d = WebServicesPlugin.getDefault().
        getImageDescriptor(WebServicesPlugin.IMAGE_URL);
        return new StringDataViewer(reference,url,d);
        
      }
    }

  /**
   * Shows the web reference image.
   */
  public ImageDescriptor getImageDescriptor(Object object) {
    return WebServicesPlugin.getDefault().getImageDescriptor(WebServicesPlugin.IMAGE_WSREFERENCE);
  }

  /**
   * Text of a WebServiceReference object is the name of the reference, as it
   * is listed in the workbench.
   */
  public String getLabel(Object o) {
    return reference.getName();
  }

  public Object getParent(Object o) {
    return WebServicesPlugin.getDefault().getWebRefManager();
  }

  public void modelObjectChanged(ModelChangeEvent e) {
      // Drop the cache before the refresh, so the viewer rebuilds the children, including the WSDL
      // description, from the changed reference.
      children=null;
    WebServicesPlugin p = WebServicesPlugin.getDefault();
    if (p.hasMainView())
      p.getMainView().refresh(reference);
  }

}
