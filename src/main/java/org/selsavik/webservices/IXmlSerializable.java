package org.selsavik.webservices;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.JDOMException;

/**
 * Interface for JDom persistence of objects
 */
public interface IXmlSerializable {
	/**
	 * Produce a serialization of the object, writing XML code for
	 * the serialized information to the given output stream.
	 * 
	 * @param out Output stream receiving the serialized information. 
	 * @throws JDOMException
	 * @throws IOException
	 */
	public void xmlSerialize(OutputStream out) 
		throws JDOMException, IOException;
		
	/**
	 * Using the serialized information produced by xmlSerialize(),
	 * set the object in same state it was when serialized.
	 * @param in Input buffer containing serialized information. 
	 * @throws JDOMException
	 * @throws IOException
	 */ 
	public void initializeFromXml(InputStream in) 
		throws JDOMException, IOException;
}
