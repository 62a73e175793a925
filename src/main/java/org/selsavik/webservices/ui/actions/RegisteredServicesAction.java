/*
 * Refreshes everything in the plugin's main view when the action runs, and does nothing when the
 * plugin has no main view open.
 */
package org.selsavik.webservices.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.selsavik.webservices.WebServicesPlugin;

public class RegisteredServicesAction implements IWorkbenchWindowActionDelegate
{
	IWorkbenchWindow window;
	Shell shell;
	
	public RegisteredServicesAction()
	{
	}

	public void run(IAction action)
	{
		WebServicesPlugin p = WebServicesPlugin.getDefault();
		// Guards the call below, which needs the main view to exist.
		if(p.hasMainView())
		{
			p.getMainView().refreshAll();
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{

	}

	public void dispose()
	{
	}

	public void init(IWorkbenchWindow window)
	{
		this.window = window;
		shell = window.getShell();
	}

}
