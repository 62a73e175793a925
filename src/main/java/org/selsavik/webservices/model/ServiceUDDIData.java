/*
 * Keeps the UDDI keys under which a WebService is published, plus the business entity and registry
 * they belong to. Serialising writes a publish element with the registry name as an attribute and
 * the business, service, binding and tModel keys as child texts. Initialising reverses this: it
 * looks up the registry by name in ServiceRegistryManager, then the business entity by its key in
 * that registry.
 */
package org.selsavik.webservices.model;

import org.selsavik.webservices.IXmlPartSerializable;
import org.jdom.Element;
import org.jdom.JDOMException;

public class ServiceUDDIData extends WebServiceModelElement implements IXmlPartSerializable {

	public static final String XML_ROOT_TAG = "publish"; //$NON-NLS-1$
	private String serviceKey;
	private String bindingKey;
	private String tmodelKey;
	//Related business entity
	private UDDIBusinessData owner;
	//Related UDDI registry
	private UDDIRegistry registry;
	//The parent WebService
	private WebService parent;
	
	public ServiceUDDIData(WebService parent) {
		this.parent = parent;
	}

	public IWebServiceModelElement getParent() {
		return parent;
	}

	public Element xmlPartSerialize() throws JDOMException {
		Element root = new Element(XML_ROOT_TAG);
		// Registry and owner must already be set, through setOwner or xmlPartInitialize, before
		// serialising.
		root.setAttribute("in", registry.getName()); //$NON-NLS-1$

		Element key = new Element("businessKey"); //$NON-NLS-1$
		key.setText(owner.getKey());
		root.addContent(key);

		key = new Element("serviceKey"); //$NON-NLS-1$
		key.setText(serviceKey);
		root.addContent(key);

		key = new Element("bindingKey"); //$NON-NLS-1$
		key.setText(bindingKey);
		root.addContent(key);

		key = new Element("tmodelKey"); //$NON-NLS-1$
		key.setText(tmodelKey);
		root.addContent(key);
		
		return root;
	}

	public void xmlPartInitialize(Element root) throws JDOMException {
		
		String reg_name = root.getAttributeValue("in"); //$NON-NLS-1$
		// The registry must already be loaded in ServiceRegistryManager, because getRegistry
		// returns null for an unknown name and the next line calls through it.
		this.registry = ServiceRegistryManager.getDefault().getRegistry(reg_name);
		String businessKey = root.getChildText("businessKey"); //$NON-NLS-1$
		this.owner = this.registry.getBusinessData(businessKey);
		
		this.serviceKey = root.getChildText("serviceKey"); //$NON-NLS-1$
		this.bindingKey = root.getChildText("bindingKey"); //$NON-NLS-1$
		this.tmodelKey = root.getChildText("tmodelKey"); //$NON-NLS-1$
	}

	public String getBindingKey() {
		return bindingKey;
	}

	public void setBindingKey(String bindingKey) {
		this.bindingKey = bindingKey;
	}

	public String getServiceKey() {
		return serviceKey;
	}

	public void setServiceKey(String serviceKey) {
		this.serviceKey = serviceKey;
	}

	public String getTModelKey() {
		return tmodelKey;
	}

	public void setTModelKey(String tmodelKey) {
		this.tmodelKey = tmodelKey;
	}

	public UDDIBusinessData getBusinessOwner() {
		return owner;
	}

	public void setOwner(UDDIBusinessData owner) {
		this.owner = owner;
		// Takes the registry from the owner's parent, so the registry and the owner stay
		// consistent, and registers this entry with the owner.
		this.registry = (UDDIRegistry)owner.getParent();
		owner.addServiceData(this);
	}

	public String getXmlRootNameForSerialization() {
		return XML_ROOT_TAG;
	}

	public UDDIRegistry getRegistry() {
		return registry;
	}

	public void setService(WebService service) {
		this.parent = service; 
	}
	
	/**
	 * Detaches this data from its WebService by clearing the service's UDDI data.
	 */
	public void markAsRemoved() {
		parent.setUDDIData(null);
	}
}
