/*
 * Groups a business's contacts under one tree node, with one child per contact built on demand.
 * When the node is selected, it shows its parent's data and adds nothing of its own.
 */
package org.selsavik.webservices.ui.wizards;

import java.util.Vector;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Text;
import org.selsavik.webservices.WebServicesPlugin;
import org.uddi4j.datatype.business.Contact;
import org.uddi4j.datatype.business.Contacts;

class ContactsViewer extends UDDITreeViewerElement
{
    Contacts contacts;

    ContactsViewer(UDDITreeViewerElement parent, Contacts contacts)
    {
        super(parent, null);
        this.contacts = contacts;
        name = "Contacts";
        icon_id = WebServicesPlugin.IMAGE_CONTACTS;
    }

    protected void createChildren()
    {
        // An empty contacts list gives an empty array, which matches hasChildren returning false.
        int n = contacts.size();
        Vector vc = contacts.getContactVector();
        children = new SingleContactViewer[n];
        
        for(int i = 0; i < n; i++)
            children[i] = new SingleContactViewer(this, (Contact)vc.get(i));
    }
    
    boolean hasChildren()
    {
        if (contacts.size() > 0) return true;
        else return false;
    }

    public void presentData(TableViewer table, Text desc_field)
    {
        parent.presentData(table, desc_field);
    }
    
    boolean hasDescription()
    {
        return false;
    }

}
