/*
 * Refreshes a UDDI registry's local data from the server in a cancelable progress dialog, then
 * notifies the registry's listeners. The action is its own runnable: run(IAction) hands this to
 * the dialog, which calls run(IProgressMonitor) on a forked thread to perform the update.
 */
package org.selsavik.webservices.ui.actions;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.selsavik.webservices.model.UDDIRegistry;

public class SynchUDDIDataAction implements IWorkbenchWindowActionDelegate, IRunnableWithProgress
{
	IWorkbenchWindow window;
	UDDIRegistry registry;
	
	public SynchUDDIDataAction(UDDIRegistry reg)
	{
		registry = reg;
	}
	
	public void init(IWorkbenchWindow window)
	{
		this.window = window;
	}

	public void run(IAction action)
	{
		try {
			ProgressMonitorDialog d = 
				new ProgressMonitorDialog(window.getShell());
			// The second true gives the dialog a cancel button; a cancel arrives as
			// InterruptedException and is ignored.
			d.run(true,true,this);
			// Fires only after a successful update, so it is skipped on cancel or error.
			registry.fireChangeEvent();
		} catch (InterruptedException e)
		{
		}
		catch (InvocationTargetException ex)
		{
			Exception e = (Exception)ex.getCause();
			// Shows the exception wrapped in run(IProgressMonitor), in its string form.
			MessageDialog.openError(window.getShell(),"Error","Following error occured while contacting UDDI registry: " + e);
		}
	}
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
	{
		try {
			registry.updateData(monitor);			
		} catch (Exception e)
		{	
			// Wrapping any failure lets the dialog rethrow it to run(IAction).
			throw new InvocationTargetException(e);
		}
		
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
	}

	public void dispose()
	{
	}

}
