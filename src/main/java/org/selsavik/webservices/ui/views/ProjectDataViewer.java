/*
 * Adapts one web services project manager for the tree, with the Model as its parent. Its children
 * are the project's web service, when one exists, followed by the project's clients, recomputed on
 * every call. Label and icon come from the underlying Java project. Each change reported by the
 * manager triggers a refresh of the manager in the main view.
 */
package org.selsavik.webservices.ui.views;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.IModelChangeListener;
import org.selsavik.webservices.model.IProjectManager;
import org.selsavik.webservices.model.Model;
import org.selsavik.webservices.model.ModelChangeEvent;
import org.selsavik.webservices.model.WebService;
import org.selsavik.webservices.ui.UiResourceManager;

/**
 * This class is a specific viewer for the WS Manager
 * projects
 *  
 */
public class ProjectDataViewer implements IWorkbenchAdapter, IModelChangeListener {
	protected IProjectManager manager;

	protected JavaElementLabelProvider javaLabels;

	public ProjectDataViewer(IProjectManager man) {
		super();
		this.manager = man;
		this.javaLabels = UiResourceManager.getDefault().getJavaLabelProvider();
		this.manager.addModelChangeListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object element) {
		WebService ws = manager.getWebServiceData();

		// Without a web service, the client list alone is the child array.
		if (ws == null) {
			return manager.getClients().toArray();
		}

		int nclients = manager.getClients().size();

		// The web service takes index 0 and the clients shift by one; with three clients the array
		// has four entries, with the clients at 1 to 3.
		Object[] children = new Object[nclients + 1];

		children[0] = ws;
		System.arraycopy(manager.getClients().toArray(), 0, children, 1,
				nclients);
		return children;
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getImageDescriptor(java.lang.Object)
	 */
	public ImageDescriptor getImageDescriptor(Object object) {
		IJavaProject proj = manager.getProject();
		// Reuses the Java project's own workbench adapter for the icon.
		IWorkbenchAdapter wa = (IWorkbenchAdapter) proj.getAdapter(IWorkbenchAdapter.class); 
		return wa.getImageDescriptor(proj);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getLabel(java.lang.Object)
	 */
	public String getLabel(Object element) {
		// The label is the workspace project's name, reached through the Java project.
		return manager.getProject().getProject().getName(); 
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		return Model.getDefault();
	}

	public void modelObjectChanged(ModelChangeEvent event) {
		WebServicesPlugin plugin = WebServicesPlugin.getDefault();
		if (plugin.hasMainView())
			plugin.getMainView().refresh(this.manager);
	}

	
}
