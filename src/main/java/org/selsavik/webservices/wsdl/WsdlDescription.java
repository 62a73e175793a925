package org.selsavik.webservices.wsdl;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.http.HTTPAddress;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.selsavik.webservices.model.IWsdlDescription;

/**
 * Contains all information about a wsdl definition. This description can then
 * be used to generate the client structure
 */
public class WsdlDescription implements IWsdlDescription
{
    private String wsdlURI;

    private boolean parsed = false;

    private Definition wsdl;

    private WSDLReader reader;

    public WsdlDescription(String uri)
    {
        wsdlURI = uri;
    }

    /**
     * Parses the wsdl and retrieves the necessary data. Does nothing if the
     * wsdl has already been read.
     */
    @Override
    public void parse() throws WSDLException
    {
        // Only the first call reads the WSDL; later calls keep the cached definition even if the
        // URI changed.
        if (wsdl != null) { return; }
        // The reader is created only here, so update() before parse() throws NullPointerException.
        reader = WSDLFactory.newInstance().newWSDLReader();
        wsdl = reader.readWSDL(wsdlURI);
        parsed = true;
    }

    /**
     * Reads the wsdl again with the reader created by parse().
     */
    @Override
    public void update() throws WSDLException
    {
        wsdl = reader.readWSDL(wsdlURI);
        parsed = true;
    }

    @Override
    public void update(String uri) throws WSDLException
    {
        // The new URI is stored before reading, so a failed read leaves the old definition paired
        // with the new URI.
        wsdlURI = uri;
        update();
    }

    /**
     * @return the adress of the first service
     */
    @Override
    public String getFirstServiceAddress()
    {
        // Returns null before any successful parse or update.
        if (!parsed) { return null; }
        Map ss = wsdl.getServices();
        // Only the first service and its first port are looked at; which one comes first depends
        // on the map's iteration order.
        Iterator i = ss.values().iterator();
        if (i.hasNext())
        {
            Service s = (Service) i.next();
            Iterator j = s.getPorts().values().iterator();
            if (j.hasNext())
            {
                Port p = (Port) j.next();
                // Assumes the port has at least one extensibility element, otherwise get(0)
                // throws; only that first element is checked for an address.
                Object addr = p.getExtensibilityElements().get(0);
                if (addr instanceof SOAPAddress)
                {
                    SOAPAddress a = (SOAPAddress) addr;
                    return a.getLocationURI();
                }
                else if (addr instanceof HTTPAddress)
                {
                    HTTPAddress a = (HTTPAddress) addr;
                    return a.getLocationURI();
                }
                else return null;
            }
            return null;
        }
        return null;
    }

    @Override
    public String[] getAllNamespaces()
    {
        // Needs a parsed definition; collects prefix-mapped namespace URIs, so a URI bound to two
        // prefixes appears twice.
        Map ns = wsdl.getNamespaces();
        String[] out = new String[ns.size()];
        Iterator i = ns.values().iterator();
        int j = 0;
        while (i.hasNext())
            out[j++] = (String) i.next();
        return out;
    }

    @Override
    public QName[] getMessageNames()
    {
        return this.getNamesFromCollection(wsdl.getMessages()
                .keySet());
    }

    @Override
    public QName[] getPortTypeNames()
    {
        return this.getNamesFromCollection(wsdl.getPortTypes()
                .keySet());
    }

    private QName[] getNamesFromCollection(Collection n)
    {
        // Array is sized from the collection, so it comes back full, or empty for no names.
        QName[] names = new QName[n.size()];
        int j = 0;
        for (Iterator i = n.iterator(); i.hasNext(); )
        {
            names[j++] = (QName) i.next();
        }
        return names;
    }

    /**
     * Returns the internalized wsdl definition. This enables you to solve
     * everything which is not implemented in this wrapper class.
     * 
     * @return Definition the wsdl as dom structured definition
     */
    @Override
    public Definition getWsdlDefinition()
    {
        return wsdl;
    }

    /**
     * Returns the uri of this wsdl
     * 
     * @return String the uri of this wsdl
     */
    @Override
    public String getURI()
    {
        return this.wsdlURI;
    }
}
