/*
 * Opens the wizard that creates a web service client, with a Java project preselected and,
 * optionally, a starting web service reference. The project comes first from the selection in the
 * plugin's main view, if that view exists. If that gives nothing, it comes from the last selection
 * the workbench reported to selectionChanged. The action refuses to open when the workspace has no
 * Java projects. init must run before run so the window and shell are set.
 */
package org.selsavik.webservices.ui.actions;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.packageview.ClassPathContainer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.IProjectManager;
import org.selsavik.webservices.model.IWebServiceModelElement;
import org.selsavik.webservices.model.WebServiceReference;
import org.selsavik.webservices.ui.views.WSProjectView;
import org.selsavik.webservices.ui.wizards.NewClientWizard;

public class NewClientAction implements IWorkbenchWindowActionDelegate {
	
	Shell parentShell;
	IWorkbenchWindow parentWindow;
	/**
	 * Updated by selectionChanged; it is null until a selection arrives, and again after a null
	 * selection.
	 */
	IStructuredSelection selectionInNavigator = null;
	IWorkspaceRoot workspace_root = WebServicesPlugin.getWorkspace().getRoot();
	/**
	 * Stays null unless setInitialWsReference is called, and is passed to the wizard as it is.
	 */
	WebServiceReference initialRef;

	public void run(IAction action) {
		if(!openedProjectsExist()){
			// If the project check fails because of a model exception, this dialog follows the one
			// openedProjectsExist already showed.
			MessageDialog.openError(parentWindow.getShell(),"Error","Cannot find an open project");
			return;
		}		
		NewClientWizard wiz = new NewClientWizard();
		IJavaProject project = null;
		// The view takes precedence; the navigator selection is used only when the view gives no
		// project.
		if(WebServicesPlugin.getDefault().hasMainView())
			project = getSelectedProjectFromView();
		if(project == null) 
			project = getSelectedProjectFromNavigator();
		StructuredSelection selection = null;
		// When no project is found, the wizard is initialised with a null selection.
		if(project != null)
			selection = new StructuredSelection(project);
		wiz.init(parentWindow.getWorkbench(), selection);
		wiz.setInitialWsReference(initialRef);		
		
		WizardDialog webrefDialog = new WizardDialog(parentShell, wiz);
		webrefDialog.open();
	}

	/**
	 * True only when the Java model lists at least one project. An empty list gives false, and so
	 * does a model exception, which first shows its own error dialog.
	 */
	private boolean openedProjectsExist(){
		IJavaModel model = JavaCore.create(WebServicesPlugin.getWorkspace().getRoot());
		IJavaProject[] projects;
		try{
			projects = model.getJavaProjects();
			if(projects.length != 0) return true;
		}catch(JavaModelException e){
			MessageDialog.openError(parentWindow.getShell(),"Error","Cannot find an open Java project");
			return false;
		}
		
		return false;
	}
	
	private IJavaProject getSelectedProjectFromView(){
		WSProjectView view = WebServicesPlugin.getDefault().getMainView();
		IStructuredSelection selection = view.getSelection();
		// An empty view selection gives no project.
		if(selection.size() == 0) return null;
		Object sel_object =  selection.getFirstElement();
		// Model elements are resolved by walking up their parents, while resources and Java
		// elements map straight to their project; any other object gives null.
		if(sel_object instanceof IWebServiceModelElement){
			IWebServiceModelElement element = (IWebServiceModelElement)sel_object;
			// climb up the model tree to the owning project manager
			while(element != null && !(element instanceof IProjectManager))
				element = element.getParent();
			// No project manager was found among the ancestors.
			if(element == null) return null;
			return ((IProjectManager)element).getProject();		
		}else if(sel_object instanceof IResource){
			IResource res = (IResource)sel_object;
			return JavaCore.create(res.getProject());
		}else if(sel_object instanceof IJavaElement){
			return ((IJavaElement)sel_object).getJavaProject();
		}
		
		return null;
	}
	
	private IJavaProject getSelectedProjectFromNavigator(){		
		// A null or empty navigator selection gives no project.
		if(selectionInNavigator == null){ 
			return null;
		}else{
			if(selectionInNavigator.size() == 0){ 
				return null;
			}
		}		
		
		Object sel =  selectionInNavigator.getFirstElement();
		
		IJavaProject project = null;
		if(sel instanceof IResource){
			project = JavaCore.create(((IResource)sel).getProject());
		}else if(sel instanceof IJavaElement){
			project = ((IJavaElement)sel).getJavaProject();
		}else if(sel instanceof ClassPathContainer){
			return ((ClassPathContainer)sel).getJavaProject();
		}
		
		return project;
	}	
	
	public void selectionChanged(IAction action, ISelection selection) {
		if(selection == null){
			selectionInNavigator = null;
		}else{
			// Selections that are not structured are ignored, and the previous navigator selection
			// is kept.
			if(selection instanceof IStructuredSelection){
				selectionInNavigator = (IStructuredSelection) selection;
			}
		}
	}

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {
		parentWindow = window;
		parentShell = window.getShell();
	}
	
	public void setInitialWsReference(WebServiceReference ref){
		this.initialRef = ref;
	}

}
