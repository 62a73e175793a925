/*
 * Builds the context menu of the web services view from the type of the first selected element.
 * createContextMenuGroups sets up four named groups, and fillContextMenu appends actions to them.
 * It does this through helpers for deployment, web services, businesses and UDDI registries, and
 * through inline branches for clients, reference managers, references and registry managers. Most
 * items wrap a window action delegate in a WorkbenchActionProxy with a label. A few actions are
 * kept in fields and retargeted on each fill, so they act on the element set during the latest
 * fill.
 */
package org.selsavik.webservices.ui.actions;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.ActionGroup;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.IProjectManager;
import org.selsavik.webservices.model.ServiceRegistryManager;
import org.selsavik.webservices.model.UDDIBusinessData;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.model.WebService;
import org.selsavik.webservices.model.WebServiceClient;
import org.selsavik.webservices.model.WebServiceReference;
import org.selsavik.webservices.model.WebServiceReferenceManager;
import org.selsavik.webservices.ui.views.WebServiceClassDataViewer;

public class MainContextMenuActions extends ActionGroup {
	
	IAction webRefFromUDDI;
	/**
	 * These actions are created once and reused each time the menu opens; each fill points them at
	 * the current element before appending them.
	 */
	RegenerateClient regenerateClientAction;
	UpdateWsdlAction updateWsdlAction;
	PropertiesActionProxy propertiesAction;
	RemoveElementActionProxy removeElementAction;
	IAction newEditWsReference;
	
	public MainContextMenuActions(){
		// Taken from the window that is active when the group is built, and handed to the remove
		// action.
		Shell parent = WebServicesPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
		removeElementAction = new RemoveElementActionProxy(parent);
		propertiesAction = new PropertiesActionProxy();
		updateWsdlAction = new UpdateWsdlAction();
		// Starts with no client; setClient supplies one before the action is appended.
		regenerateClientAction = new RegenerateClient(null);
	}
		
	public void fillContextMenu(IMenuManager manager) {
		IStructuredSelection selection = (IStructuredSelection)getContext().getSelection();
		// An empty selection adds nothing, not even the superclass contributions.
		if(selection.size() == 0) return;
		// Only the first element decides the menu; with several selected, the rest are ignored.
		Object selected = selection.getFirstElement();
		// Each helper tests the type itself, so calling all of them is harmless. A WebService gets
		// both deploy items and web service items.
		addDeploymentActions(manager, selected);
		addWebServiceActions(manager, selected);
		addBusinessActions(manager, selected);		
		if (selected instanceof WebServiceClient){
			regenerateClientAction.setClient((WebServiceClient)selected);
			manager.appendToGroup("group.generate", regenerateClientAction);				
			// The shared remove action is retargeted here, and the reference, registry and
			// business branches retarget it for their own element.
			removeElementAction.setRemoveObject(selected);
			manager.appendToGroup("additions", removeElementAction);	
		}		
		if (selected instanceof WebServiceReferenceManager){
			NewEditWsReferenceAction newRefAction = new NewEditWsReferenceAction();
			manager.appendToGroup("group.properties", new WorkbenchActionProxy("Add new web service reference...", null, newRefAction));
		}
		if (selected instanceof WebServiceReference){
			WebServiceReference ref = (WebServiceReference)selected;
			// Non-global references get none of these items.
			if (ref.isGlobal()){
				updateWsdlAction.setReference((WebServiceReference)selected);
				removeElementAction.setRemoveObject(ref);
				NewEditWsReferenceAction editRefAction = new NewEditWsReferenceAction(ref);
				NewClientAction newClientAction = new NewClientAction();
				newClientAction.setInitialWsReference(ref);
				CopyWSDLToProjectAction copyWsdlAction = new CopyWSDLToProjectAction(ref);
				manager.appendToGroup("additions", new WorkbenchActionProxy("New client...", null, newClientAction));
				manager.appendToGroup("additions", new WorkbenchActionProxy("Copy WSDL file to project...", null, copyWsdlAction));
				manager.appendToGroup("additions",updateWsdlAction);		
				manager.appendToGroup("group.reorganize", new WorkbenchActionProxy("Rename...", null, editRefAction));
				manager.appendToGroup("group.reorganize", removeElementAction);
			}
		}
		if(selected instanceof ServiceRegistryManager){
			// Registry managers only get the item for adding a registry.
			IAction newRegistryAction = new WorkbenchActionProxy("Add new registry...", null , new NewEditServiceRegistryAction());
			manager.appendToGroup("additions", newRegistryAction);
		}
		addUDDIRegistryActions(manager, selected);
		// The superclass contributions come last, after this group's items.
		super.fillContextMenu(manager);
	}
	
	private void addUDDIRegistryActions(IMenuManager manager, Object selected){
		if(selected instanceof UDDIRegistry){
			UDDIRegistry reg = (UDDIRegistry)selected;
			NewEditWsReferenceAction addRefAction = new NewEditWsReferenceAction();
			addRefAction.setServiceRegistryHint(reg);
			NewEditBusinessDataAction newBiz = new NewEditBusinessDataAction(reg, null);
			removeElementAction.setRemoveObject(reg);
			NewEditServiceRegistryAction registryPropsAction = new NewEditServiceRegistryAction(reg);
			BrowseUDDIRegistryAction browseAction = new BrowseUDDIRegistryAction(reg);
			SynchUDDIDataAction synchAction = new SynchUDDIDataAction(reg);
			
			manager.appendToGroup("additions", new WorkbenchActionProxy("Add web service reference...", null, addRefAction));
			manager.appendToGroup("additions", new WorkbenchActionProxy("Browse...", null, browseAction));
			manager.appendToGroup("additions", new WorkbenchActionProxy("New business...", null, newBiz));
			manager.appendToGroup("additions", new WorkbenchActionProxy("Synchronize", null, synchAction));
			manager.appendToGroup("group.reorganize", removeElementAction);
			manager.appendToGroup("group.reorganize", new WorkbenchActionProxy("Properties...", null, registryPropsAction));
		}
	}
	
	private void addBusinessActions(IMenuManager manager, Object selected){
		if(selected instanceof UDDIBusinessData){
			UDDIBusinessData biz = (UDDIBusinessData)selected;
			// The business's parent is cast to a UDDI registry without a check.
			UDDIRegistry reg = (UDDIRegistry)biz.getParent();
			NewEditBusinessDataAction editBizAction = new NewEditBusinessDataAction(reg, biz);
			removeElementAction.setRemoveObject(biz);
			manager.appendToGroup("additions", new WorkbenchActionProxy("Edit business...", null, editBizAction));
			manager.appendToGroup("group.reorganize", removeElementAction);
		}
	}
	
	private void addWebServiceActions(IMenuManager manager, Object selected){
		if (selected instanceof WebService){
			WebService ws = (WebService)selected;
			CopyToClipboardAction cpAction = new CopyToClipboardAction(ws);
			IAction copyUrlAction = new WorkbenchActionProxy("Copy WSDL URL to clipboard", null, cpAction);
			RemoveWebServiceDataAction remAction = new RemoveWebServiceDataAction(ws);
			IAction convertBackAction = new WorkbenchActionProxy("Convert back to normal", null, remAction);
			IAction uddiAction;
			// A service that already has UDDI data gets the removal item; otherwise it gets the
			// publish item, with the boolean passed to PublishServiceAction choosing between the
			// two (true to publish, false to remove).
			if (ws.getUDDIData() != null){				
				PublishServiceAction unpublishAction = new PublishServiceAction(ws,false);
				uddiAction = new WorkbenchActionProxy("Remove published data from UDDI registry...", null, unpublishAction);
			}else{
				PublishServiceAction publishAction = new PublishServiceAction(ws,true);
				uddiAction = new WorkbenchActionProxy("Publish in UDDI registry...", null, publishAction);
			}			
			manager.appendToGroup("group.generate", copyUrlAction);
			manager.appendToGroup("group.generate", convertBackAction);
			manager.appendToGroup("group.generate", uddiAction);			
		}
	}
	
	private void addDeploymentActions(IMenuManager manager, Object selected){		
		// Deploy items are added for a project manager only when it has web service data, and for
		// every WebService, whose parent becomes the manager.
		boolean add = false;
		IProjectManager man = null;
		if (selected instanceof IProjectManager){
			man = (IProjectManager)selected;
			if (man.getWebServiceData() != null){
				add = true;
			}
		}
		if (selected instanceof WebService){
			add = true;
			man = (IProjectManager)((WebService)selected).getParent();
		}	
		if (selected instanceof WebServiceClassDataViewer){
			WebServiceClassDataViewer wc = (WebServiceClassDataViewer)selected;
			man = (IProjectManager)wc.getWebService().getParent();
		}
		if (add) addDeployUndeployActions(manager, man);
	}
	
	private void addDeployUndeployActions(IMenuManager manager, IProjectManager man ){
		DeployAction deployAction = new DeployAction(man);
		IAction action = new WorkbenchActionProxy("Deploy to web server", null, deployAction);
		manager.appendToGroup("group.generate", action);
		// Deploy is offered whenever this method runs; undeploy only when the service data reports
		// it is deployed.
		if(man.getWebServiceData().isDeployed()){
			UndeployAction undeployAction = new UndeployAction(man);
			action = new WorkbenchActionProxy("Undeploy from web server", null, undeployAction);
			manager.appendToGroup("group.generate", action);
		}
	}		
		
	/**
	 * The order of adding fixes the order in the menu: additions, then generate, then reorganize,
	 * then properties. fillContextMenu appends only to these four ids.
	 */
	public void createContextMenuGroups(IMenuManager manager) {
		manager.add(new GroupMarker("additions"));
		// Unlike the plain group markers, the separator draws a line above the generate items.
		manager.add(new Separator("group.generate"));
		manager.add(new GroupMarker("group.reorganize"));
		manager.add(new GroupMarker("group.properties"));			
	}

}
