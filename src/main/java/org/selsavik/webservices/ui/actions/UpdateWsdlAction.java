package org.selsavik.webservices.ui.actions;

import org.eclipse.jface.action.Action;
import org.selsavik.webservices.model.WebServiceReference;

/**
 * Action to update WSDL file in project.
 */
public class UpdateWsdlAction extends Action {

    /**
     * Reference stored for the update; this action defines no run, so triggering it does nothing
     * yet.
     */
    WebServiceReference ref;
    
    public UpdateWsdlAction() {
        // A null image descriptor leaves the action with text only.
        super("Update WSDL file", null);
    }
    
    public void setReference(WebServiceReference ref) {
        this.ref = ref;
    }
}
