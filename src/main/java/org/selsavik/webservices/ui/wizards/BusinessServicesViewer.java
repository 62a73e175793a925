/*
 * Groups a business's registered services under one tree node, with one child per service built on
 * demand. When the node is selected, it shows its parent's data and then empties the table.
 */
package org.selsavik.webservices.ui.wizards;

import java.util.Vector;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Text;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.UDDIRegistry;
import org.uddi4j.datatype.service.BusinessService;
import org.uddi4j.datatype.service.BusinessServices;

class BusinessServicesViewer extends UDDITreeViewerElement
{
    BusinessServices services;

    BusinessServicesViewer(UDDITreeViewerElement parent, BusinessServices services, UDDIRegistry registry)
    {
        super(parent, registry);
        this.services = services;
        name = "Registered services";
        icon_id = WebServicesPlugin.IMAGE_TREE;
    }

    protected void createChildren()
    {
        int n = services.size();
        Vector bs = services.getBusinessServiceVector();
        // The array is typed as SingleServiceViewer and has exactly one slot per service. An empty
        // collection gives an empty array, and hasChildren then reports false.
        children = new SingleServiceViewer[n];
        
        for(int i = 0; i < n; i++)
            children[i] = new SingleServiceViewer(this, (BusinessService)bs.get(i), registry);
        
    }
    
    boolean hasChildren()
    {
        if (services.size() > 0) return true;
        else return false;
    }

    public void presentData(TableViewer table, Text desc_field)
    {
        parent.presentData(table, desc_field);
        // The parent fills the description field and the table first. Setting the table's input to
        // null then empties the table, while the parent's description text stays.
        table.setInput(null);        
        table.refresh();        
    }
    
    boolean hasDescription()
    {
        return false;
    }

}
