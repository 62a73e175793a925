package org.selsavik.webservices.model;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.wsdl.WSDLException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.selsavik.webservices.IXmlPartSerializable;
import org.selsavik.webservices.WebServicesException;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.wsdl.GenerateClientSourcesCommand;
import org.jdom.Element;
import org.jdom.JDOMException;

public class WebServiceClient extends WebServiceModelElement
	implements IXmlPartSerializable, IResourceDeltaVisitor, IResourceOwner
{
	public static final QualifiedName GENERATED_PROPERTY =
	  new QualifiedName(WebServicesPlugin.ID, "generated");
    public static final String XML_CLIENT_TAG = "client";
	private IProjectManager  projectManager;
	private String	       packageNSmapping;
	private String 		   name;
	private IContainer 	   destFolder;
	
	private boolean destFolderRemoved = false;
	
	private WebServiceReference wsdl_location;
	/* has the user setup a wsdl for this package? */
	private boolean needImportWsdl = true;
	
	private boolean resourcesRegistered = false;
	
	
	private Map generatedFiles = new Hashtable();
	private Map generatedFolders = new Hashtable();
	
	/** List(IPackageFragment). Derived from generatedFiles.
	 */
	private List generatedPackages = new LinkedList();
	
	/** <code>true</code> iff contents of the destFolder has recently changed and
	 * needs to be refreshed with the client source code generator. */
	private boolean filesChanged = false;


	/**
	 * Create a new WebServiceClient.
	 * 
	 * @param name the client name (surrounding whitespace is trimmed)
	 * @param manager the project manager that "owns" the client
	 */
	public WebServiceClient(String name, IProjectManager manager)
    {
		this.projectManager = manager;
		this.name = name.trim();
	}
	
	/** Blank constructor. Used by deserialization methods.
	 * 
	 * @param manager the project manager that "owns" the client
	 */
	WebServiceClient(IProjectManager manager)
	{
		this.projectManager = manager;
    }
	
	
	public void generateSources(IProgressMonitor monitor)
		throws CoreException, IOException, WSDLException, WebServicesException
	{
		// Every path below depends on a local wsdl copy; without one the method throws before
		// touching registrations, so a failed call leaves the resource monitor state unchanged.
		if (wsdl_location.hasLocalCopy())
		{
    		IPath wsdlFile = wsdl_location.getLocalCopyLocation();

			/* Stop monitoring resources while generating */
    		if (resourcesRegistered)
    		{
    		    // Generation deletes and rewrites files under destFolder; unregistering first
    		    // keeps the resource monitor from reporting those writes back to this client as
    		    // user changes or removals.
    		    unregisterOwnedResources();
    		}
    		
    		String[] namespaces;
    
    		// A null package mapping passes null namespaces to the generator; the wsdl description
    		// is then neither needed nor parsed.
    		if (packageNSmapping == null)
    		{
    			/* No package -> do nothing */
    			namespaces = null;
    		}
    		else
    		{
    			/* If we have no wsdl description yet, then create it */
                if (getWsdlDescription() == null)
    			{
                    createWsdlDesc();
    			}
    			// The description is parsed lazily, so it can still be null here after a wsdl file
    			// change dropped it; the check above recreates it before namespaces are read.
    			namespaces = getWsdlDescription().getAllNamespaces();
    		}
    		
			// The generator writes a temporary build file into the project manager's temp location
			// and removes it again through delete() after the run.
			IPath buildTempName = projectManager.getTempLocation().append("build.xml");
			GenerateClientSourcesCommand wsdl2java=new GenerateClientSourcesCommand(buildTempName);
			wsdl2java.setup(destFolder.getLocation(), wsdlFile, namespaces, packageNSmapping);
    		
			if (monitor != null) monitor.subTask("Generating source code..." );
    
			wsdl2java.generate();
			wsdl2java.run(GenerateClientSourcesCommand.TARGET_NAME, null);
			wsdl2java.delete();
			
			if (monitor != null)
			{
    			monitor.worked(1);
                monitor.subTask("Updating workspace...");
			}
			
			/* refresh needed to detect file changes */
			generatedFiles.clear();
			generatedPackages.clear();
			generatedFolders.clear();
			// The plugin routes the refresh's resource deltas to this visitor only while it is
			// set; it must be reset to null afterwards so later workspace changes are not recorded
			// as generated files.
			WebServicesPlugin.getDefault().setAwaitingDeltaVisitor(this);
    		destFolder.refreshLocal(IResource.DEPTH_INFINITE, monitor);
			WebServicesPlugin.getDefault().setAwaitingDeltaVisitor(null);
			
			/* Search for packages we may have added without noticing */
			computeGeneratedPackages();
		
			// Registration happens only after generatedFolders is rebuilt by
			// computeGeneratedPackages, so folders found during this run are registered too.
			registerOwnedResources();
			
			// Cleared last, after a successful run; any exception above leaves filesChanged as it
			// was so a later call regenerates.
			this.filesChanged = false;
			
			if (monitor != null) monitor.worked(1);
    	}
		else
		{
		    throw new WebServicesException(this, "WsReference has no local copy");
        }
	}
	
    /** Creates the wsdl description field, and parses the local wsdl copy.
     * @throws WSDLException
     */
    public void createWsdlDesc()
        throws WSDLException, WebServicesException
    {
        wsdl_location.createWsdlDescription();
    }
	
	/**
	 * Get the name of the client. 
	 * 
	 * @return the name of this client.
	 */
	public String getName()
	{
		return this.name;
	}
	
	public void setDestFolder(IContainer folder)
	{
		this.destFolder = folder;
	}
	
//  ============================================================================
//	Getters/setters
    
//  ============================================================================
//  Wsdl File/ WebServiceReference

	public void setWsdlFilePath(IPath wsdlPath)
	{
	    // The new reference is not stored here; the constructor is passed this client and is
	    // expected to attach itself as wsdl_location.
	    new WebServiceReference(this, this.name, wsdlPath);
		this.needImportWsdl = false;
	}
	
	public IPath getWsdlFilePath()
	{
		return wsdl_location.getLocalCopyLocation();
	}
	
	public void setWsReference(WebServiceReference wsref)
	{
		this.wsdl_location = wsref;
		wsref.setOwner(this); 
	}
	
	public WebServiceReference getWsReference()
	{
		return wsdl_location;
	}
	
	public IWsdlDescription getWsdlDescription()
	{
		return wsdl_location.getWsdlDescription();
	}

	/**
	 * Saves the wsdl file into <code>destFolder</code> (or does nothing if
	 * we have no address).
	 * 
	 * @param destFolder
	 * @throws WebServicesException
	 */
	public void saveWsdl(IFolder destFolder)
		throws WebServicesException
	{
		// A reference without an address has nothing to cache, so no file is written.
		if (wsdl_location.getWsdlAddress() == null) return;
		
		String path = computeWsdlFileName(wsdl_location);
	
		wsdl_location.cacheWSDL(destFolder.getLocation().append(path));
	}
	
	/** Create a new copy of the wsdl reference (description not included),
	 *  with local wsdl file copy in the <code>destFolder</code> directory.
	 * 
	 * The name and wsdl address are copied from the source reference.
	 * Changing the attributes of the newly wsdl reference (and client) 
	 * will not affect the source reference, nor the other clients
	 * referencing it. 
	 * 
	 * @param ref global reference we want to use. 
	 * @param destFolder workspace folder where wsdl local copy will be stored
	 * @throws WebServicesException the wsdl reference has no wsdl data
	 * (has no local copy)
	 * @throws CoreException error while copying wsdl file in the workspace
	 * @throws IOException error while copying wsdl file in the workspace
	 */
	public void initFromGlobalReference(	
			WebServiceReference ref, 
			IFolder destFolder) 
	throws WebServicesException, CoreException, IOException
	{
		/* Create a local copy of the wsdl, and setup new WebServiceReference
		 * referencing it.
		 */
		if (!ref.hasLocalCopy())
		{
			throw new WebServicesException(this, 
					"WebServiceClient.setGlobalReference: Reference has no local wsdl copy.");
		}

		// A fresh reference is built from name and address only, so later edits to this client's
		// reference never reach the shared one.
		wsdl_location = new WebServiceReference(this, ref.getName(), ref.getWsdlAddress());
		
		String name = this.computeWsdlFileName(ref);
		// A full workspace path (project first), unlike saveWsdl, which uses the file system
		// location of the folder.
		IPath localPath = destFolder.getFullPath().append(name);
		ref.copyLocalWSDL(localPath);
		wsdl_location.setWsdlLocalCopy(localPath);
	}

	private String computeWsdlFileName(WebServiceReference ref)
	{
		char illegal_chars[] = {'.', ',', '\'', '\\', '"', '[', ']', '{', '}', '-', 
				'=', '+', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '<', '>',
				'?', '/', ';', ':', '|', '`', ' '};
		String n;

		// Underscores are doubled before illegal characters become single underscores, so the two
		// cannot collide: "a_b" gives "a__b" while "a.b" gives "a_b", each then ending in ".wsdl".
		n = ref.getName().replaceAll("_", "__");
		
		/* Now look for illegal characters */
		for (int i=0; i<illegal_chars.length; i++)
		{
			n = n.replace(illegal_chars[i], '_');
		}
		
		return n + ".wsdl";
	}
	
	
	
//  ============================================================================
	
	public void setDestPackage(String pkgname)
	{
		this.packageNSmapping = pkgname;
	}
	
	/* XML serialization */
	
	public void xmlPartInitialize(Element root)
		throws JDOMException
	{
		/* Client attributes */
		this.name = root.getAttributeValue("name");
	
		String state = root.getAttributeValue("files-changed");
		// Any value other than "true" or "false" is rejected; a missing attribute makes state null
		// and fails here with a NullPointerException.
		if (state.compareTo("true") == 0)
		{
			this.filesChanged = true;
		}
		else if (state.compareTo("false") == 0)
		{
			this.filesChanged = false;
		}
		else
		{
			throw new Error("Unknown value of attribute <files-changed>: " + state);
		}
		
		/* wsdl location */
		wsdl_location = new WebServiceReference();

		/* JDOM-specific stuff */
		String elem_name = wsdl_location.getXmlRootNameForSerialization();
		wsdl_location.xmlPartInitialize(root.getChild(elem_name));
		wsdl_location.setOwner(this);
		
		/* destination folder */
		IPath destFolderPath = 
			new Path(root.getChild("folder").getAttributeValue("path"));
	
		IWorkspaceRoot wr = WebServicesPlugin.getWorkspace().getRoot();
		IProject proj = projectManager.getProject().getProject();
		// The stored folder path is project relative (see xmlPartSerialize), so it is resolved
		// against the project location and mapped back to a workspace container.
		IPath dfp = proj.getLocation().append(destFolderPath);
		this.destFolder = wr.getContainerForLocation(dfp);
		
		/* package mapping */
		this.packageNSmapping = 
			root.getChild("map-to").getAttributeValue("package");

		/* generated files */
	
		List files = root.getChildren("file");
		Iterator i = files.iterator();
	
		while(i.hasNext())
		{
			Element e = (Element) i.next();			
			IPath p = new Path(e.getAttributeValue("path"));
			// Restored files start with a fresh state, so removal or change flags from before
			// serialization are not kept.
			this.generatedFiles.put(proj.getFile(p), new ResState());
		}
		
		computeGeneratedPackages();
		
		// Called at the end so registration covers the restored files and the folders
		// computeGeneratedPackages just derived from them.
		registerOwnedResources();
	}

	
	public Element xmlPartSerialize()
	throws JDOMException 
	{
		Element ret = new Element(XML_CLIENT_TAG);

		/* Name */
		ret.setAttribute("name", this.name);
		ret.setAttribute("files-changed", this.filesChanged ? "true" : "false");
		
		/* wsdl location */
		ret.addContent(wsdl_location.xmlPartSerialize());

		/* destination folder */
		Element df = new Element("folder");
		// Stored relative to the project so xmlPartInitialize can rebuild it against the project's
		// location.
		df.setAttribute("path", this.destFolder.getProjectRelativePath().toString());
		ret.addContent(df);

		/* package mapping */
		Element map = new Element("map-to");
		// No attribute for a null mapping; reading it back gives null again.
		if (this.packageNSmapping != null)
			map.setAttribute("package", this.packageNSmapping);
		ret.addContent(map);

		/* Generated files*/
		Iterator i = generatedFiles.keySet().iterator();

		while (i.hasNext())
		{
			IPath p = ((IFile) i.next()).getProjectRelativePath();
			Element file = new Element("file");
			file.setAttribute("path", p.toString());
			ret.addContent(file);
		}
		
		return ret;
	}


	public String getXmlRootNameForSerialization() 
	{
		return XML_CLIENT_TAG;
	}

	
/* 
 * Package fragments mapped to destFolder where compilation units lying in 
 * destfolder are considered as generated. */	
	
	private void computeGeneratedPackages()
	{
		// generatedFolders and generatedPackages are derived from generatedFiles, one entry per
		// distinct parent folder.
		Iterator i = this.generatedFiles.keySet().iterator();

		while (i.hasNext())
		{
			IFile f = (IFile) i.next();
			addPackageFor(f);
		}
	}
	
	/** Add the corresponding package fragment to the list of generated packages,
	 * 
	 * @param f
	 */
	private void addPackageFor(IFile f)
	{
		// Assumes the file's Java element has a package fragment as parent; the cast fails
		// otherwise.
		IPackageFragment e = 
			(IPackageFragment) JavaCore.create(f).getParent();
		IContainer c = f.getParent();
		
		// A folder is added once, however many generated files it holds, so generatedPackages
		// keeps no duplicates.
		if (!this.generatedFolders.keySet().contains(c))
		{
			/* This file is in a new generated folder. Save it, and its package */
			this.generatedFolders.put(c, new ResState());
			this.generatedPackages.add(e);
			
			/* also register the folder as owned resource. */
			if (this.resourcesRegistered)
				WebServicesPlugin.getDefault().getResourceMonitor().registerResource(c, this);
		}
	}
	
	
	/* Kind of a reverse addPackageFor(IFile): check whether *any* file in
	 * the  specified folder is owned by this client. If not, remove the
	 * folder from the generatedFolders variable and deregister owned resources.   
	 */
	private void checkPackage(IPackageFragment fragment)
	{
		/* Search for a file in this folder */
		Iterator i= this.generatedFiles.keySet().iterator();
		IFolder pack = (IFolder) fragment.getResource();
		
		while (i.hasNext())
		{
			IFile f = (IFile) i.next();
			IContainer parent = f.getParent();
			// One remaining generated file in the folder is enough to keep the package and its
			// registration.
			if (pack.equals(parent))
			{
				/* There is still a generated file in this folder ->
				 * the folder still belongs to the package
				 */
				return;
			}
		}
		
		/* No file in this folder -> deregister owned resources */
		if (this.generatedPackages.contains(fragment))
		{
			// Removal keys on the fragment's resource, the same parent container addPackageFor
			// used as key.
			this.generatedFolders.remove(fragment.getResource());
			this.generatedPackages.remove(fragment);
			
			/* and deregister the owned resource */
			WebServicesPlugin.getDefault().getResourceMonitor().
				removeRegisteredResource(pack, this);
		}
	}	

	
	/** IResourceDeltaVisitor implementation */
	public boolean visit(IResourceDelta delta) throws CoreException
	{
		IProject proj = projectManager.getProject().getProject();
		IResource res = delta.getResource();
	
		/* If we are on the workspace Root, always refresh */
		if (res.equals(WebServicesPlugin.getWorkspace().getRoot()))
		{
			// Returning true from the root lets the visit descend towards destFolder.
			return true;
		}
		
		/* If we have an IFile, check whether it is a Java Compilation Unit:
		 * if so, then we may have changed code that results from wsdl2java
		 * processing. Redo the process !
		 */
		if (res instanceof IFile)
		{
			IFile f = ((IFile) res);
			
			// Every .java file reported during the refresh is taken as generated and tagged with
			// "<project>\<client name>" as a persistent property; other files are skipped without
			// visiting further.
			if (f.getFileExtension() != null
				&& f.getFileExtension().toLowerCase().compareTo("java") == 0)
			{
				/* Set the property on this file, and store the file */
				this.generatedFiles.put(f, new ResState());
				String property = 
					new StringBuilder(proj.getName()).append("\\").append(this.name).toString();
				f.setPersistentProperty(GENERATED_PROPERTY, property);
			}
			else
			{
				return false;
			}
		}
		
		/* If this resource is anywhere in the containment line 
		 * of the destFolder: refresh it. We may have modified 
		 * some generated code, and generated java code.
		 */
		if (res.getFullPath().isPrefixOf(this.destFolder.getFullPath()))
		{
			return true;
		}
		/* if this resource is contained by destFolder, refresh. */
		else if (this.destFolder.getFullPath().isPrefixOf(res.getFullPath()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/** Get a collection of files generated by wsdl2java tool during last
	 * code regeneration, or restored from the serialized client.
	 * 
	 * @return a collection of IFile representing generated files.
	 */
	public Collection getGeneratedFiles()
	{
		// The live key set is returned; removing from it alters generatedFiles.
		return this.generatedFiles.keySet();
	}
	
	public List getGeneratedJavaElements()
	{
		List out = new LinkedList();
		Iterator i = this.generatedFiles.keySet().iterator();
		
		while (i.hasNext())
		{
			IFile f = (IFile) i.next();
			out.add(JavaCore.createCompilationUnitFrom(f));
		}
		
		return out;
	}
	
	public Collection getGeneratedPackages()
	{
		return this.generatedPackages;
	}
	
	/** Check whether a file was generated by this client.
	 */
	public boolean isGeneratedFile(IFile f)
	{
		if (this.generatedFiles.get(f) != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
//	***************************************************************************
//	RESOURCE OWNER/RESOURCE MONITOR PART:

	private boolean isWsdlWorkspaceFile(IFile f)
	{
	    IFile wsdl = wsdl_location.getLocalWsdlFile();
		
	    if (wsdl != null && f.equals(wsdl))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean contains(IResource res)
	{
		if (res instanceof IFile)
		{
            IPath wsdl_path = this.wsdl_location.getLocalCopyLocation();
            
			// The wsdl is compared by file system location, so it matches even when the copy lies
			// outside generated files.
			if (res.getLocation().equals(wsdl_path))
			{
				return true;
			}
			else
			{
				return isGeneratedFile((IFile) res);
			}
		}
		else if (res instanceof IFolder)
		{
			Iterator i = this.generatedPackages.iterator();
			while (i.hasNext())
			{
				IPackageFragment p = (IPackageFragment) i.next();
				// Folders are compared by location, not by resource identity.
				if (res.getLocation().equals(p.getResource().getLocation()))
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Register various owned resources to the resource monitor: all
	 * generated files, all generated folders, and the local wsdl file
	 * when it lies in the workspace.
	 */
	private void registerOwnedResources()
	{
		IResourceMonitor p = WebServicesPlugin.getDefault().getResourceMonitor();
		
		// Sets the flag that makes addPackageFor register folders found later.
		p.registerResources(this.generatedFiles.keySet(), this);
		p.registerResources(this.generatedFolders.keySet(), this);
		
		/* wsdl location */
		IFile f = wsdl_location.getLocalWsdlFile();
		if (f != null)
		{
			p.registerResource(f, this);
		}
		
		resourcesRegistered = true;
	}

	private void unregisterOwnedResources()
	{
		IResourceMonitor p = WebServicesPlugin.getDefault().getResourceMonitor();
        Collection files = this.generatedFiles.keySet();
        IFile file;

        for (Iterator i = files.iterator(); i.hasNext();)
		{
		    file = (IFile) i.next();
		    // Resources already reported as removed are skipped, as they are not unregistered
		    // again.
		    if (!(((ResState) this.generatedFiles.get(file)).isRemoved()))
		    {
		        p.removeRegisteredResource(file, this);
		    }
		}

        Collection folders = this.generatedFolders.keySet();
        IFolder folder;
        
        for (Iterator i = folders.iterator(); i.hasNext();)
        {
            folder = (IFolder) i.next();
            if (!(((ResState) this.generatedFolders.get(folder)).isRemoved()))
            {
                p.removeRegisteredResource(folder, this);
            }
        }
		
		/* wsdl location */
		IFile f = wsdl_location.getLocalWsdlFile();
		if (f != null)
		{
			p.removeRegisteredResource(f, this);
		}
		
		this.resourcesRegistered = false;
	}
	
	public void resourceRemoved(IResource res)
	{
	    ResState s;
	    
	    if (res instanceof IFile)
	    {
	        IFile f = (IFile) res;
            if (isWsdlWorkspaceFile(f))
            {
                /* Delete the wsdl reference in the client */
                this.wsdl_location.updateWorkspaceFilePath(null);
                this.wsdl_location.removeWsdlDescription();
                
            }
            else
            {
                /* save the fact that this resource has been deleted */
                s = (ResState) this.generatedFiles.get(res);
                s.setRemoved(true);
            }
        }
	    else
        {
	        s = (ResState) this.generatedFolders.get(res);
	        s.setRemoved(true);
	    }
        
        /* indicates that we changed */
        this.filesChanged = true;
        this.fireChangeEvent();
	}
	
	public void fileChanged(IFile f)
	{
        this.filesChanged = true;
		
		if (isWsdlWorkspaceFile(f))
		{
			/* The local wsdl file has changed: reload the wsdl description. The
			 * next busness method call will parse the new file.
			 */
			this.wsdl_location.removeWsdlDescription();
            this.wsdl_location.fireChangeEvent();
		}
		else
		{
			ResState state = (ResState) this.generatedFiles.get(f);

			state.setChanged(true);
		}

	}
    
    /**
     * @see org.selsavik.webservices.model.IResourceOwner#resourceMoved(org.eclipse.core.resources.IResource, org.eclipse.core.runtime.IPath)
     */
    public void resourceMoved(IResource res, IPath newPath)
    {
        IWorkspaceRoot root = WebServicesPlugin.getWorkspace().getRoot();
        
        if (res instanceof IFile)
        {
            IFile f = (IFile) res;
            // newPath is a full workspace path: its first segment names the project, the rest is
            // project relative.
            IFile dest = root.getProject(newPath.segment(0)).
                getFile(newPath.removeFirstSegments(1));

            if (isWsdlWorkspaceFile(f))
            {
                this.wsdl_location.updateWorkspaceFilePath(newPath);
            }
            else
            {
                this.generatedFiles.remove(res);
                this.generatedFiles.put(dest, new ResState());
                
                /* Add the package for this file */
                this.addPackageFor(dest);

                /* Remove the package for this file */
                this.checkPackage((IPackageFragment) JavaCore.create(f).getParent());
            }
        }
        else
        {
            /* Folder: just deregister and register the new path */
            IFolder f = (IFolder) res;
            IFolder dest = root.getProject(newPath.segment(0)).
                getFolder(newPath.removeFirstSegments(1));
            // Moved folders get a fresh state; their package fragments are swapped by old and new
            // resource.
            this.generatedFolders.remove(f);
            this.generatedPackages.remove(JavaCore.create(f));
            this.generatedFolders.put(dest, new ResState());
            this.generatedPackages.add((IPackageFragment) JavaCore.create(dest));
        }
        
        filesChanged = true;
        fireChangeEvent();
    }
    
	public boolean getFilesChanged()
    {
        return this.filesChanged;
    }
	public void setFilesChanged(boolean state)
    {
        this.filesChanged = state;
    }

    /* (non-Javadoc)
     * @see org.selsavik.webservices.model.IWebServiceModelElement#getParent()
     */
    
    public IWebServiceModelElement getParent()
    {
        return this.projectManager;
    }
    
	/**
     * Destroy every persistent data of this service client. After using 
	 * this method, you must manually delete the client object and all the 
	 * references pointing to it.
	 */
   public void removePersistentData(IProgressMonitor monitor)
   {
       try
       {
           unregisterOwnedResources();

           IJavaProject project = this.projectManager.getProject();
           // The output location is workspace relative; dropping its first (project) segment makes
           // it relative to the project location.
           IPath proj_out_path = project.getProject().getLocation().
               append(project.getOutputLocation().removeFirstSegments(1));

           // One unit for the wsdl, one per generated file and per generated folder, and one for
           // the refresh; folders are never worked, so the count is not fully used.
           int n = 3 + this.generatedFiles.size() + this.generatedFolders.size();
               
           monitor.beginTask("Removing web service client...", n);
           
           /* Delete the plug-in's cached copy of the wsdl; a local workspace wsdl is the user's */
           if (this.wsdl_location.getType() == WebServiceReference.URL && this.wsdl_location.hasLocalCopy())
           {
               monitor.subTask("Deleting service wsdl file");
               IPath wsdlFile = this.wsdl_location.getLocalCopyLocation();
               if (wsdlFile != null)
               {
                   wsdlFile.toFile().delete();
               }
           }
           monitor.worked(1);
               
           /* Delete the various generated files */
           Iterator i = this.generatedFiles.keySet().iterator();
           
           while (i.hasNext())
           {
               IFile f = (IFile) i.next();
               
               /* A Java compilation unit has been generated as
                * well as its corresponding class file */
               monitor.subTask(new StringBuilder("Deleting file: ").append(f.getName()).toString());
               if (f.exists())
               {
                   f.getLocation().toFile().delete();
               }
               // The class file sits at the source file's path below destFolder (its package
               // path) inside the output folder, with .java replaced by .class.
               IPath classFile = f.getFullPath().removeFirstSegments(destFolder.getFullPath().segmentCount()).removeFileExtension().addFileExtension("class");
               
               // Files are deleted on disk directly; the refresh below lets the workspace see the
               // deletions.
               proj_out_path.append(classFile).toFile().delete();
               
               monitor.worked(1);
           }
           
           /* Refresh */
           
           projectManager.getProject().getProject().
               refreshLocal(IResource.DEPTH_INFINITE, monitor);
           monitor.done();
       }
       catch (CoreException e)
       {
           e.printStackTrace();
       }
   }
    
    public void setParent(IProjectManager manager)
    {
        this.projectManager = manager;
    }
}
