/*
 * Opens an edit dialog for UDDI business data and, once the user confirms, publishes the result to
 * the registry inside a progress dialog. The constructor picks the mode: a null businessData means
 * the confirmed data is added as new, otherwise the registry is asked to update it. init must run
 * before run, because both dialogs are parented on the shell it stores. After a successful publish
 * the new data is attached to the registry and registry listeners are notified; a failure ends in
 * an error dialog instead.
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
import org.selsavik.webservices.model.UDDIBusinessData;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.ui.dialogs.EditBusinessDataDialog;

public class NewEditBusinessDataAction implements IWorkbenchWindowActionDelegate
{
    Shell parent;
    UDDIRegistry reg;
    UDDIBusinessData businessData;
    /**
     * Result read from the dialog, kept in a field so the background runnable and the code after
     * it work on the same object.
     */
    UDDIBusinessData newData;

    public NewEditBusinessDataAction(UDDIRegistry reg, UDDIBusinessData businessData)
    {
        this.reg = reg;
        this.businessData = businessData;
    }

    public void init(IWorkbenchWindow window)
    {
        this.parent = window.getShell();
    }

    public void run(IAction action)
    {
        EditBusinessDataDialog d = new EditBusinessDataDialog(parent, businessData);
        if (d.open() == Window.OK)
        {
            newData = d.getBusinessData();
            try
            {
                ProgressMonitorDialog pd = new ProgressMonitorDialog(parent);
                // The first argument true runs the work on a forked thread, and false makes the
                // dialog non-cancelable.
                pd.run(true, false, new IRunnableWithProgress()
                {
                    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
                    {
                        monitor.beginTask("Publishing data (may take a while)...", 2);
                        // Two units are declared and one is reported before the registry call;
                        // done() closes the task once the call returns.
                        monitor.worked(1);
                        try
                        {
                            if(businessData == null)
                                reg.addBusinessData(newData);
                            else
                                reg.updateBusinessData(newData);
                            
                            monitor.done();
                        }
                        catch (Exception e)
                        {
                            // Wrapping lets the failure pass out of pd.run, which rethrows it to
                            // the catch below, where its cause is shown.
                            throw new InvocationTargetException(e);
                        }
                    }
                });
                // Reached only when pd.run returned normally, so the owner and the change event
                // are skipped on failure.
                newData.setOwner(reg);
                reg.fireChangeEvent();
            } catch (Exception e)
            {
                MessageDialog.openError(parent,"Error","Following error has occured while connecting to UDDI registry: " + e.getCause().toString());
            }
        }
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
    }

    public void dispose()
    {
    }

}
