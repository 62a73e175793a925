/*
 * Shows one UDDI binding template as a tree node. Before building the node, it follows hosting
 * redirectors through the registry to the template that holds the real data. The children are
 * built on demand: the access point, then the owning service's details when the node has no
 * parent, then the tModel instances when the template lists any. If resolving failed, the only
 * child is an error line carrying the recorded message.
 */
package org.selsavik.webservices.ui.wizards;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.ui.views.StringDataViewer;
import org.uddi4j.datatype.binding.BindingTemplate;
import org.uddi4j.datatype.binding.HostingRedirector;
import org.uddi4j.datatype.binding.TModelInstanceDetails;
import org.uddi4j.datatype.service.BusinessService;
import org.uddi4j.response.BindingDetail;
import org.uddi4j.response.ServiceDetail;

class BindingTemplateViewer extends UDDITreeViewerElement 
{
    BindingTemplate template;
    String errorMsg;
    
    BindingTemplateViewer(UDDITreeViewerElement parent, BindingTemplate template, UDDIRegistry reg, int index)
    {
        super(parent, reg);
        this.template = template;
        this.name = "Service implementation ";
        // The first template (index 0) is labelled without a number. Index 1 becomes "Service
        // implementation 2", and index 2 becomes "Service implementation 3".
        if (index > 0)
            name = name + (index + 1);
        icon_id = WebServicesPlugin.IMAGE_BTEMPLATE;
        
        // createChildren reads the resolved template; when resolving fails the field keeps the
        // original and createChildren shows the error.
        BindingTemplate resolved = getFinalBindingTemplate(template);
        if (resolved != null)
            this.template = resolved;
        // This uses the resolved template's descriptions when resolving worked, and the original
        // template's descriptions otherwise.
        description = new DescriptionViewer(this, this.template.getDescriptionVector());
    }

    /**
     * Follows hosting redirectors, taking the first template from each lookup. Returns null and
     * sets errorMsg on an empty result, a redirector cycle or any registry error.
     */
    private BindingTemplate getFinalBindingTemplate(BindingTemplate template)
    {
        BindingDetail details;
        Vector bt;
        List keys = new LinkedList();
        HostingRedirector redir = null;
        try
        {
            // follow hosting redirectors until the actual binding template is reached
            while( (redir = template.getHostingRedirector()) != null)
            {
                // A key met again closes a redirector cycle.
                keys.add(template.getBindingKey());
                String key = redir.getBindingKey();
                // The registry lookup happens before the cycle check, so the template that closes
                // a cycle is still fetched once.
                details = registry.getProxy().get_bindingDetail(key);
                bt = details.getBindingTemplateVector();
                // Trace of a cycle: A redirects to B, so keys holds [A], B is not in it, and B is
                // followed. B redirects to A, so keys holds [A, B], and A is found, which gives
                // the error.
                if (bt.size() == 0 || keys.contains(key)) 
                {
                    errorMsg = "Cannot obtain service implementation data.";
                    errorOccurred = true;
                    return null;
                }
                // Only the first template from each lookup is followed; any others returned are
                // ignored.
                template = (BindingTemplate)bt.get(0);
            }                
        }
        catch(Exception e)
        {
             // getMessage can be null for some exceptions, in which case the error child gets a
             // null text.
             errorMsg = e.getMessage();
             errorOccurred = true;
             return null;
        }
        return template;
    }
    
    protected void createChildren()
    {
        if (!errorOccurred)
        {
            // The children array is sized exactly. The access point is always present, and each
            // optional child adds one. For example, a root node whose template lists tModels gets
            // 3 children.
            int n = 1;
            // A node without a parent is a root, so it also shows the service that owns the
            // template.
            if (parent == null) n++;
            TModelInstanceDetails tmodelDetails = template.getTModelInstanceDetails();
            if ( (tmodelDetails != null) && (tmodelDetails.size() > 0) )
                n++;
            
            children = new Object[n];
            int k = 0;
            children[k++] = new AccessPointViewer(this, template.getAccessPoint());
            if (parent == null)
            {
                children[k++] = getServiceData();            
            }
            if ( (tmodelDetails != null) && (tmodelDetails.size() > 0) )
            {
                children[k] = new TModelInstancesViewer(this, tmodelDetails, registry);
            }
        }
        else
        {
            children = new Object[1];
            children[0] = new StringDataViewer(this, errorMsg, UDDITreeViewerElement.getErrorIcon());
        }
    }
    
    private Object getServiceData()
    {
        ServiceDetail ret;
        try
        {
            ret = registry.getProxy().get_serviceDetail(template.getServiceKey());
            // An empty service vector makes get(0) throw. The catch below handles this, as it does
            // any registry failure, and the method returns the error node.
            BusinessService s = (BusinessService)ret.getBusinessServiceVector().get(0);
            return new SingleServiceViewer(this, s, registry);
        }
        catch(Exception e)
        {
            
        }
        return new StringDataViewer(this, "An error occured while obtaining Service details.", UDDITreeViewerElement.getErrorIcon());
    }
    
    boolean hasChildren()
    {
        // This is always true because even a failed resolve produces a child, the error line.
        return true;
    }

    boolean hasDescription()
    {
        return true;
    }

}
