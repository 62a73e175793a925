/*
 * Publishes a web service to a UDDI registry or removes its published data, as chosen by the
 * reallyPublish flag given at construction. Publishing needs at least one defined registry, asks
 * for a description and a business through a dialog, refuses a service that already carries UDDI
 * data, then runs the registry's publish call in a progress dialog. Unpublishing takes the
 * registry from the service's existing UDDI data and runs the removal the same way. Both
 * background tasks wrap failures so the progress dialog rethrows them here, where their cause is
 * shown in an error dialog; init must run first to supply the shell.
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
import org.selsavik.webservices.model.ServiceRegistryManager;
import org.selsavik.webservices.model.UDDIBusinessData;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.model.WebService;
import org.selsavik.webservices.ui.dialogs.PublishServiceDialog;

public class PublishServiceAction implements IWorkbenchWindowActionDelegate
{
    Shell parent;
    WebService ws;
    UDDIRegistry reg;
    UDDIBusinessData biz;
    /**
     * True publishes the service, false removes its published data.
     */
    boolean reallyPublish;
    
    public PublishServiceAction(WebService ws, boolean reallyPublish)
    {
        this.ws = ws;
        this.reallyPublish = reallyPublish;
    }
    
    public void init(IWorkbenchWindow window)
    {
        parent = window.getShell();
    }

    public void run(IAction action)
    {
        // Created before the branch so either path can run its task in it.
        ProgressMonitorDialog pm = new ProgressMonitorDialog(parent);
        
        if(reallyPublish)
        {
            // Checked before the dialog so the user is not asked to choose from an empty registry
            // list.
            if(ServiceRegistryManager.getDefault().getRegistries().size() == 0)
            {
                MessageDialog.openError(parent, "Error", "There is no registry defined to publish this service");
                return;
            }
            
            PublishServiceDialog d = new PublishServiceDialog(parent);
            if(d.open() == Window.OK)
            {
                // Checked only after the user confirms; existing UDDI data means the service is
                // already published, and the message names the owning business.
                if(ws.getUDDIData() != null)
                {
                    String name = ws.getUDDIData().getBusinessOwner().getName();                    
                    MessageDialog.openError(parent,"Error", "Service has already been published in " + name + " company");
                    return;
                }
                
                // The description is set on the service before publishing starts, so it stays set
                // even if publishing then fails.
                ws.setDescription(d.getDescription());
                biz = d.getBusiness();
                // The target registry is the chosen business's parent; biz and reg are fields so
                // the anonymous runnable can read them.
                reg = (UDDIRegistry) biz.getParent();
                
                try
                {
                    // Forked and non-cancelable, like the unpublish task below.
                    pm.run(true, false, new IRunnableWithProgress()
                    {
                        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
                        {
                            // Three units are declared; the monitor is passed on to
                            // publishService, and done() closes the task after it returns.
                            monitor.beginTask("Publishing data...", 3);
                            try {
                                reg.publishService(ws,biz,monitor);
                                monitor.done();
                            } catch (Exception e)
                            {
                                throw new InvocationTargetException(e);
                            }            
                        }
                    });
                }
                catch (Exception e)
                {
                    MessageDialog.openError(parent,"Error", "Error during publishing service information: "+e.getCause().toString());
                }
            }
        }
        else
        {
            try
            {
                // On this path no dialog is shown; the registry is read from the UDDI data the
                // service already holds.
                reg = ws.getUDDIData().getRegistry();

                pm.run(true, false, new IRunnableWithProgress()
                {
                    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
                    {
                        // Two units are declared; the monitor goes to unpublishService and done()
                        // closes the task afterwards.
                        monitor.beginTask("Removing published data...", 2);
                        try {
                            reg.unpublishService(ws,monitor);
                            monitor.done();
                        } catch (Exception e)
                        {
                            throw new InvocationTargetException(e);
                        }                        
                    }
                });
            }
            catch (Exception e)
            {
                // Removal failures are reported with the same message text as publishing failures.
                MessageDialog.openError(parent,"Error", "Error during publishing service information: "+e.getCause().toString());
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
