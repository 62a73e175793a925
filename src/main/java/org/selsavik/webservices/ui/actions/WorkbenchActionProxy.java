package org.selsavik.webservices.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.selsavik.webservices.WebServicesPlugin;

/**
 * Proxy between this plugin's action and workbench.
 * Has to be used when action can't be determined until user
 * wants to do it. In this case plugin.xml can't contain
 * action declaration (because it can't provide action data
 * to action methods).
 */
public class WorkbenchActionProxy extends Action {

    /**
     * Delegate that receives the actual work; it may be swapped with setAction before each run.
     */
    IWorkbenchWindowActionDelegate action;
    
    public WorkbenchActionProxy(String text, ImageDescriptor image,
            IWorkbenchWindowActionDelegate action) {
        super(text, image);
        this.action = action;
    }

    public void setAction(IWorkbenchWindowActionDelegate action) {
        this.action = action;
    }
    
    public void run() {
        // The delegate is re-initialised with the currently active window on every run, so it
        // always opens its dialogs over the window in front.
        action.init(WebServicesPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow());
        // The proxy passes itself as the IAction argument.
        action.run(this);
    }
}
