/*
 * Keeps one Java project's web-service plug-in state: its clients keyed by name, an optional web
 * service, and the library classpath entries the plug-in adds. initialiseProject sets the project
 * up by adding the client nature, creating the data folder, optionally copying libraries into the
 * project and registering a classpath container for the libraries not already on the classpath.
 * removeWsDataFromProject undoes these steps. xmlSerialize and initializeFromXml write and read
 * the same XML layout, so libraries, service and clients survive between sessions, and the
 * initialised flag set by either setup path gates removal.
 */
package org.selsavik.webservices.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.selsavik.webservices.PluginPrefs;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.WsLibsCpContainer;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class SimpleProjectManager extends WebServiceModelElement implements
		IProjectManager {

	IJavaProject project;
	IContainer binContainer;
	/**
	 * Clients keyed by their name; adding a client whose name is already present replaces the
	 * earlier one.
	 */
	HashMap clients = new HashMap();
	/**
	 * Set by initialiseProject or initializeFromXml and cleared by removeWsDataFromProject, which
	 * does nothing while it is false.
	 */
	boolean initialised = false;
	/**
	 * Library entries the classpath container exposes; null until addCpContainer or
	 * initializeFromXml fills it, in which case the serializer writes an empty library list.
	 */
	IClasspathEntry[] requiredLibraries;
	/**
	 * Paths of libraries copied into the project; passed to the plug-in's copy routine and filled
	 * from the copied attribute on load, it decides the copied attribute on save and which files
	 * removeLibFiles deletes.
	 */
	List copiedLibraries = new LinkedList();
	WebService webService;


	/**
	 * Event kind sent with the ModelChangeEvent when addClient is asked to fire one.
	 */
	public static final int EVENT_CLIENT_ADDED = 0;

	SimpleProjectManager(IJavaProject project,boolean addNature) {

		this.project = project;

	}

	/**
	 * Appends nature_id to the nature list when the project is open and lacks it, so natures {a,
	 * b} become {a, b, nature_id}; a closed project is left unchanged.
	 */
	protected void addNature(IJavaProject project,String nature_id) {
		IProject p	 = project.getProject();

		if (p.isOpen()) {
			try {
				if (!p.hasNature (nature_id)) {
					IProjectDescription d = p.getDescription();

					String[] ids = d.getNatureIds();
					String[] new_ids = new String[ids.length + 1];

					System.arraycopy (ids, 0, new_ids, 0, ids.length);

					new_ids[ids.length] = nature_id;
					d.setNatureIds (new_ids);

					p.setDescription (d, null);
				}
			} catch (CoreException e) {
			}
		}
	}

	/**
	 * Rebuilds the nature list without nature_id in an array one shorter than the old one, so {a,
	 * nature_id, b} becomes {a, b}. pm must not be null, as it is reported to after the
	 * description is set.
	 */
	protected void removeNature(IJavaProject project,String nature_id,IProgressMonitor pm) {

		IProject p	 = project.getProject();

		if (p.isOpen()) {
			try {
				if (p.hasNature (nature_id)) {
					IProjectDescription d = p.getDescription();

					String[] ids = d.getNatureIds();
					String[] new_ids = new String[ids.length - 1];
					int k = 0;

					for (int i=0;i<ids.length;i++) {
						if (ids[i].compareTo(nature_id)!=0) { // if not matching... copy
							new_ids[k++] = ids[i];
						}
					}


					d.setNatureIds (new_ids);

					p.setDescription(d, pm);
					pm.worked(1);
				}
			} catch (CoreException e) {
			}
		}
	}


	/**
	 * Writes the whole state as one pretty-printed XML document: the library list first, then the
	 * web service element if one is set, then one element per client in the map's iteration order.
	 */
	public void xmlSerialize(OutputStream out) throws JDOMException,
			IOException {
		Element root = new Element(XML_ROOT_ELEM_TAG);
		Document doc = new Document(root);

		xmlSerializeRequiredLibs(root);
		if(webService!=null){
			root.addContent(webService.xmlPartSerialize());
		}
		Set keys = clients.keySet();
		Iterator i = keys.iterator();
		while (i.hasNext()) {
			Object name = i.next();
			WebServiceClient c = (WebServiceClient) clients.get(name);
			root.addContent(c.xmlPartSerialize());

		}
		XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
		outputter.output(doc, out);

	}

	/**
	 * Each library becomes a path element holding the OS-specific path text, with exported written
	 * as true and copied true only when the same IPath is in copiedLibraries; the wrapper element
	 * is added even when requiredLibraries is null, so the reader finds it.
	 */
	private void xmlSerializeRequiredLibs(Element root) {
		Element r = new Element(XML_REQUIRED_LIBS_TAG);
		if (requiredLibraries != null) {
			for (int i = 0; i < requiredLibraries.length; i++) {
				Element c = new Element(XML_REQUIRED_LIB_PATH_TAG);

				c.setText(requiredLibraries[i].getPath().toOSString());
				c.setAttribute("exported", "true");
				if (copiedLibraries.contains(requiredLibraries[i].getPath())) {
					c.setAttribute("copied", "true");
				} else {
					c.setAttribute("copied", "false");
				}
				r.addContent(c);

			}

		}
		root.addContent(r);

	}

	/**
	 * Rebuilds state from a document written by xmlSerialize. Libraries are read first; a web
	 * service element creates a new WebService, and each client element creates a WebServiceClient
	 * that is added without firing change events, replacing any client already stored under that
	 * name.
	 */
	public void initializeFromXml(InputStream in) throws JDOMException,
			IOException {
		SAXBuilder docBuilder = new SAXBuilder(false);
		// do not resolve external entities
		docBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc;

		doc = docBuilder.build(in);
		Element root = doc.getRootElement();

		initialiseRequiredLibsFromXml(root);
		Element ws = root.getChild(WebService.XML_ROOT_NAME);
		if(ws!=null){
			webService = new WebService(this);
			webService.xmlPartInitialize(ws);
		}

		// This local list shadows the clients field; the field receives the clients only through
		// addClient.
		List clients = root.getChildren(WebServiceClient.XML_CLIENT_TAG);
		Iterator i = clients.iterator();
		while (i.hasNext()) {
			WebServiceClient client = new WebServiceClient(this);
			client.xmlPartInitialize((Element) i.next());
			addClient(client, false);
		}
		initialised = true;
	}

	/**
	 * The reader looks up the same constants as the writer, so changing a tag would leave
	 * previously written files without the element the reader expects.
	 */
	private static final String XML_REQUIRED_LIBS_TAG = "libriaries";
	private static final String XML_REQUIRED_LIB_PATH_TAG = "path";

	/**
	 * Expects the libraries element to exist and every path element to carry both exported and
	 * copied attributes, as xmlSerializeRequiredLibs writes them; entries keep document order, and
	 * copied paths are appended to copiedLibraries without clearing earlier ones.
	 */
	private void initialiseRequiredLibsFromXml(Element root) {
		Element r = root.getChild(XML_REQUIRED_LIBS_TAG);
		List children = r.getChildren(XML_REQUIRED_LIB_PATH_TAG);
		requiredLibraries = new IClasspathEntry[children.size()];
		int j = 0;
		Iterator i = children.iterator();

		while (i.hasNext()) {
			Element lib = (Element) i.next();
			boolean isExported = false;
			if (lib.getAttributeValue("exported").compareTo("true") == 0) {
				isExported = true;
			}
			IPath jar = new Path(lib.getText());
			if (lib.getAttributeValue("copied").compareTo("true") == 0) {
				copiedLibraries.add(jar);
			}
			requiredLibraries[j++] = JavaCore.newLibraryEntry(jar, null, null,
					isExported);

		}
	}

	public IJavaProject getProject() {
		return project;
	}

	/**
	 * Stores the client under its current name and makes this manager its parent; the event is
	 * fired only on request, which initializeFromXml declines while loading.
	 */
	public void addClient(WebServiceClient newclient,boolean fireChangeEvent) {

		clients.put(newclient.getName(), newclient);
		newclient.setParent(this);
		if(fireChangeEvent){
			fireChangeEvent(new ModelChangeEvent(newclient,EVENT_CLIENT_ADDED));
		}

	}


	private static final String XML_ROOT_ELEM_TAG = "webservice_clients";

	/**
	 * Libraries are copied before addCpContainer because getLibPaths then returns paths inside the
	 * project's library folder, and the flag is set last so a CoreException or IOException along
	 * the way leaves it unset.
	 */
	public void initialiseProject() throws CoreException, IOException {

		addNature(project,WebServicesPlugin.CLIENT_NATURE_ID);

		IProject proj = project.getProject();
		IFolder f = proj.getFolder(PROJECT_DATA_DIR_NAME);

		if (!f.exists()) {

			f.create(false, true, null);
		}

		if (PluginPrefs.getDefault().libsNeedCopy()) {
			copyLibsToProject();
		}
		addCpContainer();

		initialised = true;

	}

	/**
	 * Undoes initialiseProject: unregisters from Model, removes the nature and the container
	 * entry, deletes the data folder and, when deleteLibs is set, each copied library file. Work
	 * is planned as 3 plus one per copied library, so 2 copied jars give 5; pm must not be null.
	 */
	public void removeWsDataFromProject(boolean deleteLibs,IProgressMonitor pm) throws CoreException {

		if (initialised) {
			int n = 3 + copiedLibraries.size();
			pm.beginTask("Removing plug-in data from project", n);
			Model.getDefault().removeProjectManager(this);

			removeNature(project,WebServicesPlugin.CLIENT_NATURE_ID,pm);

			removeRequiredClassPathEntries(pm);

			IProject proj = project.getProject();
			IFolder wsdata = proj
					.getFolder(PROJECT_DATA_DIR_NAME);
			if (wsdata.exists()) {
				wsdata.delete(false, false, pm);
			}
			if (deleteLibs) {
				removeLibFiles(pm);
			}
			initialised = false;
		}

	}

	public IFolder getProjectDataDir() {

		return project.getProject()
				.getFolder(PROJECT_DATA_DIR_NAME);

	}

	/**
	 * Only the candidate is trimmed, so " abc " collides with a stored "abc".
	 */
	public boolean isNameReserved(String clientName) {

		return clients.containsKey(clientName.trim());
	}

	/**
	 * Runs the copy as one workspace operation scoped to the project with AVOID_UPDATE, so change
	 * notifications are held back while it runs; an IOException from the copy is wrapped in a
	 * CoreException carrying the plug-in id.
	 */
	private void copyLibsToProject() throws CoreException, IOException {

		IWorkspaceRunnable copyTask = new IWorkspaceRunnable() {

			public void run(IProgressMonitor m) throws CoreException {
				// Destination is a workspace path built from the preference, so project /proj with
				// folder lib gives /proj/lib; the folder is created with force when missing.
				IPath projPath = project.getProject().getFullPath();
				IPath folderPath = projPath.append(PluginPrefs.getDefault()
						.getLibDestinationFolder());
				IFolder folder = ResourcesPlugin.getWorkspace().getRoot()
						.getFolder(folderPath);

				if (!folder.exists()) {
					folder.create(true, true, null);
				}

				try {
					WebServicesPlugin.getDefault().copyLibsToFolder(
							folderPath,
							true,
							copiedLibraries);
				} catch (IOException e) {
					String id = WebServicesPlugin.ID;
					throw new CoreException(new Status(Status.ERROR, id,
							0, e.getMessage(), e));
				}

			}
		};

		ResourcesPlugin.getWorkspace().run(copyTask, project.getProject(),
				IWorkspace.AVOID_UPDATE, null);

	}

	/**
	 * Stores the library entries not already on the resolved classpath, binds a WsLibsCpContainer
	 * for them to PATH/default for this project, and appends an exported container entry to the
	 * raw classpath unless one with that path is there. With no missing libraries nothing is bound
	 * or appended.
	 */
	private void addCpContainer() throws CoreException {
		List entries = getRequiredClasspathEntries();
		requiredLibraries = new IClasspathEntry[entries.size()];
		int k = 0;
		Iterator i = entries.iterator();
		while (i.hasNext()) {
			requiredLibraries[k++] = (IClasspathEntry) i.next();
		}
		IPath containerPath = new Path(WsLibsCpContainer.PATH
				+ "/default");

		if (requiredLibraries.length > 0) {
			IClasspathContainer cp = new WsLibsCpContainer(getRequiredLibs());
			JavaCore.setClasspathContainer(containerPath,
					new IJavaProject[] { project },
					new IClasspathContainer[] { cp }, null);
			if (!hasCpContainer(containerPath)) { // Don't change the class path
				// if it already has the container

				IClasspathEntry container = JavaCore.newContainerEntry(
						containerPath, true);
				IClasspathEntry[] cpe = project.getRawClasspath();
				IClasspathEntry[] cpe2 = new IClasspathEntry[cpe.length + 1];
				System.arraycopy(cpe, 0, cpe2, 0, cpe.length);
				cpe2[cpe.length] = container;

				project.setRawClasspath(cpe2, null);
			}
		}
	}

	/**
	 * Only container entries of the raw classpath are checked, for an exact path match.
	 */
	private boolean hasCpContainer(IPath path) throws JavaModelException {
		IClasspathEntry[] cpe = project.getRawClasspath();

		for (int i = 0; i < cpe.length; i++) {
			if (cpe[i].getEntryKind() == IClasspathEntry.CPE_CONTAINER) {
				if (cpe[i].getPath().equals(path)) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * A jar is skipped when it already appears on the resolved classpath, so libraries the project
	 * has are not added twice.
	 */
	private List getRequiredClasspathEntries() {
		IPath[] entries = getLibPaths();
		List out = new LinkedList();

		for (int i = 0; i < entries.length; i++) {
			IPath jar = entries[i];
			if (!classpathContains(jar)) {

				IClasspathEntry entry = JavaCore.newLibraryEntry(jar, null,
						null, false);

				out.add(entry);
			}
		}
		return out;
	}

	public IClasspathEntry[] getRequiredLibs() {
		return requiredLibraries;
	}

	/**
	 * With copying enabled, paths are file-system locations in the project's library folder,
	 * client libraries first and then server ones: 2 client and 3 server names give 5 paths,
	 * indices 0-1 client and 2-4 server. Otherwise the configured client library paths are
	 * returned as they are.
	 */
	private IPath[] getLibPaths() {
		PluginPrefs prefs = PluginPrefs.getDefault();
		IPath paths[];
		if (prefs.libsNeedCopy()) {
			paths = new IPath[WebServicesPlugin.REQUIRED_CLIENT_LIBS.length
					+ WebServicesPlugin.REQUIRED_SERVER_LIBS.length];
			String[] libs = WebServicesPlugin.REQUIRED_CLIENT_LIBS;
			IPath libFolder = project.getProject().getLocation().append(
					prefs.getLibDestinationFolder());

			int j = 0;
			for (int k = 0; k < 2; k++) {
				for (int i = 0; i < libs.length; i++) {

					paths[j++] = libFolder.append(libs[i]);

				}
				// On the second run the list goes from client libs to server
				// libs:
				libs = WebServicesPlugin.REQUIRED_SERVER_LIBS;
			}

			return paths;
		} else {
			paths = prefs.getClientLibPaths();
			return paths;
		}

	}

	/**
	 * isPrefixOf also matches the jar path itself; passing true skips entries that cannot be
	 * resolved, and if the classpath cannot be read at all the library counts as missing.
	 */
	private boolean classpathContains(IPath jarpath) {
		try {
			IClasspathEntry[] cp = project.getResolvedClasspath(true);

			for (int i = 0; i < cp.length; i++) {
				IClasspathEntry entry = cp[i];
				if (jarpath.isPrefixOf(entry.getPath())) {
					return true;
				}
			}
			return false;
		} catch (JavaModelException e) {
			return false;
		}
	}

	/**
	 * Removes only the first container entry whose first segment is WsLibsCpContainer.PATH by
	 * copying around the gap: with 4 entries and the match at index 1, index 0 is copied, then
	 * indices 2-3 move to 1-2; n is 0 when the match is last.
	 */
	private void removeRequiredClassPathEntries(IProgressMonitor pm) {
		try {
			IClasspathEntry[] cp = project.getRawClasspath();
			for (int i = 0; i < cp.length; i++) {
				if (cp[i].getEntryKind() == IClasspathEntry.CPE_CONTAINER) {
					IClasspathEntry c = cp[i];
					if (c.getPath().segment(0).equals(
							WsLibsCpContainer.PATH)) {
						IClasspathEntry[] cp2 = new IClasspathEntry[cp.length - 1];
						System.arraycopy(cp, 0, cp2, 0, i);
						int n = cp.length - (i + 1);
						if (n > 0) {
							System.arraycopy(cp, i + 1, cp2, i, n);
						}
						project.setRawClasspath(cp2, pm);
						return;
					}
				}
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps each stored location back to a workspace file; locations with no workspace file give
	 * null and are skipped, but still count one unit so the total planned in
	 * removeWsDataFromProject is reached.
	 */
	private void removeLibFiles(IProgressMonitor pm) throws CoreException {
		IWorkspaceRoot wr = ResourcesPlugin.getWorkspace().getRoot();
		pm.subTask("Removing previously copied to project library files.");

		Iterator i = copiedLibraries.iterator();
		while (i.hasNext()) {
			IPath p = (IPath) i.next();
			IFile f = wr.getFileForLocation(p);
			if (f != null) {
				f.delete(false, false, pm);
			}
			pm.worked(1);

		}

	}

	public boolean isInitialised() {

		return initialised;
	}

	public Collection getClients() {

		return clients.values();
	}

	/**
	 * Deletes the client's stored data before dropping it from the map, and returns true when no
	 * clients remain.
	 */
	public boolean removeClient(WebServiceClient client,IProgressMonitor monitor)
			throws CoreException {
		client.removePersistentData(monitor);
		clients.remove(client.getName());

		if (this.clients.size() == 0) { // this was the only client remaining in
			// this project
			return true;
		}
		return false;

	}

	/**
	 * Drops the client by name without touching its stored data.
	 */
	public void removeCorruptedClient(WebServiceClient client) {
		clients.remove(client.getName());

	}

	public String getProjectName() {
		return project.getProject().getName();
	}

	public boolean contains(IResource res) {
		if (getClientFor(res) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the first client, in the map's iteration order, whose contains accepts the resource,
	 * or null if none does.
	 */
	public WebServiceClient getClientFor(IResource res) {

		Collection c = clients.values();
		Iterator i = c.iterator();

		while (i.hasNext()) {
			WebServiceClient client = (WebServiceClient) i.next();
			if (client.contains(res)) {
				return client;
			}

		}
		return null;
	}

	public boolean contains(WebServiceClient client) {

		if (clients.get(client.getName()) != null) {
			return true;
		}
		return false;

	}

	/**
	 * The parent is the shared Model instance rather than a stored field.
	 */
	public IWebServiceModelElement getParent() {

		return Model.getDefault();

	}

	public IType getWebServiceClass() {

		if (webService!=null) {
	         return webService.getImplementationClass();
		}
		return null;
	}

	/**
	 * File-system location of the same folder that getProjectDataDir returns as a workspace
	 * resource.
	 */
	public IPath getTempLocation() {
		return project.getProject().getLocation()
		.append(PROJECT_DATA_DIR_NAME);
	}

	public void setWebServiceData(WebService ws) {

		this.webService=ws;
	}

	public WebService getWebServiceData() {
		return webService;
	}

	/**
	 * The output path starts with the project segment: a single segment means the output is the
	 * project root, returned without caching; otherwise /proj/bin resolves to folder bin, which is
	 * cached. On CoreException the cached value, possibly null, is returned.
	 */
	public IContainer getBinContainer() {
		try {
			if (binContainer == null) {
				IPath output = project.getOutputLocation();
				if (output.segmentCount() == 1) {
					// bin container is project itself:
					return project.getProject();
				} else {
					IPath loc = project.getOutputLocation()
							.removeFirstSegments(1);
					binContainer = project.getProject().getFolder(loc);
				}
			}
		} catch (CoreException e) {
		}
		return binContainer;

	}

	/**
	 * True when a web service or at least one client is held; libraries alone do not count.
	 */
	public boolean hasAnyPluginData() {
		if(webService==null && clients.size()==0){
			return false;
		}
		return true;
	}

}
