/*
 * Presents a parsed WSDL definition as a tree that is built lazily for workbench viewers. One
 * class plays every kind of node: elem_type decides which children getChildren builds, which label
 * is shown and which icon is used. current_element holds the WSDL object (port type, binding or
 * service) for the node kinds that need one. The root yields four group nodes, group nodes wrap
 * each entry of the Definition's maps in a child viewer, and operation, port and message names
 * become StringDataViewer leaves. Child viewers share the root's description and point back
 * through parent, which getParent and getWsdlUri follow.
 */
package org.selsavik.webservices.ui.views;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.IWsdlDescription;

/**
 * Adapter for a wsdl web service description.
 */
public class WsdlDescDataViewer implements IWsdlElementViewer,
  IWorkbenchAdapter, IAdaptable {
  /**
   * The type codes also index elementNames, so a group node's fixed label is elementNames[type].
   */
  private static final int ROOT = 0;
  private static final int MESSAGES=2;
  private static final int PORT_TYPE=3;
  private static final int PORT_TYPES=4;
  private static final int BINDINGS=5;
  private static final int PORTS=6;
  private static final int SERVICES=7;
  private static final int BINDING=8;
  private static final int SERVICE=9;
  private static String[] elementNames= {"WSDL file structure","Types","Messages","","Port types","Bindings","Ports","Services","",""};
  
  String rootName=null;
  IWsdlDescription desc;
  int elem_type;
  /**
   * This is null for the four group nodes, and for the root it is the description itself.
   */
  Object current_element;
  Object parent;
  /**
   * A node caches its children here after the first build. The cache is never cleared, so fresh
   * content needs new viewer objects.
   */
  Object[] children;
  
  /**
   * Generates and initializes a new dataviewer for this
   * wsdl description.
   *
   */
  public WsdlDescDataViewer(Object parent, IWsdlDescription desc) {
    // The root node is built here, and the private constructor below creates every deeper node.
    this.desc=desc;
    elem_type=ROOT;
    current_element=desc;
    this.parent = parent;
  }
  
  /**
   * A child node reuses its parent's description, so the whole tree reads from one
   * IWsdlDescription.
   */
  private WsdlDescDataViewer(WsdlDescDataViewer parent, int type, Object element) {
    desc=parent.desc;
    this.parent=parent;
    current_element=element;
    elem_type=type;
  }

    /**
     *  The IWorkbenchAdapter to get the children of a WsdlDescription object.
     *  is adapted to any WsdlDescription.
     */
    public Object[] getChildren(Object o) {
      // Each node type maps to one builder. Unknown types have no children.
      switch (elem_type) {
      case ROOT: return getRootElems();
      case BINDINGS: return getBindings();
      case PORT_TYPES: return getPortTypes();
      case BINDING: return getBindingOperations();
      case PORT_TYPE: return getOperations();
      case MESSAGES : return getMessages();
      case SERVICES : return getServices();
      case SERVICE : return getPorts();
      default : return new Object[0];
      }
    }
    
    private Object[] getRootElems() {
      if (children!=null) {
        return children;
      } else {
        children = new Object[4];
        // Each group node gets a null element and finds its data through the shared description.
        children[0] = new WsdlDescDataViewer(this,MESSAGES,null);
        children[1] = new WsdlDescDataViewer(this,PORT_TYPES,null);
        children[2] = new WsdlDescDataViewer(this,BINDINGS,null);
        children[3] = new WsdlDescDataViewer(this,SERVICES,null);
        return children;
      }  
    }
    
    private Object[] getMessages() {
      if (this.children!=null) {
        return this.children;
      } else {
        // Messages come from the description's name list, and each leaf shows only the local part
        // of its QName. This array is built fresh on every call.
        QName[] names = desc.getMessageNames();
        Object[] children = new StringDataViewer[names.length];
        ImageDescriptor im = WebServicesPlugin.getDefault().
          	getImageDescriptor(WebServicesPlugin.IMAGE_WSDL_STRUCT3);
        for (int i=0;i<children.length;i++) {
          children[i]=new StringDataViewer(this,names[i].getLocalPart(),im);
        }
        return children;
      }
    }
    
    private Object[] getPortTypes() {
      if (children!=null) {
        return children;
      } else {
        Definition def = desc.getWsdlDefinition();
        // Child order follows the iteration order of the definition's port type map.
        Collection vals = def.getPortTypes().values();
        children = new Object[vals.size()];
        int j=0;
        for (Iterator i = vals.iterator();i.hasNext();) {
          children[j++] = new WsdlDescDataViewer(this,PORT_TYPE,i.next());
        }
        return children;
      }
    }
    
    private Object[] getOperations() {
      if (children!=null) {
        return children;
      } else {
        // This cast relies on PORT_TYPE nodes being created only by getPortTypes, which passes a
        // PortType from the definition.
        PortType t = (PortType) current_element;
        List ops = t.getOperations();
        children = new Object[ops.size()];
        int j=0;
        ImageDescriptor im = WebServicesPlugin.getDefault().
      	  getImageDescriptor(WebServicesPlugin.IMAGE_WSDL_STRUCT3);
        for (Iterator i=ops.iterator();i.hasNext();) {
          children[j++]=new StringDataViewer(this,((Operation)i.next()).getName(),im);
        }
        return children;
      }
    }
    
    private Object[] getBindingOperations() {
      if (children!=null) {
        return children;
      } else {
        // BINDING nodes come only from getBindings, so current_element is a Binding here.
        Binding b = (Binding) current_element;
        List ops = b.getBindingOperations();
        children = new Object[ops.size()];
        int j=0;
        ImageDescriptor im = WebServicesPlugin.getDefault().
      	  getImageDescriptor(WebServicesPlugin.IMAGE_WSDL_STRUCT3);

        for (Iterator i=ops.iterator();i.hasNext();) {
          children[j++]=new StringDataViewer(this,((BindingOperation)i.next()).getName(),im);
        }
        return children;
      }
    }
    
    private Object[] getBindings() {
      if (children!=null) {
        return children;
      } else {
        Definition def=desc.getWsdlDefinition();
        Map bindings = def.getBindings();
        Collection vals = bindings.values();
        children = new Object[vals.size()];
        int j=0;
        for (Iterator i=vals.iterator();i.hasNext();) {
          children[j++] = new WsdlDescDataViewer(this,BINDING,i.next());
        }
        return children;
      }
    }

    private Object[] getPorts() {
    if (children!=null) {
      return children;
    	} else {
    		// SERVICE nodes come only from getServices, so the element is a Service and its port
    		// map is keyed by name.
    		Service s = (Service) current_element;
    		Collection names = s.getPorts().values();
    		children = new Object[names.size()];
    		int j=0;
    		ImageDescriptor im = WebServicesPlugin.getDefault().
      			getImageDescriptor(WebServicesPlugin.IMAGE_WSDL_STRUCT3);

    		for (Iterator i=names.iterator();i.hasNext();) {
    			children[j++]=new StringDataViewer(this,((Port)i.next()).getName(),im);
    		}
    		return children;
    	}
    }
    
    private Object[] getServices() {
      if (children!=null) {
        return children;
      } else {
        Definition def=desc.getWsdlDefinition();
        Map samples = def.getServices();
        Collection vals = samples.values();
        children = new Object[vals.size()];
        int j=0;
        for (Iterator i=vals.iterator();i.hasNext();) {
          children[j++] = new WsdlDescDataViewer(this,SERVICE,i.next());
        }
        return children;
      }
    }

  /**
   * Shows an icon to represent the wsdl.
   */
  public ImageDescriptor getImageDescriptor(Object object) {
    int imageIndex;
    switch (elem_type) {
    // The root node gets its own icon, and every nested node shares a second one.
    case ROOT : imageIndex=WebServicesPlugin.IMAGE_WSDL_STRUCT1;break;  
    default : imageIndex=WebServicesPlugin.IMAGE_WSDL_STRUCT2;
    }
    return WebServicesPlugin.getDefault().getImageDescriptor(imageIndex);
  }

  /**
   * The label of the wsdl element.
   */
  public String getLabel(Object o) {
    switch (elem_type) {
    // When no root name is set, the break falls through to the final return, which gives
    // elementNames[ROOT], "WSDL file structure".
    case ROOT:if (rootName!=null) return rootName; break;
    // Port type and binding nodes show their QName local part with a suffix, because their
    // children are operations.
    case PORT_TYPE: return ((PortType)current_element).getQName().getLocalPart()+" - Operations"; 
    case BINDING : return ((Binding)current_element).getQName().getLocalPart()+" - Operations";
    case SERVICE: return ((Service)current_element).getQName().getLocalPart();
    case PORT_TYPES :return elementNames[PORT_TYPES];
    case BINDINGS : return elementNames[BINDINGS];
    case MESSAGES : return elementNames[MESSAGES];
    case SERVICES : return elementNames[SERVICES];
    default : return "???";
    }
    return elementNames[elem_type];
  }

  public Object getParent(Object o) {
    return parent;
  }

  /**
   * Only IWorkbenchAdapter is offered, which lets generic workbench providers ask this object for
   * its label and children.
   */
  public Object getAdapter(Class adapter) {
  if (adapter==IWorkbenchAdapter.class)
      return this;
  else
      return null;
  }

  public void setRootName(String name) {
    rootName=name;
  }

public String getWsdlUri() {
	IWsdlDescription desc=this.desc;
	WsdlDescDataViewer p=this;
	// The loop walks up through parent viewers until it finds a non-null description. It returns
	// null once the chain reaches a parent that is not a WsdlDescDataViewer.
	while (desc==null) {
		if ((p.parent instanceof WsdlDescDataViewer))
			p=(WsdlDescDataViewer)p.parent;
		else 
			return null; // no wsdl element parent found!
		desc=p.desc;
	}
	return desc.getURI();
}


}
