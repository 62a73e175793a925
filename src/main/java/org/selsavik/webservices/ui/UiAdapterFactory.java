/*
 * Supplies IWorkbenchAdapter viewers for the plugin's model objects through the platform adapter
 * manager. registerAdapters creates the single factory and registers it for each class in
 * supported_classes. getAdapter then builds a viewer per model object with createAdapter and
 * caches it, so repeated requests for an equal object return the same viewer. unregisterAdapters
 * removes the registration and drops the instance together with its cache.
 */
package org.selsavik.webservices.ui;

import java.util.HashMap;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.selsavik.webservices.model.IProjectManager;
import org.selsavik.webservices.model.Model;
import org.selsavik.webservices.model.ServiceRegistryManager;
import org.selsavik.webservices.model.UDDIBusinessData;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.model.WebService;
import org.selsavik.webservices.model.WebServiceClient;
import org.selsavik.webservices.model.WebServiceReference;
import org.selsavik.webservices.model.WebServiceReferenceManager;
import org.selsavik.webservices.ui.views.BusinessDataViewer;
import org.selsavik.webservices.ui.views.ClientDataViewer;
import org.selsavik.webservices.ui.views.ModelDataViewer;
import org.selsavik.webservices.ui.views.ProjectDataViewer;
import org.selsavik.webservices.ui.views.RegistryManDataViewer;
import org.selsavik.webservices.ui.views.UDDIRegDataViewer;
import org.selsavik.webservices.ui.views.WebServiceDataViewer;
import org.selsavik.webservices.ui.views.WsReferenceDataViewer;
import org.selsavik.webservices.ui.views.WsReferenceManagerViewer;

/**Adapts model elements to data viewers 
 * (appropriate for interactive data editing).
 */
public class UiAdapterFactory implements IAdapterFactory
{
    private static UiAdapterFactory instance;
    /**
     * Returned as-is by getAdapterList; this is the only adapter type getAdapter answers.
     */
    private Class[] supported_adapters =
        new Class[] { IWorkbenchAdapter.class };
    
    /**
     * Cache from adaptable object to its viewer, keyed by the object's equals and hashCode; it
     * lives as long as the factory instance.
     */
    HashMap adapters = new HashMap();

    /**
     * Each class is registered separately with the adapter manager, and createAdapter has a branch
     * for every one of them.
     */
    Class[] supported_classes = {
    		Model.class, 
    		WebServiceReference.class, 
    		WebServiceReferenceManager.class, 
    		IProjectManager.class,
    		WebServiceClient.class,
    		WebService.class,
    		ServiceRegistryManager.class,
    		UDDIRegistry.class,
    		UDDIBusinessData.class
    	};

    private UiAdapterFactory()
    {
    }

//  Look in the hashtable to see if there is already an adapter for that element
    // Create one if not.
    public Object getAdapter(Object adaptableObject, Class adapterType)
    {
        // Any other adapter type gets null, and nothing is cached.
        if (adapterType != IWorkbenchAdapter.class)
        {
            return null;
        }
        Object adapter = adapters.get(adaptableObject);
        if (adapter == null)
        {
        	adapter = createAdapter(adaptableObject, adapterType);
        	adapters.put(adaptableObject, adapter);
        }
        return adapter;
    }

    private Object createAdapter(Object x, Class adapterType)
    {
    	// Branches are tested in order, so an object that is an instance of several listed types
    	// gets the viewer of the first match. The Model and ServiceRegistryManager viewers take no
    	// model object.
    	if (x instanceof Model) {
            return new ModelDataViewer();
    	} else if (x instanceof WebServiceReference) {
    		return new WsReferenceDataViewer((WebServiceReference)x);
    	} else if (x instanceof WebServiceReferenceManager) {
    		return new WsReferenceManagerViewer((WebServiceReferenceManager)x);
    	} else if (x instanceof IProjectManager) {
    		return new ProjectDataViewer((IProjectManager)x);
    	} else if (x instanceof WebServiceClient) {
    		return new ClientDataViewer((WebServiceClient)x);
    	} else if (x instanceof WebService) {
    		return new WebServiceDataViewer((WebService)x);
    	} else if (x instanceof ServiceRegistryManager) {
    		return new RegistryManDataViewer();
    	} else if (x instanceof UDDIRegistry) {
    		return new UDDIRegDataViewer((UDDIRegistry)x);
    	} else if (x instanceof UDDIBusinessData) {
    		return new BusinessDataViewer((UDDIBusinessData)x);
    	}
    	// Unlisted types get null, which getAdapter also stores in the cache.
    	return null;
    }

    public Class[] getAdapterList()
    {
        return supported_adapters;
    }
    
    /**
     * Null until registerAdapters has run, and null again after unregisterAdapters.
     */
    public static UiAdapterFactory getInstance() {
    	return instance;
    }
    
    public static void registerAdapters() {
		// Repeated calls while registered do nothing, so the factory is registered only once per
		// class.
		if (instance == null) {
			instance = new UiAdapterFactory();
			IAdapterManager m = Platform.getAdapterManager();
			for (int i=0; i < instance.supported_classes.length; i++) {
				m.registerAdapters(instance, instance.supported_classes[i]);
			}
		}
	}

    public static void unregisterAdapters() {
		if (instance != null) {
			Platform.getAdapterManager().unregisterAdapters(instance);
			instance = null;
		}
	}
}
