/*
 * Holds the current selection for a "Properties..." action, keeping it only when it is a project
 * manager or a web service client.
 */
package org.selsavik.webservices.ui.actions;

import org.eclipse.jface.action.Action;
import org.selsavik.webservices.model.IProjectManager;
import org.selsavik.webservices.model.WebServiceClient;

public class PropertiesActionProxy extends Action
{
    Object selection;
    
    public PropertiesActionProxy()
    {
        super("Properties...",null);
    }
    
    public void setSelection(Object e)
    {
        // Any other object, null included, clears the selection, so an earlier one is never kept.
        if(isSelectionObject(e))
        {
            selection = e;
        }
        else
        {
            selection = null;
        }
    }
    
    public boolean isSelectionObject(Object e)
    {
        // instanceof is false for null, so null is rejected here.
        if(e instanceof IProjectManager || e instanceof WebServiceClient)
        {
            return true;
        }
        else return false;
    }

}
