/*
 * Watches workspace resource deltas to keep the shared Model in step with projects being opened,
 * added, removed or deleted, and tells registered owners when their files or folders change, move
 * or disappear. resourceChanged first hands the delta to the plugin's waiting visitor, then
 * dispatches by event type. Post-change events pass through processProjectOpenEvent, then
 * processProjectChange and the recursive processChange; pre-delete events close the project in the
 * model. Owners are kept in registeredResources through the IResourceMonitor methods and are
 * called back by notifyOwners. objectToRefresh, set during dispatch, decides what the main view
 * refreshes afterwards.
 */
package org.selsavik.webservices;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.selsavik.webservices.model.IResourceMonitor;
import org.selsavik.webservices.model.IResourceOwner;
import org.selsavik.webservices.model.Model;

public class ResourceChangeListener implements IResourceChangeListener, IResourceMonitor {

	/**
	 * Event codes passed to notifyOwners, each choosing one IResourceOwner callback: fileChanged,
	 * resourceRemoved or resourceMoved.
	 */
	public static final int RES_CHANGED = 0; 
	
	public static final int RES_REMOVED = 1; 

	public static final int RES_MOVED = 2; 
	
	WebServicesPlugin plugin;

	/**
	 * Set during event handling to what the main view should refresh; null means no refresh.
	 * processProjectChange clears it on each post-change event that reaches it.
	 */
	Object objectToRefresh; 
	
	Model model; 
	
	IWorkspaceRoot w_root; 
	
	/**
	 * Maps each watched IResource to a list of its owners, and a key is dropped once its list
	 * empties. Hashtable rejects null keys, so a lookup with a null resource throws
	 * NullPointerException.
	 */
	Map registeredResources = new Hashtable(); 
	
	/**
	 * Takes the plugin and model singletons, so both must be available before this listener is
	 * built.
	 */
	public ResourceChangeListener() {
		plugin = WebServicesPlugin.getDefault(); 
		model = Model.getDefault(); 
		
		w_root = ResourcesPlugin.getWorkspace().getRoot(); 
	}
	
	/**
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		
		IResourceDelta delta = event.getDelta(); 
				
		// The plugin's waiting visitor, if any, sees every delta before the model handles it; a
		// visitor failure is printed and the model update still runs. Pre-delete events have no
		// delta.
		IResourceDeltaVisitor v = plugin.getAwaitingDeltaVisitor(); 
		
		if (v != null && delta != null) {
			try {
				delta.accept(v);
			} 
			catch (CoreException e) {
			    System.out.println ("ResourceChangeListener:resourceChanged()"); 
				e.printStackTrace(); 
			}
		}

		// Any exception during dispatch or refresh is printed and swallowed, so a failure never
		// propagates back to the workspace notification.
		try {
			IResource res = event.getResource(); 
			switch (event.getType()) {
				case IResourceChangeEvent.POST_CHANGE:
					// See if a project has been opened

					if (processProjectOpenEvent(event)) {
						objectToRefresh = model; 
						break; 
					}

					// If not, check if there are changes in the model

					processProjectChange(delta); 

					// Runs after the removal and change pass. Only the first added project is
					// loaded into the model; other projects added in the same delta are not loaded
					// here.
					IResourceDelta[] c = delta.getAffectedChildren(IResourceDelta.ADDED); 
					if (c.length > 0) {
						model.loadProjectManager((IProject)c[0].getResource()); 
						objectToRefresh = model; 
						break; 
					}			
					break; 
		
				case IResourceChangeEvent.PRE_DELETE:
					// A pre-delete event names the project as its resource and carries no delta,
					// so the project is closed in the model before the workspace removes it.
					if (res != null && (res instanceof IProject)) {
								
						IProject p = (IProject) res; 
						if (model.containsProject(p)) { 
							model.closeProject(p); 
						}
					}
					break; 
			}
				
			// Refreshes only when something was marked and the main view is open.
			if (objectToRefresh != null && plugin.hasMainView()) {
				plugin.getMainView().refresh(objectToRefresh); 
			}						
		}
		catch (Exception e) {
			e.printStackTrace(); 
		}	
	}
	
	/**
	 * Loads the first opened web service project, if any.
	 * @return true if such a project was found
	 */
	private boolean processProjectOpenEvent(IResourceChangeEvent event) {
		// Only CHANGED children of the root delta, which are projects, are scanned; the OPEN flag
		// means the project's open state changed. Any CoreException during the scan yields false.
		try {
			IResourceDelta d = event.getDelta(); 
	
			if (d != null) { 
				IResourceDelta[] c = d.getAffectedChildren(IResourceDelta.CHANGED); 
				for (int i = 0; i < c.length; i++) {
					IResource res = c[i].getResource(); 
					if (res != null) {
						boolean openProj = ((c[i].getFlags() & IResourceDelta.OPEN) != 0); 
						if (res instanceof IProject && openProj) {
							IProject p = (IProject) res; 
							if (plugin.isWebServiceProject(p)) { 
								model.loadProjectManager(p); 
								// Just process the first project changed
								return true; 
							}
						}
					}				
				}
				return false; 
			} else { return false; }
		} catch (CoreException e) { return false; } 
	}

	/**
	 * Walks the root delta's project children: a removed project is closed in the model unless it
	 * was moved, and any other kind is searched for registered resources by processChange. The
	 * result is always false.
	 */
	private boolean processProjectChange(IResourceDelta delta) {
		// The mask lets through every kind except ADDED and ADDED_PHANTOM, so a CHANGED project
		// passes while a newly added project is handled later in resourceChanged.
		IResourceDelta[] d = delta.getAffectedChildren(~(IResourceDelta.ADDED | IResourceDelta.ADDED_PHANTOM)); 
		
		objectToRefresh = null; 
		
		for (int i = 0; i < d.length; i++) {
			if (d[i].getKind() == IResourceDelta.REMOVED) {
				// A removed project that has not been moved is closed in the model
				IProject proj = (IProject) d[i].getResource(); 
				if ((d[i].getFlags() & IResourceDelta.MOVED_TO)==0) {
					if (model.containsProject(proj)) {					
						try {
							model.closeProject(proj); 
						} 
						catch (Exception e) {
							e.printStackTrace();
						} 	
					}
				}
			} else { 
				processChange(d[i]); 
			}
		}
		return false; 
	}

	/**
	 * Walks one delta level recursively, removed children first and then changed ones. Returns
	 * true when a registered resource was removed or moved at this level or inside a changed
	 * subfolder.
	 */
	private boolean processChange(IResourceDelta delta) {

		boolean retVal = false; 

		// First see if any of the registered resource has been removed. 

		IResourceDelta[] d = delta.getAffectedChildren(IResourceDelta.REMOVED); 
		for (int i = 0; i < d.length; i++) {
			IResource res = d[i].getResource(); 
			List owners = (List) registeredResources.get(res); 
			if (owners != null) {
				if ((d[i].getFlags() & IResourceDelta.MOVED_TO) != 0) {
					// notify the owners and register them under the new location
					IPath destPath = d[i].getMovedToPath();
					// Owners are notified with the old resource before the map is rekeyed, so
					// notifyOwners can still find them.
					notifyOwners(RES_MOVED, res, destPath);		
					registeredResources.remove(res); 
					// The new handle has the same kind as the old resource, and the same owner
					// list is stored under it, so registrations follow the resource; a file moved
					// to /P/b.wsdl is re-registered under the file handle for that path.
					IResource new_res = null; 
					if (res instanceof IFile) {
						new_res = w_root.getFile(destPath); 						
					} else if (res instanceof IFolder) {
						new_res = w_root.getFolder(destPath); 
					} else if (res instanceof IProject) {
						new_res = w_root.getProject(destPath.toString()); 
					}
					registeredResources.put(new_res, owners); 
				} else {
					notifyOwners(RES_REMOVED, res, null);
					registeredResources.remove(res); 
				}
				retVal = true; 					
			}
			// Descending into a removed folder reaches the removed files inside it, so their
			// owners are notified too.
			if (res instanceof IFolder) processChange(d[i]); 
		}
		
		// Now see if any of the registered resources has been
		// changed. 
		
		d = delta.getAffectedChildren(IResourceDelta.CHANGED); 
		for (int i = 0; i < d.length; i++) {
			IResource res = d[i].getResource(); 
			if (res instanceof IFolder) {
				if (processChange(d[i])) retVal = true; 
			} else if (res instanceof IFile && (d[i].getFlags() & IResourceDelta.CONTENT) != 0) {
				// Only files whose content changed are reported; marker changes and a changed
				// registered folder or project notify nobody.
				notifyOwners(RES_CHANGED, res, null); 
			}
		}
		return retVal; 
	}
	
	/**
	 * @see IResourceMonitor#registerResources(Collection, IResourceOwner)
	 */	
	@Override
	public void registerResources(Collection resources, IResourceOwner owner) {
		// Each element must be an IResource, or the cast throws ClassCastException.
		Iterator i = resources.iterator(); 

		while (i.hasNext()) 	{
			addResourceOwner( (IResource) i.next(), owner); 
		}	
	}

	/**
	 * @see IResourceMonitor#removeRegisteredResources(Collection, IResourceOwner)
	 */	
	@Override
	public void removeRegisteredResources(Collection resources, IResourceOwner owner) {
		Iterator i = resources.iterator(); 

		while (i.hasNext()) {
			removeResourceOwner((IResource) i.next(), owner); 
		}
	}

	/**
	 * @see IResourceMonitor#registerResource(IResource, IResourceOwner)
	 */	
	@Override
	public void registerResource(IResource resource, IResourceOwner owner) {
		addResourceOwner(resource, owner); 
	}

	/**
	 * @see IResourceMonitor#removeRegisteredResource(IResource, IResourceOwner)
	 */	
	@Override
	public void removeRegisteredResource(IResource resource, IResourceOwner owner) {
		// A null resource is ignored here, unlike registerResource, which passes it on to the
		// Hashtable.
		if (resource != null) {
			removeResourceOwner(resource, owner); 
		}
	}


	private void addResourceOwner(IResource res, IResourceOwner owner) {
		List owners = (List) registeredResources.get(res); 
		if (owners == null) {
			owners = new LinkedList(); 
			registeredResources.put(res, owners); 
		}
		// Duplicates are not filtered: registering the same owner twice adds it twice, and it is
		// then notified twice.
		owners.add(owner); 		
	}

	private void removeResourceOwner(IResource res, IResourceOwner owner) {
		List owners = (List) registeredResources.get(res); 
		if (owners == null) return; 
		// List.remove drops only the first match, so an owner registered twice must be removed
		// twice before the key goes away.
		owners.remove(owner); 		
		if (owners.size() == 0) {
			registeredResources.remove(res); 
		}
	}
	
	private void notifyOwners(int eventType, IResource res, IPath path) {
		// Does nothing for an unwatched resource. RES_CHANGED casts to IFile, so it suits files
		// only; an unknown event code calls nothing.
		List owners = (List)registeredResources.get(res); 
		if (owners == null) return; 
		Iterator i = owners.iterator(); 
		while (i.hasNext()) {
			IResourceOwner owner = (IResourceOwner) i.next(); 
			switch (eventType) {
				case RES_CHANGED:
					owner.fileChanged((IFile) res); 
				break; 
				case RES_REMOVED:
					owner.resourceRemoved(res); 
				break; 
				case RES_MOVED:
					owner.resourceMoved(res, path); 
				break; 
			}			
		}
	}
}
