/*
 * Represents one web service's WSDL, either fetched from a URL or taken from a workspace file, and
 * tracks where a readable local copy of it lives. The type field records which of the two sources
 * is in use, and every path accessor branches on it. A URL reference gets its local copy through
 * cacheWSDL, which runs a CacheWsdlCommand and stores the filesystem path it wrote, while a file
 * reference reads its workspace file directly. createWsdlDescription needs that local copy before
 * it can parse. xmlPartSerialize and xmlPartInitialize save and restore the source and cache
 * paths, and a reference with no owning client is global and belongs to
 * WebServiceReferenceManager.
 */
package org.selsavik.webservices.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.wsdl.WSDLException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.selsavik.webservices.IXmlPartSerializable;
import org.selsavik.webservices.WebServicesException;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.tools.CacheWsdlCommand;
import org.selsavik.webservices.wsdl.WsdlDescription;
import org.jdom.Element;
import org.jdom.JDOMException;

public class WebServiceReference extends WebServiceModelElement implements IXmlPartSerializable
{
	IPath wsdlLocalCopy;	// cache copy absolute path
	URL wsdlAddress;
	IWsdlDescription wsdlDesc = null;
	String name;
	WebServiceClient owner; 
	/**
	 * The int constant named URL can sit beside the java.net.URL type used above because Java
	 * looks up type names and variable names separately.
	 */
	public static final int URL = 1;
	public static final int FILE = 2;
	private int type;
	/**
	 * Workspace-relative path, set only for FILE references; getLocalCopyLocation and
	 * getLocalWsdlFile resolve it through the workspace root.
	 */
	IPath wsdlWorkspaceCopy;
	
	private static final String XML_ROOT_TAG = "service";
	private static final String XML_WSDL_TAG = "wsdl";
	private static final String XML_WSDL_LOCAL_TAG = "local_wsdl";

	public WebServiceReference(WebServiceClient owner, String name, URL wsdlAddress)
	{
		this(owner, name, null, wsdlAddress, true);
	}
	
	public WebServiceReference(WebServiceClient owner, String name, IPath wsdlPath)
	{
		this(owner, name, wsdlPath, null, true);
	}
	
	/**
	 * A non-null wsdlPath wins, so the reference becomes FILE and wsdlAddress stays null;
	 * otherwise it becomes URL. The name is trimmed, so " svc " is stored as "svc". When an owner
	 * is given, this reference is handed to it through setWsReference.
	 */
	private WebServiceReference(WebServiceClient owner, String name, IPath wsdlPath, URL wsdlAddress, boolean addToManager)
	{
		if (wsdlPath != null)
		{
			wsdlWorkspaceCopy = wsdlPath;
			type = FILE;
		}
		else
		{
			this.wsdlAddress = wsdlAddress;
			type = URL;
		}
		
		this.name = name.trim();

		this.owner = owner;
		if (owner != null)
			owner.setWsReference(this);
	}

	/**
	 * Empty instance for WebServiceReferenceManager.xmlPartInitialize to fill from XML; its fields
	 * stay unset until then.
	 */
	WebServiceReference() {	}

	public void cacheWSDL(IPath destPath) throws WebServicesException
	{
		cacheWSDL(destPath, new NullProgressMonitor());
	}
	
	public void cacheWSDL(IPath destPath, IProgressMonitor monitor) throws WebServicesException
	{
		// Only URL references are fetched; for FILE references the call does nothing.
		if (wsdlAddress != null)
		{
			CacheWsdlCommand import_cmd = new CacheWsdlCommand();
			try
			{
				// global references (no owner) let the command pick its own destination
				import_cmd.setDestPath((owner == null) ? null : destPath);
				import_cmd.setWSReference(this);
				import_cmd.setWsdlAddress(wsdlAddress);
				import_cmd.run(monitor);
				String msg = import_cmd.getErrorMessage();
				if (msg != null)
					throw new WebServicesException(this, msg);
				// The command reports the path it actually wrote, which may differ from destPath
				// for a global reference.
				wsdlLocalCopy = import_cmd.getLocalWsdlPath();
			}	
			catch (Exception e)
			{
				// Any exception, including the one thrown just above, is rewrapped with the
				// command's error message, which is null when the failure happened before the
				// command recorded one.
				throw new WebServicesException(this, import_cmd.getErrorMessage());
			}
		}
	}

	/****************************************************************
	 * 					IXmlPartSerializable interface				*
	 ****************************************************************/

	public Element xmlPartSerialize() throws JDOMException
	{
		// Produces, for example, <service name="svc"><wsdl
		// type="file">/proj/svc.wsdl</wsdl></service>; a local_wsdl child is added only once a
		// local copy path is known.
		Element root = new Element(XML_ROOT_TAG);
		root.setAttribute("name", name);
		Element c = new Element(XML_WSDL_TAG);
		if (type == URL)
		{
			c.setText(wsdlAddress.toString());
			c.setAttribute("type", "url");
		}
		else
		{
			c.setText(wsdlWorkspaceCopy.toString());
			c.setAttribute("type", "file");
		}
		root.addContent(c);
		if (wsdlLocalCopy != null)
		{
			c = new Element(XML_WSDL_LOCAL_TAG);
			c.setText(wsdlLocalCopy.toString());
			root.addContent(c);
		}

		return root;
	}

	public void xmlPartInitialize(Element root) throws JDOMException
	{
		Element e;

		name = root.getAttributeValue("name");
		try
		{
			e = root.getChild(XML_WSDL_TAG);
			// Any type attribute other than "url" is read as a file reference.
			if (e.getAttributeValue("type").equals("url"))
			{
				wsdlAddress = new URL(e.getText());
				type = URL;
			}
			else
			{
				wsdlWorkspaceCopy = new Path(e.getText());
				type = FILE;
			}
		
			e = root.getChild(XML_WSDL_LOCAL_TAG);
			if (e != null)
				wsdlLocalCopy = new Path(e.getText());
			
		}
		catch (MalformedURLException e1)
		{
			// A malformed stored URL surfaces as a JDOMException, so callers deal with a single
			// exception type for bad XML.
			throw new JDOMException(e1.getMessage());
		}
	}

	public String getXmlRootNameForSerialization()
	{
		return XML_ROOT_TAG;
	}

	/****************************************************************
	 * 						Accessors and Mutators					*
	 ****************************************************************/

	public String getName()
	{
		return name;
	}

	/**
	 * IWebService clients know the location of the local wsdl description, not the relative path.
	 * @return IPath
	 */
	public IPath getLocalCopyLocation()
	{
		// URL references answer with the cached absolute path, which is null before caching; FILE
		// references resolve their workspace path to its filesystem location.
		if (type == URL)
			return wsdlLocalCopy;
		else
			return WebServicesPlugin.getWorkspace().getRoot().getFile(wsdlWorkspaceCopy).getLocation();
	}
	
	public IPath getWorkspaceWsdlPath()
	{
		return wsdlWorkspaceCopy;
	}

	public WebServiceClient getOwningClient()
	{
		return owner;
	}

	public boolean isGlobal()
	{
		if (owner == null)
			return true;

		return false;
	}

	public boolean hasLocalCopy()
	{
		// FILE references always count as having a local copy because their workspace file serves
		// as one; URL references need a cached path.
		if (wsdlLocalCopy == null && type != FILE)
			return false;
		else
			return true;
	}

	public void setName(String name)
	{
		this.name = name.trim();
	}

	public URL getWsdlAddress()
	{
		return wsdlAddress;
	}

	public void setWsdlAddress(URL addr)
	{
		wsdlAddress = addr;
	}

	public void createWsdlDescription() throws WSDLException, WebServicesException
	{
		if (!hasLocalCopy())
			throw new WebServicesException(this, "WebServiceReference object has no local wsdl copy");

		// The local copy location is passed as an OS-specific path string, and parse runs at once,
		// so WSDL errors surface here.
		wsdlDesc = new WsdlDescription(getLocalCopyLocation().toOSString());
		wsdlDesc.parse();
	}

	public void removeWsdlDescription()
	{
		wsdlDesc = null;
	}

	public IWsdlDescription getWsdlDescription()
	{
		return wsdlDesc;
	}

	public void setOwner(WebServiceClient client)
	{
		owner = client;
	}

	/**
	 * Requires wsdlLocalCopy to be set. Any existing file at destPath is deleted first because
	 * IFile.create fails on an existing resource; the input stream is closed here only when that
	 * delete fails, otherwise it is handed to create.
	 */
	public void copyLocalWSDL(IPath destPath, IProgressMonitor pm) throws CoreException, IOException
	{
		File f = wsdlLocalCopy.toFile();
		FileInputStream in = new FileInputStream(f);
		IFile dest = ResourcesPlugin.getWorkspace().getRoot().getFile(destPath);
		try {
			if (dest.exists())
				dest.delete(true, true, pm);
		} catch (CoreException e) {
			in.close();
			throw e;
		}
		dest.create(in, true, pm);
	}

	public void copyLocalWSDL(IPath destPath) throws CoreException, IOException
	{
		// Runs the copy with no progress monitor.
		copyLocalWSDL(destPath, null);
	}

	public int getType()
	{
		return type;
	}

	public void setWsdlLocalCopy(IPath path)
	{
		// Treats path as workspace-relative and stores the matching absolute filesystem location,
		// the same form getLocalCopyLocation returns for URL references.
		IFile f = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
		if (f != null)
			wsdlLocalCopy = f.getLocation();
		else
			wsdlLocalCopy = path;
		
	}

	/* (non-Javadoc)
	 * @see org.selsavik.webservices.model.WebServiceModelElement#getParent()
	 */
	public IWebServiceModelElement getParent()
	{
		// Global references report the manager singleton as their parent.
		if (owner != null)
			return owner;
		else
			return WebServiceReferenceManager.getDefault();
	}

	public IFile getLocalWsdlFile()
	{
		// FILE references map their workspace path to an IFile. URL references map the cached
		// absolute path back with getFileForLocation, which yields null when that path lies
		// outside the workspace, as the plugin state location used for global copies does.
		if (type == FILE)
		{
			if (wsdlWorkspaceCopy != null)
				return WebServicesPlugin.getWorkspace().getRoot().getFile(wsdlWorkspaceCopy);
		}
		else
			if (wsdlLocalCopy != null)
				return WebServicesPlugin.getWorkspace().getRoot().getFileForLocation(wsdlLocalCopy);

		return null;
	}

	public void updateWorkspaceFilePath(IPath newPath)
	{
		// The new path replaces whichever field backs this reference's local copy, and the change
		// event is fired only after that.
		if (type == FILE)
			wsdlWorkspaceCopy = newPath;
		else
			wsdlLocalCopy = newPath;
		fireChangeEvent();
	}

	public void deleteLocalCopy()
	{
	      // Only the cached copy is deleted; FILE references normally have none, so their
	      // workspace file is left alone.
	      if (wsdlLocalCopy == null)
	      	return;
	    
	      String path = wsdlLocalCopy.toOSString();
	      File f = new File(path);
	      f.delete();
	}
}
