/*
 * Keeps the global list of web service references as a singleton and saves or restores that list
 * as a web-references XML element. Lookups walk the list in insertion order and compare names
 * exactly and case-sensitively. getDefault returns null until createManager has run, and each call
 * to createManager starts again with a fresh, empty list.
 */
package org.selsavik.webservices.model;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.selsavik.webservices.IXmlPartSerializable;
import org.jdom.Element;
import org.jdom.JDOMException;

public class WebServiceReferenceManager extends WebServiceModelElement implements IXmlPartSerializable
{
	/**
	 * Holds WebServiceReference objects; getRegisteredWebReferences hands out this live list, so
	 * changes made through it change the manager.
	 */
	private LinkedList webrefList = new LinkedList();
	private static WebServiceReferenceManager instance;
	
	private WebServiceReferenceManager() {}
	
	public static void createManager()
	{
		instance = new WebServiceReferenceManager();
	}
	
	public static WebServiceReferenceManager getDefault()
	{
		return instance;
	}
	
	/**
	 * LinkedList.get throws IndexOutOfBoundsException for any index outside 0 to size-1.
	 */
	public WebServiceReference getRegisteredWebReference(int i)
	{
		return (WebServiceReference)webrefList.get(i);
	}
	
	public void addRegisteredWebReference(WebServiceReference ref)
	{
		// No duplicate check is made here; isNameReserved is the way to test a name first.
		webrefList.addLast(ref);
	}
	
	public List getRegisteredWebReferences()
	{
		return webrefList;
	}
	
	public boolean isNameReserved(String name)
	{
		Iterator i = webrefList.iterator();
		WebServiceReference ws;
		// Only the query is trimmed; stored names arrive trimmed through the constructor and
		// setName.
		String tname = name.trim();
		
		while (i.hasNext())
		{
			ws = (WebServiceReference)i.next();
			if (ws.getName().compareTo(tname) == 0)
				return true;
		}
		return false;
	}
	
	public int getWebRefIndexByName(String name)
	{
		Iterator i = webrefList.iterator();
		WebServiceReference ws;
		int j = 0;

		while (i.hasNext())
		{
			ws = (WebServiceReference)i.next();
			if (ws.getName().compareTo(name) == 0)
				return j;
			j++;
		}
		// -1 means no reference has that exact, untrimmed name; with a list of svcA and svcB, a
		// lookup of "svcB" returns 1.
		return -1;
	}
	
	/****************************************************************
	 * 				IXmlPartSerializable implementation				*
	 /***************************************************************/
		
	public Element xmlPartSerialize() throws JDOMException
	{
		Element root = new Element("web-references");
		WebServiceReference wr;
		Iterator i = webrefList.iterator();
		
		while (i.hasNext())
		{
			wr = (WebServiceReference)i.next();
			root.addContent(wr.xmlPartSerialize());
		}
		return root;
	}
	
	public void xmlPartInitialize(Element root) throws JDOMException
	{
		// This first instance also supplies the child tag name and then becomes the first restored
		// reference; a fresh one is created only when another child follows. Restored entries are
		// appended to whatever the list already holds.
		WebServiceReference wr = new WebServiceReference();
		String elemName = wr.getXmlRootNameForSerialization();
		List refs = root.getChildren(elemName);
		Iterator i = refs.iterator();
		Element e;

		while (i.hasNext())
		{
			e = (Element)i.next();
			wr.xmlPartInitialize(e);
			addRegisteredWebReference(wr);
			if (i.hasNext())
				wr = new WebServiceReference();
		}
	}

	public String getXmlRootNameForSerialization()
	{
		return "web-references";
	}

	public void removeWsReference(WebServiceReference reference)
	{
		webrefList.remove(reference);
		// The reference's cached WSDL file is deleted even if the reference was not in the list.
		reference.deleteLocalCopy();
	}

	public WebServiceReference getRegisteredWebReference(String name)
	{
		Iterator i = webrefList.iterator();
		WebServiceReference ref;
		
		while (i.hasNext())
		{
			ref = (WebServiceReference)i.next();
			if (name.compareTo(ref.getName()) == 0)
				return ref;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.selsavik.webservices.model.WebServiceModelElement#getParent()
	 */
	public IWebServiceModelElement getParent()
	{
		return Model.getDefault();
	}
}
