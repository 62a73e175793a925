package org.selsavik.webservices.model;

import java.io.IOException;
import java.util.Collection;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.selsavik.webservices.IXmlSerializable;

/**
 * Represents a a Java project having web service functionality managed by this plugin.
 * For each project there is one and only one corresponding project manager.
 *
 */
public interface IProjectManager extends IXmlSerializable, IWebServiceModelElement {


	/**
	 * Name of the per-project folder that holds the persisted plugin data for that project.
	 */
	static final String PROJECT_DATA_DIR_NAME = ".wsdata"; //$NON-NLS-1$

	/**
	 * Returns the Java project managed by this WebService manager.
	 * @return returns an IJavaProject object related to the corresponding Eclipse project
	 */
	public IJavaProject getProject();

	/**
	 * Adds a web service client to the project
	 * 
	 */
	public void addClient(WebServiceClient client, boolean doBuild);

	/**
	 * @return true when the given string is the name of a web service name and cannot be used again
	 */
	public boolean isNameReserved(String string);

	/**
	 * Declared to throw on workspace or file errors, so callers must handle CoreException and
	 * IOException.
	 */
	public void initialiseProject() throws CoreException, IOException;

	/**
	 * The meaning of the flag is left to each implementation.
	 */
	public void removeWsDataFromProject(boolean flag,
			IProgressMonitor monitor) throws CoreException;

	/**
	 * Returns the folder named by PROJECT_DATA_DIR_NAME inside the project.
	 */
	public IFolder getProjectDataDir();

	public boolean isInitialised();

	/**
	 * Removes a web service client from the list & project
	 */
	public boolean removeClient(WebServiceClient client, IProgressMonitor monitor) throws CoreException;

	/**
	 * Notifies the project manager that one of the monitored files of the given client got lost.
	 * @param wsc the affected client
	 */
	public void removeCorruptedClient(WebServiceClient wsc);

	/**
	 * @return the project name of the underlying project managed by this project manager
	 */
	public String getProjectName();

	/**
	 * Checks if the given resource is managed by this project manager (e.g. is part of this project)
	 * @param res the resource
	 * @return true if the given resource is managed by this project manager
	 */
	public boolean contains(IResource res);

	/**
	 * Returns the web service client that contains the given resource.
	 * @param res the resource from which the client will be retrieved
	 * @return the client containing the resource
	 */
	public WebServiceClient getClientFor(IResource res);

	/**
	 * Returns a collection of all web service clients within this project.
	 * @return a Collection object
	 */
	public Collection getClients();

	/**
	 * Checks if the given web service client is contained within this manager
	 * @param client the client to be checked
	 * @return true when the given client is contained within this manager
	 */
	public boolean contains(WebServiceClient client);

	/**
	 * @return an array with all required libraries for this manager
	 */
	public IClasspathEntry[] getRequiredLibs();

	/**
	 * Returns the Java type of the web service managed by this project manager
	 * @return the type object
	 */
	public IType getWebServiceClass();

	/**
	 * Returns the web service data object of this project
	 * @return the web service data object
	 */
	public WebService getWebServiceData();
	
	/**
	 * @return the file system location used as temporary location for this project
	 */
	public IPath getTempLocation();

	/**
	 * Sets the web service data of this project
	 */
	public void setWebServiceData(WebService service);

	/**
	 * Returns the container that holds the project's build output.
	 */
	public IContainer getBinContainer();

	/**
	 * @return true when at least one of the persistence files for plugin related data is available
	 */
	public boolean hasAnyPluginData();




}
