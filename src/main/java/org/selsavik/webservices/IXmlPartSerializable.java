package org.selsavik.webservices;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Aditional persistence methods for inner classes. An object
 * serialized with this interface cannot be reconstructed
 * directly, only some other object that uses this section
 * can init itself with the serialized information.
 * 
 */
public interface IXmlPartSerializable {

	/**
	 * Produce a serialization of the object, return an element
	 * representing it.
	 * @return an XML element. 
	 * @throws JDOMException
	 */
	public Element xmlPartSerialize() throws JDOMException;

	/**
	 * Using the serialized information produced by xmlPartSerialize(),
	 * set the object in same state it was when serialized.
	 * 
	 * @param elem an XML element. 
	 * @throws JDOMException
	 */ 
	public void xmlPartInitialize(Element elem) throws JDOMException;

	/**
	 * Provide a standar root element name for the representation.
	 */ 
	public String getXmlRootNameForSerialization();
}
