package org.selsavik.webservices.model;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

/**
 * Interface for retrieving information about a WSDL document. It's basically a thin object oriented wrapper
 * arround a WSDL4J document.
 *
 */

public interface IWsdlDescription {

	/**
	 * Parses the WSDL document and makes this information available via this API.
	 */
	public void parse() throws WSDLException;

	/**
	 * Updates the persistent representation of the WSDL document by fetching the most actual 
	 * web resource it was loaded from 
	 * @see #parse()
	 */
	public void update() throws WSDLException;

	/**
	 * Updates the persistent representation of the WSDL document by fetching the most actual 
	 * web resource from the given URI.
	 * @see #parse()
	 */
	public void update(String uri) throws WSDLException;
	
	/** Returns the underlying WSDL definition
	 * @return the underlying WSDL definition */
	public Definition getWsdlDefinition();

	/** Returns the webservice url for the current document
	 * @return The webservice url for the current document
	 */
	public String getFirstServiceAddress();

	/** The URI from which the underlying WSDL IDocument is parsed/fetched
	 * @return The URI from which the underlying WSDL IDocument is parsed/fetched
	 */
	public String getURI();

	/** Returns all namespaces present in the WSDL document
	 * @return All namespaces present in the WSDL document
	 */
	public String[] getAllNamespaces();
	
	/** Returns all definition names present in the WSDL document (messages)
	 * @return All definition names present in the WSDL document (messages)
	 */
	public QName[] getMessageNames();
	
	/** Returns all definition names present in the WSDL document (portTypes)
	 * @return All definition names present in the WSDL document (portTypes)
	 */
	public QName[] getPortTypeNames();
	
}
