/*
 * Removes the selected tree element by dispatching on its type: global web service references, web
 * service clients, UDDI registries and UDDI business data each have their own path.
 * setRemoveObject filters the selection, so run sees only those types or null. Every path except
 * references asks the user first. Business data is deleted from its registry by an anonymous
 * runnable in a progress dialog, while client removal uses this object as the runnable, with pm
 * shared between removeClient and run(IProgressMonitor). Each path ends by firing a change event
 * on the manager, registry or model it changed.
 */
package org.selsavik.webservices.ui.actions;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.selsavik.webservices.WebServicesException;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.IProjectManager;
import org.selsavik.webservices.model.Model;
import org.selsavik.webservices.model.ServiceRegistryManager;
import org.selsavik.webservices.model.UDDIBusinessData;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.model.WebServiceClient;
import org.selsavik.webservices.model.WebServiceReference;
import org.selsavik.webservices.model.WebServiceReferenceManager;
import org.selsavik.webservices.ui.components.WsDataRemover;

public class RemoveElementActionProxy extends Action implements IRunnableWithProgress
{
	/**
	 * Set only through setRemoveObject; null when the last selection was not removable.
	 */
	Object removeObject;
	Shell parent;
	/**
	 * Set by removeClient just before the progress dialog starts, so run(IProgressMonitor) can
	 * read it.
	 */
	IProjectManager pm;

	public RemoveElementActionProxy(Shell parentShell)
	{
		super("Remove",null);		
		parent = parentShell;
	}

	public void run()
	{
		if(removeObject == null) return;		
		
		// References are removed without confirmation; isRemoveObject admits only global ones.
		if(removeObject instanceof WebServiceReference)
		{
			WebServiceReference ref = 
				(WebServiceReference) removeObject;
			WebServiceReferenceManager man = 
				WebServicesPlugin.getDefault().getWebRefManager();
			
			man.removeWsReference(ref);
			man.fireChangeEvent();
			return;
		}
		
		if(removeObject instanceof WebServiceClient)
		{
			removeClient((WebServiceClient)removeObject);
			return;
		}
		
		if(removeObject instanceof UDDIRegistry)
		{
			boolean del = MessageDialog.openConfirm(parent,
				"Removing service registry","Are you sure you want delete this registry?");
			if(!del) 
				return;
			
			UDDIRegistry reg = (UDDIRegistry) removeObject;
			ServiceRegistryManager man = ServiceRegistryManager.getDefault();
			man.removeRegistry(reg);
			man.fireChangeEvent();
			return;
		}
		
		if(removeObject instanceof UDDIBusinessData)
		{
		    boolean answer = 
		        MessageDialog.openConfirm(
		                parent,
		                "Deleting business data from registry",
		                "Are you sure, you want to delete this data from UDDI registry?");
		    if(answer)
		    {
		        // A local progress dialog, separate from the project manager field of the same
		        // name.
		        ProgressMonitorDialog pm = new ProgressMonitorDialog(parent);
		        try {
                    pm.run(true, false, new IRunnableWithProgress(){
                        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
                        {
                            UDDIBusinessData biz = (UDDIBusinessData)removeObject;
                            UDDIRegistry reg = 
                                (UDDIRegistry) biz.getParent();
                            try
                            {
                                 reg.deleteBusinessData(biz,monitor);
                            } catch (Exception e)
                            {
                                throw new InvocationTargetException(e);
                            } finally
                            {
                                // Listeners are notified after both success and failure, from the
                                // forked thread the task runs on.
                                reg.fireChangeEvent();
                            }
                        }
                    
                    });
                } catch (Exception e)
                {
                    MessageDialog.openError(parent,"Error","Following error has occured while connecting to UDDI registry: " + e.getCause().toString());
                }
		    }
		    return;
		}				
	}

	private void removeClient(WebServiceClient client)
	{
		// Chooses which change event fires at the end: the whole model or only the project
		// manager.
		boolean refreshAll=false;
		
		boolean del = MessageDialog.openQuestion(parent,
		"Removing web service client","Are you sure you want delete this client?");
		if(!del) return;	

		pm = (IProjectManager)client.getParent();
		
		try
		{					
			ProgressMonitorDialog d = new ProgressMonitorDialog(parent);
			// Runs run(IProgressMonitor) below; afterwards, if the project has no plugin data
			// left, WsDataRemover gets to clean up and its result decides on a full refresh.
			d.run(true,false,this);
			
			if(!pm.hasAnyPluginData())
			{
			    WsDataRemover remover = new WsDataRemover(pm, parent);
				refreshAll = remover.run();
			}
		} 
		catch (WebServicesException wse)
		{
			// A WebServicesException from the remover forces a full model refresh.
			refreshAll = true;
		}		
		catch (Exception e)
		{
			// A corrupted client ends here too: the dialog rethrows the InterruptedException,
			// whose cause is the CoreException, so that message is shown and refreshAll stays
			// false.
			MessageDialog.openError(parent,"Exception",e.getCause().getMessage());
		}

		// For example, a remover that returns false, or a project that still has plugin data,
		// leads only to a project manager event.
		if(refreshAll)
		{
			Model.getDefault().fireChangeEvent();
		}
		else
		{
			pm.fireChangeEvent();
		}
	}

	public void setRemoveObject(Object e)
	{
		if(isRemoveObject(e))
		{
			removeObject = e;
		}
		else removeObject = null;
	}

	public boolean isRemoveObject(Object e)
	{
		// Clients, registries, global references and business data are accepted; non-global
		// references and null return false.
		if(e instanceof WebServiceClient)
		{
			return true;
		}
		else if(e instanceof UDDIRegistry)
		{
			return true;
		}
		else if(e instanceof WebServiceReference && 
		        ((WebServiceReference)e).isGlobal())
		{
			return true;
		}
		else if(e instanceof UDDIBusinessData)
		{
		    return true;
		}
		else return false;
	}

	public void run(IProgressMonitor monitor) 
		throws InvocationTargetException, InterruptedException
	{
		try
		{
			// The cast holds because removeClient is reached only when removeObject is a
			// WebServiceClient.
			pm.removeClient((WebServiceClient)removeObject,monitor);
		} catch (CoreException e)
		{
			//remove corrupted client
			pm.removeCorruptedClient((WebServiceClient)removeObject);
			
			InterruptedException interrupted =
				new InterruptedException();
			interrupted.initCause(e);
			throw interrupted;
		}
	}

}
