/*
 * Undeploys the project's web service from its web server, started from the workbench. `run` opens
 * a progress dialog that calls `undeploy` on the web service data held by the project manager, and
 * shows any failure in an error box. The manager comes from the constructor and the window from
 * `init`. `init` must be called before `run`, because `run` takes the dialog's parent shell from
 * that window.
 */
package org.selsavik.webservices.ui.actions;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.selsavik.webservices.model.IProjectManager;

/**
 * Action to undeploy web service from given web server.
 */
public class UndeployAction implements IWorkbenchWindowActionDelegate,
        IObjectActionDelegate {

    /**
     * Project data whose web service data is undeployed; only the constructor sets it.
     */
    IProjectManager manager;

    IWorkbenchWindow window;

    /**
     * Contructor to be used for direct instantiation of this action.
     * 
     * @param manager project data
     */
    public UndeployAction(IProjectManager manager) {
        this.manager = manager;
    }

    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
        // The window supplies the shell for both the progress dialog and the error box.
        this.window = window;
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    }

    public void run(IAction action) {
        ProgressMonitorDialog d = new ProgressMonitorDialog(window.getShell());
        try {
            // The first flag runs the task in a separate thread and the second lets the user
            // cancel it; the call blocks until the task ends.
            d.run(true, true, new IRunnableWithProgress() {

                public void run(IProgressMonitor monitor)
                        throws InvocationTargetException, InterruptedException {
                    try {
                        monitor
                                .beginTask("Undeploying service from web server",
                                        1);
                        manager.getWebServiceData().undeploy();
                        monitor.worked(1);
                    } catch (Exception e) {
                        // Wrapping lets a checked exception leave the runnable, and the outer
                        // catch reads its message back through `getCause`.
                        throw new InvocationTargetException(e);
                    }
                }
            });
        } catch (Exception e) {
            MessageDialog.openError(window.getShell(), "Error",
                    "Unexpected error during undeployment: "
                            + e.getCause().getMessage());
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }
}
