package org.selsavik.webservices.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.selsavik.webservices.WebServicesPlugin;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * This class is a manager for the project managers. It is implemented as a singleton. 
 * To get a reference of a Model object that can be worked with the getDefault function
 * should be used
 *
 */
public class Model extends WebServiceModelElement 
{

	/**
	 * Event type used by closeProject; the reference of the event is the closed IProject.
	 */
	public static final int EVENT_PROJECT_CLOSE = 1;
	
	//The singleton distributor
	private static Model instance = null;

	private WebServiceReferenceManager refman;
	private ServiceRegistryManager regman;
	
	//The plugin that the model documents
	private WebServicesPlugin plugin;
	//Root for all workspace
	private IWorkspaceRoot workspace_root;

	//Classes whose instances belong to the model
	private Class[] modelClasses = {IProjectManager.class, 
									WebServiceClient.class,
									WebServiceReference.class,
									WebServiceReferenceManager.class };
	
	/** Filename used for storing the wsclients file which holds information specific for the services and 
	 * clients defined in this eclipse workspace */
	private static final String WSCLIENTMANAGER_STORE_FILENAME = "wsclients.xml"; //$NON-NLS-1$

	/** Project managers for all open projects having a WebService nature */ 
	private HashMap wsProjectManagers = null;

	/**
	 * Types accepted by createProjectManager; any other value yields no manager.
	 */
	public static final int SERVER_PM = 1;
	public static final int CLIENT_PM = 2;

	/**
	 * Private so instances come only from createModel. The reference manager has to be created
	 * before getDefault returns it.
	 */
	private Model() {
		workspace_root = WebServicesPlugin.getWorkspace().getRoot();
		plugin = WebServicesPlugin.getDefault();
		WebServiceReferenceManager.createManager();
		refman = WebServiceReferenceManager.getDefault();
		regman = ServiceRegistryManager.getDefault();
	}
	
	/**
	 * Returns all project managers, loading the ones of the open projects first if needed.
	 * @return the project managers of the model
	 */
	public Collection getProjectManagers()  
	{
		// Loaded lazily on first access; later calls return the cached map, even if projects
		// opened afterwards.
		if (wsProjectManagers == null) 
			loadOpenProjectManagers();
		return wsProjectManagers.values();
	}	
	
	/**
	 * Returns the project manager for the given Java project.
	 * @param p the IProject object for which the project manager
	 * will be retrieved
	 * @return project manager associated with the given project
	 */
	public IProjectManager getProjectManager(IProject p) 
	{
		if (wsProjectManagers == null) 
			loadOpenProjectManagers();
		return (IProjectManager)wsProjectManagers.get(p);
	}	

	/**
	 * Initialises the project manager and adds the manager to the model. If a project manager
	 * is already available then it is returned.
	 * @param project the project for which the manager should be returned
	 * @return the initialised project manager, or null if the project is closed or no client project
	 */
	public IProjectManager loadProjectManager(IProject project) 
	{
		
		try {
			if (!project.isOpen()) {
				return null;
			}
				
			if (this.wsProjectManagers == null) 
				wsProjectManagers = new HashMap();
			//check if we already have a manager for this project in the model
			if (wsProjectManagers.containsKey(project)) {
				return (IProjectManager)wsProjectManagers.get(project);
			}
			IJavaProject javaproject = JavaCore.create(project);
			if (plugin.isClientProject(project)) 
			{
				IProjectManager man;
	
				man = loadSimpleProjectManager(javaproject);
	
				wsProjectManagers.put(project, man);
				
				return man;
			}
		} catch (CoreException ce) {
			return null;
		}
		return null;
		
	}
	
	/**
	 * Loads the project managers of all projects that are currently open in the workspace and have a web service nature 
	 */
	public void loadOpenProjectManagers() {
		// Projects that already have a manager are skipped, so calling this again only adds
		// managers for newly opened projects.
		if (wsProjectManagers == null) 
			wsProjectManagers = new HashMap();
		
		List projs = plugin.getOpenWebServicesProjects();
		Iterator i = projs.iterator(); 
		while (i.hasNext()) {
			IProject proj = (IProject) i.next();
			if (wsProjectManagers.get(proj) == null) {
				loadProjectManager(proj);
			}
		}
	}

	/**
	 * A missing data file leaves the manager empty. Any load error is reported in a dialog on the
	 * first workbench window and the manager is still returned, possibly partly initialised.
	 */
	private SimpleProjectManager loadSimpleProjectManager(IJavaProject jproject) {
		
		SimpleProjectManager manager = new SimpleProjectManager(jproject,false);
		try {
			IFile file = getProjectDataFile(jproject);			
			File localFile = file.getLocation().toFile();
			if (localFile.exists()) {
				FileInputStream in = new FileInputStream(localFile);
				try {
					manager.initializeFromXml(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			MessageDialog.openError(plugin.getWorkbench().getWorkbenchWindows()[0].getShell(), 
					"Internal error", //$NON-NLS-1$
					"Internal error ocurred: "+e.getMessage()); //$NON-NLS-1$
		}
		
		return manager;
	}

	/**
	 * Creates the data folder if it is missing, so even a read can have the side effect of
	 * creating a folder in the project.
	 */
	private IFile getProjectDataFile(IJavaProject jproject)
			throws CoreException {
		IProject proj = jproject.getProject();
		IFolder dataFolder = proj.getFolder(IProjectManager.PROJECT_DATA_DIR_NAME);
		if (!dataFolder.exists()) {
			dataFolder.create(true, true, null);
		}
		return dataFolder.getFile(WSCLIENTMANAGER_STORE_FILENAME);
	}
	
	private void saveProjectManagers() throws JDOMException, IOException, CoreException {
		// No manager was ever loaded, so there is none to save.
		if (wsProjectManagers == null) return;
		Collection projs = wsProjectManagers.values();
		Iterator i = projs.iterator();
		while (i.hasNext()) {
			IProjectManager pm = (IProjectManager) i.next();
			saveProjectManagerFor(pm.getProject().getProject());
		}
	}

	/**
	 * Does nothing for projects without a manager. Overwrites the data file, then refreshes the
	 * folder so the workspace sees the change made through java.io.
	 */
	public void saveProjectManagerFor(IProject project) throws JDOMException, IOException, CoreException {
		IProjectManager pm = (IProjectManager) wsProjectManagers.get(project);
		if (pm == null) return;
		IFile file = getProjectDataFile(pm.getProject());
		File fout = file.getLocation().toFile();
		FileOutputStream out = new FileOutputStream(fout);
		try {
			pm.xmlSerialize(out);
		} finally {
			out.close();
		}
		file.getParent().refreshLocal(IResource.DEPTH_INFINITE,null);
	}

	/**
	 * Both child elements may be missing. The registry manager treats null as "nothing to load";
	 * how the reference manager handles null is not shown here.
	 */
	public void loadFromFile(File f) throws JDOMException, IOException {
		refman = WebServiceReferenceManager.getDefault();
		
		FileInputStream in = new FileInputStream(f);
		try {
			SAXBuilder docbuilder = new SAXBuilder();
			Document doc = docbuilder.build(in);
			Element root = doc.getRootElement();
			Element webrefman = root.getChild(refman.getXmlRootNameForSerialization());
			refman.xmlPartInitialize(webrefman);
			Element serv_regman = root.getChild(regman.getXmlRootNameForSerialization());
			regman.xmlPartInitialize(serv_regman);
		} finally {
			in.close();
		}
	}

	/**
	 * Project data files are written before the workspace-wide configuration file. An exception in
	 * the first step leaves f unchanged.
	 */
	public void saveAll(File f) throws JDOMException, IOException, CoreException {
		saveProjectManagers();
		//Write out the web service manager
		FileOutputStream out = new FileOutputStream(f);
		try {
			Document doc = new Document();
			Element root = new Element("web-services-plugin-configuration"); //$NON-NLS-1$
			doc.addContent(root);
			root.addContent(refman.xmlPartSerialize());		
			root.addContent(regman.xmlPartSerialize());		
			XMLOutputter xmlout = new XMLOutputter(Format.getPrettyFormat());
			xmlout.output(doc,out);
		} finally {
			out.close();
		}
	}
	
	/**
	 * checks if the given object is an instance of a class of the object hierarchy that will be handled 
	 * by this model
	 * @param e the object to be checked
	 * @return true if the Object is of an element of the model
	 */
	boolean isModelObject(Object e) {
		
		for (int i=0;i<modelClasses.length;i++) {
			// Only exact classes match; subclasses and implementations are not model objects.
			// Since IProjectManager is an interface, no object ever matches that entry.
			if (e.getClass() == modelClasses[i]) return true;
		}
		return false;
	}

	/**
	 * Lazy and unsynchronised; getDefault returns null until this has run once.
	 */
	public static Model createModel() {
		if (instance == null) 
			instance = new Model();
		
		return instance;
	}
	
	/**
	 * Returns the instance of the currently shared Model. The
	 * {@link #createModel()} should be invoked once to create the initial instance.
	 * @return the currently available instance of the model or null if not set.
	 */
	public static Model getDefault() {
		return instance;
	}

	/**
	 * Creates a new project manager of the given type for the given project and puts it in its
	 * internal data structure for project managers. The type SERVER_PM yields a FullProjectManager,
	 * the type CLIENT_PM a SimpleProjectManager
	 * @param project the project for which the manager is created
	 * @return the new project manager, or null for an unknown type
	 * @throws CoreException
	 */
	public IProjectManager createProjectManager(IProject project, int type) throws CoreException 
	{
		IJavaProject jp = JavaCore.create(project);
		IProjectManager man=null;
		
		switch (type) 
		{
			case SERVER_PM:
				man = new FullProjectManager(jp,true);
				break;
			case CLIENT_PM:
				man = new SimpleProjectManager(jp,true);
				break;
			default:
				break;
		}

		//Register the manager with the project
		if (man != null)
		{
			if (wsProjectManagers == null)
				wsProjectManagers = new HashMap();
			wsProjectManagers.put(project, man);
		} 
		
		return man;
	}

	
	/**
	 * The manager is removed without being saved first; listeners are notified afterwards.
	 */
	public void closeProject(IProject proj) throws JDOMException, IOException, CoreException {
		wsProjectManagers.remove(proj);
		//Fire model change event for the closed project
		fireChangeEvent(new ModelChangeEvent(proj,EVENT_PROJECT_CLOSE));
	}

	public void removeProjectManager(IProjectManager pm) {
		wsProjectManagers.remove(pm.getProject().getProject());
	}

	public boolean containsProject(IProject project) {
		return wsProjectManagers.containsKey(project);
	}

	/**
	 * Returns the first manager that reports containing the resource, or null. The order depends
	 * on the HashMap.
	 */
	public IProjectManager getManagerFor(IResource res) 
	{
		Collection pms = wsProjectManagers.values();
		Iterator i = pms.iterator();
		while (i.hasNext()) {
			IProjectManager pm = (IProjectManager) i.next();
			if (pm.contains(res)) 
				return pm;
		}
		return null;
	}

	public IWebServiceModelElement getParent() {
		return null;
	}


	/**
	 * Checks if the given object represents a java class that refers to a web service and hence
	 * belongs to the web service model
	 * @param c a java class
	 * @return true if c is a web service class
	 */
	public boolean isWebServiceClass(IType c) 
	{
		//Get the list of all project managers 
		Collection managers = getProjectManagers();
		Iterator i = managers.iterator();
		
		while (i.hasNext()) 
		{
			IProjectManager manager = (IProjectManager) i.next();
			WebService ws = manager.getWebServiceData();
			if (ws != null && c.equals(ws.getImplementationClass()))
				return true;
		}
		
		return false;
	}

}
