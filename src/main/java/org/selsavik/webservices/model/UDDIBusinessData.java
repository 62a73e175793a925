/*
 * Holds one UDDI business entry: name, description, a category code with its code system, and the
 * registry key. It round-trips through an XML element with xmlPartSerialize and xmlPartInitialize,
 * is sent to the owning registry by save, and is refreshed from a registry BusinessEntity by
 * update; the key stays empty until save, update, setKey or loading supplies one.
 */
package org.selsavik.webservices.model;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import org.selsavik.webservices.IXmlPartSerializable;
import org.selsavik.webservices.tools.ServiceCodesManager;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.uddi4j.UDDIException;
import org.uddi4j.datatype.Description;
import org.uddi4j.datatype.Name;
import org.uddi4j.datatype.business.BusinessEntity;
import org.uddi4j.response.BusinessDetail;
import org.uddi4j.transport.TransportException;
import org.uddi4j.util.CategoryBag;
import org.uddi4j.util.KeyedReference;

public  class UDDIBusinessData extends WebServiceModelElement implements
		IXmlPartSerializable {

	public static final String XML_ROOT_TAG="businessEntity";

	private String key="";
	private String name;
	private String description;
	/**
	 * Becomes -1 when update finds no code-system reference.
	 */
	private int codeSystem;
	private String code="";
	private UDDIRegistry owner;

	/**
	 * List of {@link ServiceUDDIData}
	 */
	private LinkedList registeredServices=new LinkedList();

	public UDDIBusinessData(String name, String description, int system, String code) {
		super();
		this.name = name;
		this.description = description;
		this.codeSystem = system;
		this.code = code;
	}

	UDDIBusinessData() {

	}

	public void setOwner(UDDIRegistry reg){
		owner=reg;
	}

	public IWebServiceModelElement getParent() {
		return owner;
	}

	/**
	 * Name and key go in attributes, code and description in child elements; xmlPartInitialize
	 * reads the same layout and expects the code child and its system attribute to be present.
	 */
	public Element xmlPartSerialize() throws JDOMException {

		Element root = new Element(XML_ROOT_TAG);
		root.setAttribute("name", name);
		root.setAttribute("uddi-key", key);

	    Element codelem = new Element("code");
	    codelem.setAttribute("system", Integer.toString(codeSystem));
	    codelem.setText(code);
	    root.addContent(codelem);

	    Element desc = new Element("description");
	    desc.setText(description);
	    root.addContent(desc);

	    return root;
	}

	public void xmlPartInitialize(Element xmlRoot) throws JDOMException {
		this.name = xmlRoot.getAttributeValue("name");
		this.key = xmlRoot.getAttributeValue("uddi-key");

		Element codelem = xmlRoot.getChild("code");

		// parseInt throws NumberFormatException when the system attribute is missing or not
		// numeric.
		codeSystem=Integer.parseInt(codelem.getAttributeValue("system"));

		code=codelem.getText();

		Element desc=xmlRoot.getChild("description");

		description=desc.getText();
	}

	/**
	 * Builds a BusinessEntity with one name and one description, adds a category bag only when
	 * code is non-empty, and sends it with the current key through the owner, which must be set.
	 * The key of the first returned entity then replaces the local key.
	 */
	public void save() throws MalformedURLException, UDDIException,
			TransportException {

		BusinessEntity b = new BusinessEntity();

		Vector nv = new Vector(1);
	    nv.add(0,new Name(name));
	    b.setNameVector(nv);

	    Description d = new Description(description);

		Vector dv = new Vector(1);
		dv.add(0, d);
		b.setDescriptionVector(dv);

	    if(code.length()>0){
	    	CategoryBag cb = new CategoryBag();
		    KeyedReference kr = ServiceCodesManager.getCategorizationReference(
		    		codeSystem,code);
		    Vector kv = new Vector(1);
		    kv.add(0,kr);
		    cb.setKeyedReferenceVector(kv);
		    b.setCategoryBag(cb);
	    }


		b.setBusinessKey(key);

		BusinessDetail details = owner.saveBusiness(b);

		BusinessEntity newB = (BusinessEntity)
			(details.getBusinessEntityVector().get(0));

		key = newB.getBusinessKey();

	}

	public String getXmlRootNameForSerialization() {
		return XML_ROOT_TAG;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getCodeSystem() {
		return codeSystem;
	}

	public void setCodeSystem(int codeSystem) {
		this.codeSystem = codeSystem;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void addServiceData(ServiceUDDIData data) {
		registeredServices.add(data);

	}

	/**
	 * Each registered service is marked as removed but stays in the list.
	 */
	public void removeAllServiceData() {
		Iterator i=registeredServices.iterator();
		while(i.hasNext()){
			ServiceUDDIData serviceData=(ServiceUDDIData)i.next();
			serviceData.markAsRemoved();
		}
	}

	/**
	 * Takes the first name and description. codeSystem is reset to -1 and code keeps its old value
	 * unless a category reference is recognised as a code system; if several are, the last one
	 * wins.
	 */
	public void update(UDDIRegistry owner,BusinessEntity detail) {

		this.owner=owner;
		key=detail.getBusinessKey();
		name=((Name)detail.getNameVector().get(0)).getText();
		description=((Description)detail.getDescriptionVector().get(0)).getText();
		CategoryBag cb = detail.getCategoryBag();
		codeSystem=-1;
		// a business saved without a code has no category bag
		for(int i=0;cb!=null && i<cb.size();i++){
			KeyedReference kr=cb.get(i);
			if(ServiceCodesManager.isCodeSystem(kr)){
				codeSystem=ServiceCodesManager.getCodeSystem(kr);
				code=kr.getKeyValue();
			}
		}
	}

}
