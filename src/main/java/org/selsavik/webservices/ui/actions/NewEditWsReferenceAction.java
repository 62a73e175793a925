/*
 * Either renames an existing web service reference or starts the wizard that creates a new one,
 * depending on whether a reference was given to the constructor. init supplies the shell and
 * workbench that both paths need. An optional registry hint, set before run, is passed to the
 * wizard as its initial registry.
 */
package org.selsavik.webservices.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.model.WebServiceReference;
import org.selsavik.webservices.ui.dialogs.RenameWsReferenceDialog;
import org.selsavik.webservices.ui.wizards.CustomButtonsWizardDialog;
import org.selsavik.webservices.ui.wizards.NewWebReferenceWizard;

public class NewEditWsReferenceAction implements IWorkbenchWindowActionDelegate
{
	Shell parent;
	WebServiceReference ref;
	IWorkbench workbench;
	UDDIRegistry registryHint;
	
	public NewEditWsReferenceAction(WebServiceReference ref)
	{
		this.ref = ref;
	}
	
	public NewEditWsReferenceAction()
	{
		//do nothing		
	}
	
	public void dispose()
	{
	}

	public void init(IWorkbenchWindow window)
	{
		parent = window.getShell();
		workbench = window.getWorkbench();
	}

	public void run(IAction action)
	{
		// A reference from the constructor means rename; the no-argument constructor leaves it
		// null, so the add wizard runs.
		if(ref != null)
		{
			//show rename dialog
			RenameWsReferenceDialog d = new RenameWsReferenceDialog(parent,ref);
			d.open();
		}
		else
		{
			//show add wizard
			NewWebReferenceWizard wiz = new NewWebReferenceWizard();
			// The wizard is initialized with no selection.
			wiz.init(workbench,null);
			// The wizard receives null here when no hint was set.
			wiz.setInitialRegistry(registryHint);

			CustomButtonsWizardDialog d = new CustomButtonsWizardDialog(parent,wiz);
			d.open();
		}		
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
	}
	
	/**
	 * Affects only the add path and must be called before run to take effect.
	 */
	public void setServiceRegistryHint(UDDIRegistry reg)
	{
		this.registryHint = reg;
	}

}
