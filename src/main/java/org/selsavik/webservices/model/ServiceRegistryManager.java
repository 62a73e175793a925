package org.selsavik.webservices.model;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.selsavik.webservices.IXmlPartSerializable;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * This class represents the service registry manager of the plugin. It manages the currently configured
 * UDDI registries. 
 *
 */
public class ServiceRegistryManager extends WebServiceModelElement implements IXmlPartSerializable {
	
	public static final String XML_ROOT_TAG = "registries"; //$NON-NLS-1$
	public static final String XML_REGISTRY_ROOT_TAG = "registry"; //$NON-NLS-1$
	public static final String XML_CLASS_TAG = "class"; //$NON-NLS-1$
	/**
	 * UDDI proxy client properties (Apache AXIS implementation used)
	 */ 
	public static Properties PROPERTIES = new Properties();
	
	private static ServiceRegistryManager instance;
	
	private Map registries = new Hashtable();

	/**
	 * Registers the UDDI transport; the JDK carries JSSE and the https handler itself.
	 */
	private ServiceRegistryManager() throws Exception {
		PROPERTIES.setProperty("org.uddi4j.TransportClassName", "org.uddi4j.transport.ApacheAxisTransport"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Registries are keyed by name; adding one with an existing name replaces the old entry.
	 * Listeners are notified.
	 */
	public void addRegistry(UDDIRegistry reg) {
		registries.put(reg.getName(),reg);
		fireChangeEvent();
	}

	public UDDIRegistry getRegistry(String name) {
		return (UDDIRegistry)registries.get(name);
	}
	
	public Collection getRegistries() {
		return registries.values();
	}
	
	public IWebServiceModelElement getParent() {
		return Model.getDefault();
	}

	public Element xmlPartSerialize() throws JDOMException {
		Element root = new Element(XML_ROOT_TAG);
		Iterator i = registries.values().iterator();
		while (i.hasNext()) {
			UDDIRegistry reg = (UDDIRegistry) i.next();
			Element e = reg.xmlPartSerialize();
			root.addContent(e);
		}
		return root;
	}

	/**
	 * A null element is ignored. Each entry is created by reflection from its "class" attribute
	 * and needs a public no-argument constructor. Any failure is wrapped in a JDOMException, and
	 * entries read before the failure stay registered.
	 */
	public void xmlPartInitialize(Element root) throws JDOMException {
		if (root == null) return;
		
		try {
			List regs = root.getChildren(XML_REGISTRY_ROOT_TAG);
			Iterator i = regs.iterator();
			while (i.hasNext()) {
				Element e = (Element) i.next();
				String className = e.getAttributeValue(XML_CLASS_TAG);
				UDDIRegistry reg= (UDDIRegistry) Class.forName(className).newInstance();
				reg.xmlPartInitialize(e);
				registries.put(reg.getName(),reg);
			}
		} catch (Exception e) {
			throw new JDOMException("Error during class initialisation: "+e.getMessage(),e); //$NON-NLS-1$
		}
	}

	public String getXmlRootNameForSerialization() {
		return XML_ROOT_TAG;
	}

	/**
	 * Lazy and unsynchronised; after a constructor failure this returns null and the creation is
	 * tried again on the next call.
	 */
	public static ServiceRegistryManager getDefault() {
		if (instance == null) {
			try {
				instance = new ServiceRegistryManager();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		return instance;
	}
	
	public static final Properties getProperties() {
		return PROPERTIES;
	}

	public boolean containsRegistry(String name) {
		return registries.containsKey(name);
	}

	/**
	 * Unlike addRegistry, no change event is fired here.
	 */
	public void removeRegistry(UDDIRegistry reg) {
		registries.remove(reg.getName());
		reg.processRemove();
	}

	/**
	 * Must be called after the registry's name has changed, so the map key follows the new name.
	 */
	public void updateRegistryName(UDDIRegistry registry, String oldname) {
		registries.remove(oldname);
		registries.put(registry.getName(),registry);
		
	}

	/**
	 * @param k the index of the registry in the registry collection
	 * @return the registry at the given index, or null if there is none
	 */
	public UDDIRegistry get(int k) {
		
		// The index follows the Hashtable iteration order, which can change when entries are added
		// or removed. An index out of range gives null.
		int j=0;
		for (Iterator i = registries.values().iterator(); i.hasNext();) {
			UDDIRegistry reg = (UDDIRegistry) i.next();
			if (j == k) return reg;
			j++;
		}
		return null;
	}

}
