/*
 * Shows one UDDI business as a tree node, built either from a full BusinessEntity or from a
 * BusinessInfo summary. For a summary, createChildren first fetches the full entity by its
 * business key and replaces the description with the full one. It then adds one child for each
 * part the entity has: category bag, identifier bag, contacts, operator and services. A failed
 * fetch gives a single error child. An exception while building instead renames the node and marks
 * it as failed, so hasChildren returns false from then on.
 */
package org.selsavik.webservices.ui.wizards;

import java.util.Vector;

import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.ui.views.StringDataViewer;
import org.uddi4j.datatype.business.BusinessEntity;
import org.uddi4j.datatype.business.Contacts;
import org.uddi4j.datatype.service.BusinessServices;
import org.uddi4j.response.BusinessDetail;
import org.uddi4j.response.BusinessInfo;
import org.uddi4j.util.CategoryBag;
import org.uddi4j.util.IdentifierBag;

class BusinessViewer extends UDDITreeViewerElement
{
    /**
     * This stays null for a node built from a summary until createChildren loads the full entity.
     */
    BusinessEntity data;
    BusinessInfo info;

    BusinessViewer(UDDITreeViewerElement parent, BusinessEntity data, UDDIRegistry registry)
    {
        super(parent, registry);
        this.data = data;
        name = "Business owner: "+data.getDefaultNameString();
        icon_id = WebServicesPlugin.IMAGE_BUSINESS;
        description = new DescriptionViewer(this, data.getDescriptionVector());
    }
    
    BusinessViewer(UDDITreeViewerElement parent, BusinessInfo info, UDDIRegistry registry)
    {
        super(parent, registry);
        this.info = info;
        name = info.getDefaultNameString();
        icon_id = WebServicesPlugin.IMAGE_BUSINESS;
        description = new DescriptionViewer(this, info.getDescriptionVector());
    }
    
    boolean hasChildren()
    {
        // This is true until an exception in createChildren sets errorOccurred.
        return (errorOccurred ? false : true);
    }
    
    protected void createChildren()
    {
        try
        {
            if (data == null)
            {
                data = getBusinessData();
                if (data == null)
                {
                    children = new Object[1];
                    children[0] = new StringDataViewer(this, "Error while obtaining business details.",
                            UDDITreeViewerElement.getErrorIcon());
                    return;
                }
                description = new DescriptionViewer(this, data.getDescriptionVector());
            }
            
            // The parts are counted first so the array can be sized exactly. For example, an
            // entity with only contacts and services gets 2 children.
            int n = 0;
            CategoryBag categoryBag = data.getCategoryBag();
            if (categoryBag != null) n++;        
            Contacts contacts = data.getContacts();
            if (contacts != null) n++;        
            String operator = data.getOperator();
            if (operator != null) n++;        
            BusinessServices bs = data.getBusinessServices();
            if (bs != null) n++;        
            IdentifierBag ibag = data.getIdentifierBag();
            if (ibag != null) n++;        
                
            int k = 0;
            children = new Object[n];
    
            // Children are added in this order: category bag, identifier bag, contacts, operator,
            // services. This order differs from the counting order above.
            if (categoryBag != null)
                children[k++] = new CategoryBagViewer(this, categoryBag);
            if (ibag != null)
                children[k++] = new IdentifierBagViewer(this, ibag);
            if (contacts != null)
                children[k++] = new ContactsViewer(this, contacts);
            if (operator != null)
                children[k++] = new StringDataViewer(this, "Operator: "+operator, icon_member);
            if (bs != null)
                children[k++] = new BusinessServicesViewer(this, bs, registry);
        }
        catch(Exception e)
        {
            // The failure is reported through the node's own label rather than through a child.
            name = "Exception: "+e.getMessage();
            errorOccurred = true;    
        }
    }
    
    private BusinessEntity getBusinessData()
    {
        BusinessDetail detail;
        Vector vt;
        try
        {
            detail = registry.getProxy().get_businessDetail(info.getBusinessKey());
            vt = detail.getBusinessEntityVector();
            // An empty result and any registry exception both turn into null. createChildren
            // reports either case with the same generic error child.
            if (vt.size() == 0) return null;
            return (BusinessEntity)vt.get(0);
        }
        catch(Exception e)
        {
        }
        return null;        
    }

    boolean hasDescription()
    {
        return true;
    }

}
