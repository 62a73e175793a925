/*
 * Window action delegate that opens the service search dialog preset to one UDDI registry,
 * parented to the shell captured in init.
 */
package org.selsavik.webservices.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.ui.dialogs.FindServiceDialog;

class BrowseUDDIRegistryAction implements IWorkbenchWindowActionDelegate {
	Shell parent;
	UDDIRegistry reg;
	
	BrowseUDDIRegistryAction(UDDIRegistry reg){
		this.reg = reg;
	}

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {
		// run uses this shell as the dialog parent, so init is expected to be called before run.
		parent = window.getShell();

	}

	public void run(IAction action) {
		FindServiceDialog d = new FindServiceDialog(parent);
		// The registry given at construction is passed in before open, so the dialog starts on it.
		d.setInitialRegistry(reg);
		d.open();

	}

	public void selectionChanged(IAction action, ISelection selection) {

	}

}
