/*
 * Models one exported web service: the Java class behind it, the methods it exposes, the libraries
 * to copy to the server, its deployment server, optional UDDI data, and the deployment and
 * undeployment descriptors held as JDOM elements. xmlPartSerialize writes all of this under a
 * "webservice" element, and xmlPartInitialize reads the same layout back, rebuilding the class and
 * method references from JDT handle identifiers. undeploy writes the undeployment descriptor and
 * an Ant build file into the project data directory, runs the build so an axis-admin task sends
 * the descriptor to the server's AdminService, then deletes both files and clears the deployed
 * flag. Serialization expects both descriptors, the library list and the server to be set
 * beforehand.
 */
package org.selsavik.webservices.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.selsavik.webservices.IXmlPartSerializable;
import org.selsavik.webservices.tools.AxisTomcatBuildFileGenerator;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class WebService extends WebServiceModelElement  implements IXmlPartSerializable
{
	public static final String XML_ROOT_NAME = "webservice"; //$NON-NLS-1$
	public static final String XML_DEPLOYMENT_TAG = "deployment"; //$NON-NLS-1$
	public static final String XML_UNDEPLOYMENT_TAG = "undeployment"; //$NON-NLS-1$
	
	String name;		// the service's name
	IProjectManager owner;    // the project manager owning this service 

	IType ws_class;      // reference to the java WebService class 
	IMethod[] exportedMethods;
	
	IPath[] libsToDeploy;
	
	// full deployment and undeployment descriptors
	Element deploy_wsdd;
	Element undeploy_wsdd;
	
	// deployment information
	DeploymentServer server; 
	boolean isDeployed = false;
		
	ServiceUDDIData uddi_data;
    
    String description = ""; //$NON-NLS-1$
	
	/**
	 * Copies methodList into the array in iteration order; each element must be an IMethod or the
	 * cast fails. libsToDeploy stays null until setLibsToDeploy is called.
	 */
	public WebService(IProjectManager owner, String name, IType ws_class, List methodList)
	{
		this.owner = owner;
		this.ws_class = ws_class;
		this.exportedMethods = new IMethod[methodList.size()];
		this.name = name;
		
		int k=0;
		Iterator i = methodList.iterator();
		while(i.hasNext()) {
			IMethod m = (IMethod) i.next();
			this.exportedMethods[k++] = m;
		}
	}
	
	// Constructor to match creation from XML part initialization
	public WebService(IProjectManager owner)
	{
		// Every other field keeps its default here; xmlPartInitialize is expected to fill them in
		// from a saved element.
		this.owner = owner;
	}

	@Override
	public IWebServiceModelElement getParent() { return owner; }

	public File saveDeploymentFile(IPath dirLocation) throws IOException
	{
		IPath location = dirLocation.append("deploy.wsdd"); //$NON-NLS-1$
		return saveXmlElement(deploy_wsdd, location);
	}

	public File saveUndeploymentFile(IPath dirLocation) throws IOException
	{
		IPath location = dirLocation.append("undeploy.wsdd"); //$NON-NLS-1$
		return saveXmlElement(undeploy_wsdd, location);
	}
	
	/**
	 * Writes the element pretty-printed, replacing any existing file.
	 */
	private File saveXmlElement(Element elem, IPath location) throws IOException
	{
		File file = location.toFile(); 
		// FileOutputStream truncates any existing file. The close sits in finally so the stream is
		// released even when output throws.
		OutputStream out = new FileOutputStream(file);
		
		XMLOutputter xmlout = new XMLOutputter(Format.getPrettyFormat());
		
		try {
			xmlout.output(elem, out);
		} finally {
			out.close();
		}

		return file;
	}
	
	public void undeploy() throws IOException, CoreException
	{
		IPath dir = owner.getProjectDataDir().getLocation();		
		
		// generate the undeployment descriptor
		File f = saveUndeploymentFile(dir);
		
		IPath bf = dir.append("build.xml"); //$NON-NLS-1$
		UndeploymentBuildFile buildFile = new UndeploymentBuildFile(bf, this, f.getAbsolutePath()); 
		buildFile.generate();
		// The descriptor and build file are deleted only after run returns; if it throws, both
		// stay on disk and isDeployed remains true.
		buildFile.run(null, null);
		
		f.delete();
		buildFile.delete();
		
		isDeployed = false;
	}
	
	public void setDeploymentXml(Element deploymentXml)
	{
		deploy_wsdd = deploymentXml;
	}

	public void setUndeploymentXml(Element undeploymentXml)
	{
		undeploy_wsdd = undeploymentXml;
	}

	@Override
	public Element xmlPartSerialize() throws JDOMException {
		
		// Clones are added because a JDOM element can have only one parent. After
		// xmlPartInitialize the descriptors are still attached to the loaded root, so adding the
		// originals to the new root would be rejected.
		Element deploy_copy =	(Element) deploy_wsdd.clone();
		Element undeploy_copy = (Element) undeploy_wsdd.clone();
		
		Element root = new Element(XML_ROOT_NAME);
		
		root.setAttribute("name", name ); //$NON-NLS-1$
		root.setAttribute("deployed", isDeployed ? "true" : "false"); //$NON-NLS-2$ //$NON-NLS-1$
		// The namespace URI is saved because the descriptor children are looked up in that
		// namespace when reading back, not in the default one.
		root.setAttribute("deployment_ns", deploy_copy.getNamespaceURI() ); //$NON-NLS-1$
		
		// class
		Element classElem = new Element("class"); //$NON-NLS-1$
		// The handle identifier is a string that JavaCore.create turns back into the same Java
		// element reference.
		classElem.setAttribute("id", ws_class.getHandleIdentifier()); //$NON-NLS-1$
		root.addContent(classElem);
		
        //description
        Element desc = new Element("description"); //$NON-NLS-1$
        desc.setText(description);
        root.addContent(desc);

        //uddi data
        if(uddi_data != null)
        {
            // The UDDI child is written only when data exists; reading treats its absence as no
            // UDDI data.
            Element publish = uddi_data.xmlPartSerialize();
            root.addContent(publish);
        }

        
		// methods
		Element methods = new Element("methods");
		// Methods are written in array order, and xmlPartInitialize rebuilds the array in that
		// same order.
		for(int i=0; i<exportedMethods.length; i++)
		{
			Element m = new Element("method");
			m.setAttribute("id", exportedMethods[i].getHandleIdentifier());
			methods.addContent(m);
		}
		root.addContent(methods);
		
		// libraries to be deployed to the server
		Element libs = new Element("libraries");
		for(int i=0; i<libsToDeploy.length; i++)
		{
			Element l = new Element("library");
			l.setAttribute("path", libsToDeploy[i].toString());
			libs.addContent(l);
		}
		root.addContent(libs);
		
		
		// server
		root.addContent(server.xmlPartSerialize());
		
		root.addContent(deploy_copy);
		root.addContent(undeploy_copy);
		return root;
	}

	@Override
	public void xmlPartInitialize(Element root) throws JDOMException {
		name = root.getAttributeValue("name"); //$NON-NLS-1$
		// Any value other than exactly "true", for example "True", reads back as not deployed.
		if(root.getAttributeValue("deployed").equals("true")) isDeployed = true; //$NON-NLS-2$ //$NON-NLS-1$
		else isDeployed = false;

		// class
		Element classElem = root.getChild("class"); //$NON-NLS-1$
		ws_class = (IType) JavaCore.create(classElem.getAttributeValue("id")); //$NON-NLS-1$
		
		
        // description
        description = root.getChild("description").getText(); //$NON-NLS-1$
        
        // uddi data publication
        Element publish = root.getChild(ServiceUDDIData.XML_ROOT_TAG); //$NON-NLS-1$
        if(publish != null)
        {
            uddi_data = new ServiceUDDIData(this);
            uddi_data.xmlPartInitialize(publish);
        }
        
        
        
		// methods
		Element methodsElem = root.getChild("methods"); //$NON-NLS-1$
		// getChildren returns every child element whatever its name, so each child is read as a
		// method handle.
		List methods = methodsElem.getChildren();
		int n = methods.size();
		exportedMethods = new IMethod[n];
		int k=0;
		
		Iterator i = methods.iterator();
		while(i.hasNext()) {
			Element method = (Element) i.next();
			exportedMethods[k++] = (IMethod) JavaCore.create(method.getAttributeValue("id"));
		}
		
		// libraries to be deployed to the server
		Element libsElem = root.getChild("libraries");
		List libs = libsElem.getChildren();
		n = libs.size();
		libsToDeploy = new IPath[n];
		k=0;
		
		Iterator libsIt = libs.iterator();
		while(libsIt.hasNext()) {
			Element library = (Element) libsIt.next();
			libsToDeploy[k++] = new Path(library.getAttributeValue("path"));
		}
		
		// server
		server = new DeploymentServer();
		// The server child is found by the root name DeploymentServer reports for itself, so a
		// fresh instance is created before the lookup.
		server.xmlPartInitialize(root.getChild(server.getXmlRootNameForSerialization()));
		
		Namespace ns = Namespace.getNamespace(root.getAttributeValue("deployment_ns")); //$NON-NLS-1$
		// These references stay attached to the passed-in root, which is why xmlPartSerialize
		// clones them.
		deploy_wsdd = root.getChild(XML_DEPLOYMENT_TAG, ns);
		undeploy_wsdd = root.getChild(XML_UNDEPLOYMENT_TAG, ns);
	}

	
	@Override
	public String getXmlRootNameForSerialization() {
		return XML_ROOT_NAME;
	}
	
	
	public IType getImplementationClass()
	{
		return ws_class;
	}
	
	public void setServer(DeploymentServer server)
	{
		this.server = server;
	}
	
	public Object[] getMethods()
	{
		// Returns the internal array itself, so changes made by a caller change this service's
		// method list.
		return exportedMethods;
	}
	
	public DeploymentServer getServer()
	{
		return server;
	}

	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}

	public Element getDeploymentXml()
	{
		return deploy_wsdd;
	}
	public Element getUndeploymentXml()
	{
		return undeploy_wsdd;
	}	
	
	public void setDeployed(boolean state) { isDeployed = state; }
	
	public boolean isDeployed() { return isDeployed; }
	
	public ServiceUDDIData getUDDIData() { return uddi_data; }
	
	public void setUDDIData(ServiceUDDIData uddiData) 
    {
        this.uddi_data = uddiData;
        // Sets the back-reference so the UDDI data points at this service, as xmlPartInitialize
        // does through the constructor.
        if(uddiData != null)
            uddiData.setService(this);
    }

	/**
     * @param description The description to set.
     */
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    /**
     * @return Returns the description.
     */
    public String getDescription()
    {
        return description;
    }
    
    // Builds an ant build script that runs an <axis-admin> task to undeploy the webservice
	private class UndeploymentBuildFile extends AxisTomcatBuildFileGenerator
	{
		private WebService webservice;
		String xml_file;
		 
		protected UndeploymentBuildFile(IPath buildFilePath, WebService webservice, String xml_file)
		{
			super(buildFilePath);
			this.webservice = webservice;
			this.xml_file = xml_file;
			// The default target name must match the target created in addTargets so that running
			// the file performs the undeployment.
			defaultTarget = "undeployment";
		}
		 
		@Override
		protected void addTargets(List contents)
		{
			Element target = newTarget(defaultTarget);
			
			Element admin = new Element(AXISADMIN_TASKNAME);
			// failonerror makes the Ant run fail when the admin call fails, so undeploy throws
			// instead of clearing isDeployed.
			admin.setAttribute("failonerror", "true");
			// The admin task posts to the AdminService path appended to the server's web
			// application URL.
			admin.setAttribute("url", webservice.getServer().calcWebAppURL().concat("/services/AdminService"));
			admin.setAttribute("xmlfile", xml_file);
			target.addContent(admin);

			contents.add(target);
		}
	}

	public String getWsdlURL()
	{
		// The WSDL address is the service address with the query "?wsdl" appended.
		return server.calcServiceURL(name).concat("?wsdl");
	}
	public String getServiceURL()
	{
		return server.calcServiceURL(name);
	}
	
	public void setLibsToDeploy(List libsToCopy)
	{
		// The array is sized to the list, and each list element must be an IClasspathEntry.
		libsToDeploy = new Path[libsToCopy.size()];
		int k=0;
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		Iterator i = libsToCopy.iterator();
		while(i.hasNext()) {
			IClasspathEntry e = (IClasspathEntry) i.next();
			// The entry path is first read as a workspace-relative file. If that file exists, its
			// file-system location is stored. Otherwise the entry path is kept unchanged, as for a
			// jar outside the workspace.
			IFile jar = root.getFile(e.getPath());
			IPath jarpath;
			
			if(jar.exists()) jarpath = jar.getLocation();
			else jarpath = e.getPath();
			
			libsToDeploy[k++] = jarpath;
		}
	}
	
	public IPath[] getLibsToDeploy()
	{
		// Returns the internal array, which is null until setLibsToDeploy or xmlPartInitialize has
		// run.
		return libsToDeploy;
	}
}
