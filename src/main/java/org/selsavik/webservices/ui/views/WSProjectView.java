/*
 * Hosts the tree view of the web services model: a single-selection tree over the default Model
 * that hides package declarations, opens editors on double click and fills a context menu from the
 * current selection. Once the tree is built, the view registers itself with the plugin as the main
 * view, which the node adapters call to refresh their rows. Model changes and adapter requests
 * both go through refresh, which queues a tree refresh on the display thread. Disposal removes the
 * model listener and unregisters the main view.
 */
package org.selsavik.webservices.ui.views;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IPackageDeclaration;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.IModelChangeListener;
import org.selsavik.webservices.model.Model;
import org.selsavik.webservices.model.ModelChangeEvent;
import org.selsavik.webservices.model.WebService;
import org.selsavik.webservices.ui.actions.MainContextMenuActions;

/**
 * View for the web service projects
 */
public class WSProjectView extends ViewPart implements IModelChangeListener,
		IMenuListener {
	private MainContextMenuActions menuActionSet;

	TreeViewer treeViewer;

	WebServiceViewContentProvider content;
	WebServiceViewLabelProvider labels;

	public WSProjectView() {
		super();
		this.content = new WebServiceViewContentProvider(this);
		this.labels = new WebServiceViewLabelProvider(this);
		menuActionSet = new MainContextMenuActions();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {

		treeViewer = new TreeViewer(parent,SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		
		treeViewer.setContentProvider(content);
		treeViewer.setLabelProvider(labels);
		// The tree's root input is the default Model, so refreshing that object redraws the whole
		// tree.
		treeViewer.setInput(Model.getDefault());
		
		addFilter();
		addListeners();
		addContextMenu();
		// Registration comes last, once the tree exists, so refresh calls routed through the
		// plugin find a built tree.
		WebServicesPlugin.getDefault().registerMainView(this);
	}
	
	private void addContextMenu()
	{
		MenuManager menuMgr = new MenuManager("#PopupMenu");
        // Removing all items on each show makes menuAboutToShow rebuild the menu from scratch for
        // the current selection.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(this);
        Menu contextMenu = menuMgr.createContextMenu(treeViewer.getTree());
        treeViewer.getTree().setMenu(contextMenu);
        
	}
	
	private void addFilter()
	{
		treeViewer.addFilter(new ViewerFilter() {
			/* (non-Javadoc)
			 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
			 */
			public boolean select(Viewer viewer, Object parent, Object element) {
				// Package declarations are hidden wherever they appear, such as under compilation
				// units; every other element passes.
				if (element instanceof IPackageDeclaration)
					return false;
				else
					return true;				
			}
		 });
	}
	
	private void addListeners()
	{
		Model.getDefault().addModelChangeListener(this);
		treeViewer.addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent event)
			{
				try
                {
					//open editors when double clicking
					IStructuredSelection sel = (IStructuredSelection) event.getSelection();
					Object selected = sel.getFirstElement();
					// Compilation units open directly; members open their compilation unit and
					// then scroll to the member.
					if (selected instanceof ICompilationUnit)
						JavaUI.openInEditor((ICompilationUnit) selected);
					else if (selected instanceof IMember)
					{
				
						IMember member = (IMember) selected;
						IEditorPart javaEditor = JavaUI.openInEditor(member.getCompilationUnit());
						JavaUI.revealInEditor(javaEditor,(IJavaElement) member);
					}
					
					// A web service class node opens the service's implementation class and
					// reveals it; a web service node below does the same.
					if (selected instanceof WebServiceClassDataViewer)
	                {
	                    WebServiceClassDataViewer viewer = (WebServiceClassDataViewer) selected;
	                    IType type = viewer.getWebService().getImplementationClass();
	                    IEditorPart javaEditor = JavaUI.openInEditor(type.getCompilationUnit());
	                    JavaUI.revealInEditor(javaEditor,(IJavaElement) type);
	                }
					
					if (selected instanceof WebService)
					{
						IMember member = ((WebService)selected).getImplementationClass();
                        IEditorPart javaEditor = JavaUI.openInEditor(member.getCompilationUnit());
                        JavaUI.revealInEditor(javaEditor,(IJavaElement) member);
					}
					else if (selected instanceof IFile)
					{
						// Workspace files open in an editor chosen for their type on the active
						// page.
						IWorkbenchPage page = WebServicesPlugin.getDefault().getWorkbench()
						.getActiveWorkbenchWindow().getActivePage();
						IFile file = (IFile) selected;
						IDE.openEditor(page,file);
					}
                }
                catch (Exception e)
                {
                    // Any failure while opening is only printed, so a bad selection does not
                    // escape the double-click handler.
                    e.printStackTrace();
                }
			}	
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPart#setFocus()
	 */
	public void setFocus() {
	}

	public void refreshAll()
	{
		refresh(Model.getDefault());
	}
	
	
	public void refresh(Object changedObject)
	{
		// asyncExec runs the refresh later on the display thread, so model changes reported from
		// other threads can still update the tree.
		Display.getDefault().asyncExec(new ViewRefresher(changedObject));
	}

	
	private class ViewRefresher implements Runnable
	{
		private Object toRefresh;

		ViewRefresher(Object toRefresh)
		{
			this.toRefresh = toRefresh;
		}
		
		public void run()
		{
			WSProjectView.this.treeViewer.refresh(toRefresh,true);
		}

	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.ViewPart#dispose()
	 */
	public void dispose()
	{
		// The listener and the main view registration undone here are the ones added in
		// createPartControl.
		Model.getDefault().removeModelChangeListener(this);
		WebServicesPlugin.getDefault().unregisterMainView();
		super.dispose();
	}

	public void modelObjectChanged(ModelChangeEvent event)
	{	
		Object src = event.getSource();
		Object refresh_obj;
		// A Model event refreshes the whole tree; any other source refreshes its parent as given
		// by the content provider, so a node added or removed under that parent appears.
		if (src instanceof Model)
			refresh_obj = src;
		else
			refresh_obj = content.getParent(src);
		this.refresh(refresh_obj);		
	}
	
	public IStructuredSelection getSelection() {
		return (IStructuredSelection) treeViewer.getSelection();
	}

	public void menuAboutToShow(IMenuManager manager) {
		menuActionSet.createContextMenuGroups(manager);
		//fill the actions with the selection 
		menuActionSet.setContext(new ActionContext(treeViewer.getSelection()));
		menuActionSet.fillContextMenu(manager);
		menuActionSet.setContext(null);
	}
	
}
