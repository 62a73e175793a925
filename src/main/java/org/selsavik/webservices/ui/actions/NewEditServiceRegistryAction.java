/*
 * Adds a new UDDI registry or edits an existing one through a dialog, and for a newly added
 * registry offers to download its published data. The class is its own progress runnable:
 * run(IAction) hands this to a progress dialog, which calls run(IProgressMonitor) to update the
 * registry held in reg. The no-argument constructor selects add mode; the other passes in a
 * registry to edit.
 */
package org.selsavik.webservices.ui.actions;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.ui.dialogs.AddServiceRegistryDialog;

public class NewEditServiceRegistryAction implements IWorkbenchWindowActionDelegate,
		IRunnableWithProgress
{
	Shell parent;
	UDDIRegistry reg;
	
	public NewEditServiceRegistryAction(UDDIRegistry registry)
	{
		reg = registry;
	}
	
	public NewEditServiceRegistryAction()
	{
		this.reg = null;
	}

	public void init(IWorkbenchWindow window)
	{
		parent = window.getShell();
	}

	public void run(IAction action)
	{
		//show dialog
		AddServiceRegistryDialog d; 
		int result;
		if(reg == null)
		{
			d = new AddServiceRegistryDialog(parent);
		}
		else
		{
			d = new AddServiceRegistryDialog(parent, reg);
		}
			
		result = d.open();
		
		// Only the add path goes on; reg is then set to the new registry, so a later run of the
		// same instance opens the dialog in edit mode.
		if(result == Window.OK && reg == null)
		{
			reg = d.getServiceRegistry();
			// A registry without a publish URL is not offered a download.
			if(reg.getPublishURL() == null) return;
						
			//ask if download data
			boolean ans = MessageDialog.openQuestion(parent,"UDDI registry data","Do you want to download any published data from this registry?");
			if(ans)
			{
				try
				{
					ProgressMonitorDialog d2 = new ProgressMonitorDialog(parent);
					// Passing this makes the dialog call run(IProgressMonitor) below on a forked
					// thread, without a cancel button.
					d2.run(true, false, this);
				} catch (InvocationTargetException e)
				{
					MessageDialog.openError(parent,"Error","Following error has occurred while connecting to UDDI registry: " + e.getCause().toString());
				} catch (Exception e)
				{
				} finally
				{
					// Listeners are notified whether the download succeeded, failed or was
					// interrupted.
					reg.fireChangeEvent();
				}						
			}
		}		
	}
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
	{
		try
		{
			// Any failure is wrapped so the dialog rethrows it to run(IAction), which shows its
			// cause.
			reg.updateData(monitor);						
		} catch (Exception e)
		{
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
