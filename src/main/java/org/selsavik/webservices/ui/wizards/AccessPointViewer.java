/*
 * Shows one UDDI access point as a tree node. The label is built from the point's URL type and
 * text. For the http, https, mailto and ftp types the node gets one child that checks the address
 * for a WSDL document. getWsdlUri passes on that child's result, so it can return a URI only after
 * createChildren has built the child and the child found a WSDL.
 */
package org.selsavik.webservices.ui.wizards;

import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.ui.views.IWsdlElementViewer;
import org.uddi4j.datatype.binding.AccessPoint;

class AccessPointViewer extends UDDITreeViewerElement implements IWsdlElementViewer
{
    AccessPoint accessPoint;
    String type;
    String txt;
    PossibleWsdlViewer wsdlViewer;

    AccessPointViewer(UDDITreeViewerElement parent, AccessPoint accessPoint)
    {
        super(parent, null);
        this.accessPoint = accessPoint;
        icon_id = WebServicesPlugin.IMAGE_URL;
        
	    type = accessPoint.getURLType();
        txt = accessPoint.getText();
        name = "Access point - ";
        if (!isDownloadable())
            name = name + type + ": "+ txt;
        else
            name = name + txt;
    }    

    protected void createChildren()
    {
        if (isDownloadable())
        {
            children = new Object[1];
            // The child is kept in a field as well as in the array, so getWsdlUri can ask it for
            // its result later.
            wsdlViewer = new PossibleWsdlViewer(this, txt, false);
		    children[0] = wsdlViewer;
        }
        else
            children = new Object[0];
    }
    
    private boolean isDownloadable()
    {
        // The comparison is exact and case-sensitive, so a type of "HTTP" counts as not fetchable
        // and gets no child.
        if ((type.equals("http")) || 
        	(type.equals("https")) ||
        		(type.equals("mailto")) ||
        	(type.equals("ftp")))
        return true;
        
        else return false;
    }
    
    boolean hasChildren()
    {
        return (isDownloadable() ? true : false);
    }

    boolean hasDescription()
    {
        return false;
    }

    public String getWsdlUri()
    {
        // The child exists only once createChildren has run for a fetchable type.
        if (this.wsdlViewer == null) return null;
        if (this.wsdlViewer.foundWsdl())
            return this.wsdlViewer.getWsdlUri();
        else
            return null;
    }
}
