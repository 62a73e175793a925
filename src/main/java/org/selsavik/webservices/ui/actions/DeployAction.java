/*
 * Deploys a project's web service to the web server by running a deployer in a progress dialog
 * against the stored project manager. The action can be built from the manager directly or from a
 * web service, whose parent is used as the manager. init must supply the window, since run takes
 * the dialog shell from it.
 */
package org.selsavik.webservices.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.selsavik.webservices.model.IProjectManager;
import org.selsavik.webservices.model.WebService;
import org.selsavik.webservices.tools.WebServiceDeployer;

public class DeployAction implements IWorkbenchWindowActionDelegate, IObjectActionDelegate {
	
	IProjectManager manager;
	IWorkbenchWindow window;
	
	public DeployAction(IProjectManager manager){
		this.manager = manager;
	}
	
	public DeployAction(WebService ws){
		// The web service's parent is cast to a project manager without a check.
		this.manager = (IProjectManager)ws.getParent();
	}

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	public void run(IAction action) {
		try{
			WebServiceDeployer deployer = new WebServiceDeployer();
			deployer.setProjectManager(manager);
			ProgressMonitorDialog d = new ProgressMonitorDialog(window.getShell());
			// Runs forked and cancellable; failures reach the catch wrapped, so the error text is
			// built from the cause.
			d.run(true, true, deployer);
		}catch (Exception e){	
			MessageDialog.openError(window.getShell(), "Error", "Unexpected error during deployment: " + e.getCause().toString());
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

}
