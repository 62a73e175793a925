package org.selsavik.webservices;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ISaveContext;
import org.eclipse.core.resources.ISaveParticipant;
import org.eclipse.core.resources.ISavedState;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.selsavik.webservices.model.IResourceMonitor;
import org.selsavik.webservices.model.Model;
import org.selsavik.webservices.model.WebServiceReferenceManager;
import org.selsavik.webservices.ui.UiAdapterFactory;
import org.selsavik.webservices.ui.UiResourceManager;
import org.selsavik.webservices.ui.views.ModelDataViewer;
import org.selsavik.webservices.ui.views.WSProjectView;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * This is the plugin class for the Eclipse Webservices tool. 
 */
public class WebServicesPlugin extends AbstractUIPlugin
	implements ISaveParticipant, IAdaptable {

	// constants
	public static final String ID = "org.selsavik.webservices.core";
	/**
	 * Nature ids are derived from ID, so changing ID also changes the nature ids that existing
	 * projects carry and stops them from being recognised.
	 */
	public final static String CLIENT_NATURE_ID = ID + ".wsclientnature";
	public final static String SERVER_NATURE_ID = ID + ".wsservernature";
	
	// image indexes
	public static final int IMAGE_WSREFERENCE = 0;
	/**
	 * Each IMAGE_ constant is an index into IMAGE_PATHS, so the two lists must keep the same order
	 * and length; for example IMAGE_URL = 3 selects "icons/url.gif".
	 */
	public static final int IMAGE_WSREF_FOLDER = 1;
	public static final int IMAGE_WSCLIENT = 2;
	public static final int IMAGE_URL = 3;
	public static final int IMAGE_CLOSED_FOLDER = 4;
	public static final int IMAGE_JAR_FILE = 5;
	public static final int IMAGE_WSDL_STRUCT1 = 6;
	public static final int IMAGE_WSDL_STRUCT2 = 7;
	public static final int IMAGE_WSDL_STRUCT3 = 8;
	public static final int IMAGE_UDDI_MAN = 9;
	public static final int IMAGE_UDDI_REG= 10;
	public static final int IMAGE_FACE = 11;
	public static final int IMAGE_TREE = 12;
	public static final int IMAGE_BUSINESS = 13;
	public static final int IMAGE_SERVICE = 14;
	public static final int IMAGE_TMODEL = 15;
	public static final int IMAGE_BTEMPLATE = 16;
	public static final int IMAGE_FILE = 17;
	public static final int IMAGE_WREGISTRY = 18;
	public static final int IMAGE_ERROR_ELEMENT = 19;
	public static final int IMAGE_CONTACTS = 20;
	public static final int IMAGE_LIBRARY = 21;
	public static final int IMAGE_CLASS = 22;
	public static final int IMAGE_DOLLAR = 23;

	// Images, in order
	private static final String[] IMAGE_PATHS = new String[] {
		"icons/ws_reference.gif",
		"icons/ws_reference_folder.gif",
		"icons/ws_client.gif",
		"icons/url.gif",
		"icons/output_folder_attrib.gif",
		"icons/jar_obj.gif",
		"icons/hierarchy_co.gif",
		"icons/definingtype_sort_co.gif",
		"icons/public_co.gif",
		"icons/uddi_man.gif",
		"icons/uddi.gif",
		"icons/face.gif",
		"icons/tree.gif",
		"icons/b_usiness.bmp",
		"icons/s_ervice.gif",
		"icons/tm_odel.bmp",
		"icons/bt_emplate.bmp",
		"icons/file_obj.gif",
		"icons/reg_ws.gif",
		"icons/error_elem.bmp",
		"icons/chipki.bmp",
		"icons/library_obj.gif",
		"icons/class_obj.gif",
		"icons/business.bmp"
	};
	
	// business and service codes files
	public final static String[] SERVICE_CODES_PATHS = new String[] {
		"data/naics1997.txt",
		"data/naics2002.txt"
	};

	// Required libraries for client projects
	public final static String[] REQUIRED_CLIENT_LIBS = new String[] {
		"axis.jar", "commons-discovery.jar", "commons-logging.jar", "jaxrpc.jar", "log4j-1.2.8.jar", "saaj.jar", "wsdl4j.jar"
	};
	
	// Required libraries for server projects
	public final static String[] REQUIRED_SERVER_LIBS = new String[] {
	};
	
	// the resource change delta visitor used to detect
	// workbench resources changes with the purpose of managing
	// ws project natures (when natures are added to or removed from projects)
	// the visitor is set before natures are added or removed,
	// and the visitor is reset when the resource change caused by those operations
	// is notified to the plugin
	// Since the request and notification operations are sincronous it is
	// not necessary to ensure exclusive access to this attribute
	private IResourceDeltaVisitor awaitingDeltaVisitor = null;

	// the model of this plugin
	// all requests are delegated to it
	private Model model;
	
	// the Bundle context obj for this plugin
	private BundleContext pluginContext;
	
	// the file used to persist the information generated by the plugin
	private static final String PLUGIN_DATA_SAVE_FILE_NAME = "plugin-data.xml";
		
	// reference to the main view
	private WSProjectView mainProjectView;
		
	// resources change listener responsible
	// for listening to all resource changes and notifying
	// them to the model
	ResourceChangeListener workspaceResourceChangeListener;

	// The one and only plugin instance
	private static WebServicesPlugin plugin;

	// resource bundle for "externalizable" strings
	private ResourceBundle resourceBundle;

	// workspace
	private IWorkspaceRoot workspace_root;

	/**
	 * The constructor.
	 */
	public WebServicesPlugin() {
		// The shared instance is set before anything else so that getDefault() works for code that
		// runs later in this constructor.
		super();
		plugin = this;
		UiAdapterFactory.registerAdapters();
		try {
			// If the bundle is missing, resourceBundle stays null and getResourceString fails on
			// the first lookup.
			resourceBundle = ResourceBundle.getBundle("org.selsavik.webservices.WebservicesPluginResources");
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
		// The workspace root is captured once here and reused by every project and folder lookup
		// in this class.
		workspace_root = getWorkspace().getRoot();
	}
	
	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		pluginContext = context;

		// The model must exist before the saved state is loaded, because loadPluginData writes
		// into it.
		model = Model.createModel();
		// A non-null state means an earlier session saved data for this plugin under the "save"
		// key mapped in saving().
		ISavedState state = getWorkspace().addSaveParticipant(this,this);
		// project observer pattern
		workspaceResourceChangeListener = new ResourceChangeListener();
		// restore the plugin information saved by a previous session
		if (state != null) {
			loadPluginData(state);
		}
		// then project manager are loaded for open projects as necessary
		model.loadOpenProjectManagers();
		// The listener is registered last, so resource changes are only forwarded once the model
		// has been restored.
		getWorkspace().addResourceChangeListener(workspaceResourceChangeListener);
	}
	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		
		// The context is only recorded here if start never stored one; nothing later in this
		// method reads it.
		if (pluginContext == null)
			pluginContext = context;

		// Unregistered here; start registers both again.
		getWorkspace().removeResourceChangeListener(workspaceResourceChangeListener);
		getWorkspace().removeSaveParticipant(ID);
		// Dispose any held resource
		UiResourceManager.disposeResources();
		UiAdapterFactory.unregisterAdapters();
		super.stop(context);
	}
	/**
	 * Returns the shared instance.
	 */
	public static WebServicesPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the workspace instance.
	 */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key) {
		// return translated messages
		ResourceBundle bundle = getDefault().getResourceBundle();
		try {
			// This throws if the bundle failed to load in the constructor, since bundle is then
			// null.
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// key not found, return the key itself
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Initializes a registry with images which often are used in the UI.
	 */
	protected void initializeImageRegistry(ImageRegistry reg) {
		ImageDescriptor d;
		// This relies on start having set pluginContext; a call before activation fails here.
		Bundle bundle = pluginContext.getBundle();

		// register every plugin image under its path
		for (int i = 0; i < IMAGE_PATHS.length; i++) {
			// Descriptors are registered under their path, and getImage and getImageDescriptor
			// look them up through that same path.
			d = ImageDescriptor.createFromURL(bundle.getEntry("/" + IMAGE_PATHS[i]));
			reg.put(IMAGE_PATHS[i], d);
		}
	}

	/**
	 * Returns the image descriptor designated by the given index.
	 */
	public ImageDescriptor getImageDescriptor(int image) {
		// The index must lie between 0 and IMAGE_PATHS.length - 1; any other value throws
		// ArrayIndexOutOfBoundsException.
		return getImageRegistry().getDescriptor(IMAGE_PATHS[image]);
	}	
	public Image getImage(int image) {
		return getImageRegistry().get(IMAGE_PATHS[image]);
	}

	/**
	 * A project is listed only if it is open, has the client or server nature, and also has the
	 * Java nature.
	 */
	public List getOpenWebServicesProjects() {
		LinkedList outprojs = new LinkedList();
		IProject p;
		IProject[] projs = workspace_root.getProjects();
		for (int i=0;i<projs.length;i++) {
			p = projs[i];
			if (p.isOpen())
				try {
					// A CoreException while reading natures just leaves that project out of the
					// list.
					if ((p.hasNature(CLIENT_NATURE_ID) || p.hasNature(SERVER_NATURE_ID)) 
					 && p.hasNature("org.eclipse.jdt.core.javanature"))
					outprojs.add(p);
				} catch(CoreException e) {};
		}
		return outprojs;
	}

	public boolean isServerProject(IProject p) throws CoreException {
		return p.hasNature(SERVER_NATURE_ID);
	}

	public boolean isClientProject(IProject p) throws CoreException {
		return p.hasNature(CLIENT_NATURE_ID);
	}
	
	public boolean isWebServiceProject(IProject p) throws CoreException {
		if (p.hasNature(CLIENT_NATURE_ID) || p.hasNature(SERVER_NATURE_ID)) 
			return true;
		return false;
	}
	
	/**
	 * Restores the plugin data saved by the workbench save
	 * mechanism (see ISaveParticipant methods below)
	 */
	private void loadPluginData(ISavedState state) throws Exception {
		// "save" is the key that saving() maps to the file on a full save.
		IPath fname = state.lookup(new Path("save"));
		File f = fname.toFile();
		model.loadFromFile(f);
		// start calls loadOpenProjectManagers again right after this, so it runs twice when saved
		// state exists.
		model.loadOpenProjectManagers();
		
	}

	/**
	 * Returns a Web Service reference manager.
	 */
	public WebServiceReferenceManager getWebRefManager() {
		return WebServiceReferenceManager.getDefault();
	}
	
	/**
	 * Copies project wizard specific web services libraries in path obj into output folder
	 * @throws IOException if there was an error retrieving the libraries from the plugin bundle
	 */
	public void copyLibsToFolder(IPath folderPath, boolean libsForClient, List copiedLibs) throws IOException, CoreException {
		String[] libnames;
		if (libsForClient)
			libnames = REQUIRED_CLIENT_LIBS;
		else
			libnames = REQUIRED_SERVER_LIBS;

		Bundle wslibs = pluginContext.getBundle();
		// actual path
		IFolder folder = ResourcesPlugin.getWorkspace().getRoot().getFolder(folderPath);
	
		// copy libraries
		for (int i=0;i<libnames.length;i++) {
			// Every library name must exist under /lib in the bundle, since getEntry would
			// otherwise return null and openStream would fail.
			InputStream in = wslibs.getEntry("/lib/" + libnames[i]).openStream();
			IFile file = folder.getFile(new Path(libnames[i]));
			if (!file.exists()) {
				// Passing true as the force flag lets the file be created even if the resource
				// tree is out of sync with the file system.
				file.create(in,true,null);
				copiedLibs.add(file.getLocation());
			} else
				in.close();
		}
	}

	/**
	 * The file sits in the project's plugin-private working location under ID, which is outside
	 * the project's own content and so outside every workspace resource.
	 */
	public File getLocalProjectFile(IProject project, String fname) {
		IPath p = project.getWorkingLocation(ID);
		return p.append(fname).toFile();
	}

	public void doneSaving(ISaveContext context) {
		// nothing to do
	}

	public void prepareToSave(ISaveContext context) throws CoreException {
		// nothing to do
	}

	public void rollback(ISaveContext context) {
		// not used
	}

	/*
	 * @see ISaveParticipant#saving(ISaveContext)
	 */
	public void saving(ISaveContext context) throws CoreException {
		// state to save
		try {
			// Save kinds other than FULL_SAVE and PROJECT_SAVE are ignored.
			switch (context.getKind()) {
				case ISaveContext.FULL_SAVE: {
					// write ourState to file
					IPath p = getStateLocation().append(new Path(PLUGIN_DATA_SAVE_FILE_NAME));
					// The mapping lets the next session find the file through ISavedState.lookup
					// with the same key.
					context.map(new Path("save"),p);
					model.saveAll(p.toFile());
					// Requesting a save number and a delta lets the next session receive the
					// changes that happened since this save.
					context.needSaveNumber();
					context.needDelta();
					break;
				}
				case ISaveContext.PROJECT_SAVE: {
					IProject proj = context.getProject();
					if (model.containsProject(proj)) {
						model.saveProjectManagerFor(proj);
						// A project save writes the project's manager and then closes it in the
						// model.
						model.closeProject(proj);
					}
					break;
				}
			}
		} catch (Exception e) {
			// Any failure, including an IOException from the model, is wrapped so the workspace
			// save reports it as a CoreException.
			IStatus s = new Status(IStatus.ERROR,WebServicesPlugin.ID,0,e.getMessage(),e);
			throw new CoreException(s);
		}
	}

	/**
	 * Sets the delta visitor awaiting the next resource change notification.
	 */
	public void setAwaitingDeltaVisitor(IResourceDeltaVisitor v) {
		awaitingDeltaVisitor = v;
	}
	
	/**
	 * Returns the delta visitor awaiting the next resource change notification.
	 */
	public IResourceDeltaVisitor getAwaitingDeltaVisitor() {
		return awaitingDeltaVisitor;
	}

	/**
	 * Provides a workbench adapter to show the model's data on a view
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == IWorkbenchAdapter.class)
			return new ModelDataViewer();
		else
			return null;
	}

	// main view registration
	
	public void registerMainView(WSProjectView view) {
		mainProjectView = view;
	}
	public void unregisterMainView() {
		mainProjectView = null;
	}
	public boolean hasMainView() {
		if (mainProjectView != null)
			return true;
		else
			return false;
	}
	public WSProjectView getMainView() {
		return mainProjectView;
	}

	/**
	 * @return resource monitor
	 */
	public IResourceMonitor getResourceMonitor() {
		// The listener only exists after start, so this returns null before activation.
		return workspaceResourceChangeListener;
	}
	
	public InputStream getServiceCodesFile(int codesType) {
		Bundle b = pluginContext.getBundle();
		try {
			// codesType indexes SERVICE_CODES_PATHS, so only 0 and 1 are valid here.
			return b.getEntry("/" + SERVICE_CODES_PATHS[codesType]).openStream();
		} catch (IOException e) {
			// A missing data file is treated as a packaging error and not as a condition the
			// caller can recover from.
			throw new Error("Internal plugin error",e);
		}
	}
}
