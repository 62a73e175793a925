/*
 * Removes a web service's data from its project, undeploying the service first when it is
 * deployed. After the data is cleared, a project left with no plugin data is handed to
 * WsDataRemover, whose result, or a WebServicesException, decides whether the whole model or only
 * the project manager fires a change event. init must run first, because the undeploy action and
 * the remover both use its window.
 */
package org.selsavik.webservices.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.selsavik.webservices.WebServicesException;
import org.selsavik.webservices.model.IProjectManager;
import org.selsavik.webservices.model.Model;
import org.selsavik.webservices.model.WebService;
import org.selsavik.webservices.ui.components.WsDataRemover;

public class RemoveWebServiceDataAction implements IWorkbenchWindowActionDelegate
{
	IWorkbenchWindow window;
	WebService ws;
	
	public RemoveWebServiceDataAction(WebService ws)
	{
		this.ws = ws;
	}
	
	public void init(IWorkbenchWindow window)
	{
		this.window = window;
	}

	public void run(IAction action)
	{
		IProjectManager pm = (IProjectManager) ws.getParent();
		
		//undeploy if deployed
		if(ws.isDeployed())
		{
			// The undeploy runs before the data is cleared, set up with this action's window and
			// given the same action.
			UndeployAction undeploy = new UndeployAction(pm);
			undeploy.init(window);
			undeploy.run(action);
		}
		
		// Clearing the data comes before the check below, so hasAnyPluginData no longer counts
		// this service.
		pm.setWebServiceData(null);
		
		boolean refreshAll=false;			
		if(!pm.hasAnyPluginData())
		{
			try
			{
			    WsDataRemover remover = new WsDataRemover(pm, window.getShell());
				refreshAll = remover.run();
			} catch (WebServicesException e)
			{
				// A failing remover forces a full model refresh.
				refreshAll = true;
			}
		}	

		if(refreshAll)
		{
			Model.getDefault().fireChangeEvent();
		}
		else
		{
			pm.fireChangeEvent();
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
	}

	public void dispose()
	{
	}

}
