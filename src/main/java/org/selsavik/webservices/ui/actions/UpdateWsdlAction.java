package org.selsavik.webservices.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.selsavik.webservices.WebServicesException;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.WebServiceReference;

/**
 * Action to update WSDL file in project.
 */
public class UpdateWsdlAction extends Action {

    /**
     * Reference whose WSDL is fetched again from its source address.
     */
    WebServiceReference ref;
    
    public UpdateWsdlAction() {
        // A null image descriptor leaves the action with text only.
        super("Update WSDL file", null);
    }
    
    public void setReference(WebServiceReference ref) {
        this.ref = ref;
    }

    public void run() {
        try {
            ref.cacheWSDL(ref.getLocalCopyLocation());
            // the description is parsed afresh from the new copy
            ref.removeWsdlDescription();
            ref.fireChangeEvent();
        } catch (WebServicesException e) {
            MessageDialog.openError(WebServicesPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                    "Error", e.getMessage());
        }
    }
}
