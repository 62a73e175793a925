/*
 * Adapts a web service client for the tree, with one child per generated package followed by the
 * client's web service reference, built lazily and cached in children. A package whose resource is
 * missing becomes an error-marked string node instead of a package node. The inner package adapter
 * lists the generated files that sit directly in that package's folder. It turns existing files
 * into Java elements and missing ones into error nodes. A model change on the client drops the
 * cache and asks the main view to refresh the client, so the next getChildren call rebuilds
 * everything.
 */
package org.selsavik.webservices.ui.views;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.IModelChangeListener;
import org.selsavik.webservices.model.ModelChangeEvent;
import org.selsavik.webservices.model.WebServiceClient;
import org.selsavik.webservices.ui.UiResourceManager;

/**
 * This class an adapter class to view WebServiceClient
 * objects in a generic ContentProvider.
 *  
 */
public class ClientDataViewer
    implements
        IWorkbenchAdapter,
		IModelChangeListener
{
    WebServiceClient client;
    Object[] children;

    public ClientDataViewer(WebServiceClient client)
    {
        super();
        this.client = client;
        client.addModelChangeListener(this);
    }

    public Object[] getChildren(Object element)
    {
        if (children == null)
        {
            createChildren();
        }
        return children;
    }

    private void createChildren()
    {
        Collection packages = client.getGeneratedPackages();
        int count = packages.size();
        // One extra slot holds the web service reference after the packages; for example two
        // generated packages give a length of three, with the reference at index 2.
        children = new Object[count + 1];
        Iterator i = packages.iterator();
        int index = 0;
        while (i.hasNext())
        {
            IPackageFragment fragment = (IPackageFragment) i.next();
            boolean resExists;
            try
            {
                // A package counts as present only when its corresponding workspace resource
                // exists; a failure to resolve it is treated the same as absence.
                resExists = fragment.getCorrespondingResource().exists();
            }
            catch (CoreException e)
            {
                resExists = false;
            }
            if (resExists)
            {
                children[index++] = new PackageDataViewer(client, fragment);
            }
            else
            {
                // Missing packages are still listed, as a string node under their element name
                // with the error icon.
                ImageDescriptor icon = WebServicesPlugin.getDefault()
                        .getImageDescriptor(WebServicesPlugin.IMAGE_ERROR_ELEMENT);
                children[index++] = new StringDataViewer(client, fragment
                        .getElementName(), icon);
            }
        }
        children[index++] = client.getWsReference();
    }

    public ImageDescriptor getImageDescriptor(Object object)
    {
        return WebServicesPlugin.getDefault().getImageDescriptor(WebServicesPlugin.IMAGE_WSCLIENT);
    }

    public String getLabel(Object element)
    {
        return client.getName();
    }

    public Object getParent(Object element)
    {
        return client.getParent();
    }

    public void modelObjectChanged(ModelChangeEvent event)
    {
		// Clearing the cache first makes the refresh below rebuild the children, which also
		// creates fresh package adapters with empty caches of their own.
		children = null;
        WebServicesPlugin plugin = WebServicesPlugin.getDefault();
        if (plugin.hasMainView())
            plugin.getMainView().refresh(client);
    }

    /**
     * The class is an specific viewer for the client's generated package.
     *
     */
    private class PackageDataViewer
        implements
            IWorkbenchAdapter,
            IAdaptable
    {
        WebServiceClient owner;
        IPackageFragment pack;
        JavaElementLabelProvider javaLabels;
        Object[] children = null;
        
        PackageDataViewer(WebServiceClient owner, IPackageFragment pack)
        {
            this.owner = owner;
            this.pack = pack;
            javaLabels = UiResourceManager.getDefault().getJavaLabelProvider();
        }

        public Object[] getChildren(Object element)
        {
        	if (children == null)
        		createChildren();
        	return children;
        }

        /**
         * Keeps only generated files whose parent container equals this package's folder, so files
         * in subpackage folders or elsewhere are left out.
         */
        private void createChildren(){
            List files = new LinkedList();
            try
            {
				Collection allFiles = client.getGeneratedFiles();
            	IContainer folder =(IContainer) pack.getCorrespondingResource();
            
            	for (Iterator fiter=allFiles.iterator();fiter.hasNext(); )
            	{
            		IFile f = (IFile)fiter.next();
            		IContainer parent = f.getParent();
            		if (parent.equals(folder))
            			files.add(f);
            	}
            	
                children = new Object[files.size()];
                int index=0;
                
                for (Iterator fiter2=files.iterator(); fiter2.hasNext();)
                {
                    IFile f = (IFile) fiter2.next();
					// Existing files become Java model elements and missing ones become string
					// nodes with the error icon, so every slot of the array is filled.
					if (f.exists())
                    	children[index++] = JavaCore.create(f);
                	else {
                        ImageDescriptor icon = WebServicesPlugin.getDefault()
                                .getImageDescriptor(WebServicesPlugin.IMAGE_ERROR_ELEMENT);
                        children[index++] = new StringDataViewer(client,
                                f.getName(), icon);
                    }
                }
            }
            catch (JavaModelException e)
            {
                // If the package resource cannot be resolved, the package shows no children, and
                // this result is cached like any other.
                children = new Object[0];
            }
 
        }

        public ImageDescriptor getImageDescriptor(Object object)
        {
            // Borrows the package fragment's own workbench adapter, so the node shows the same
            // icon the Java model gives that package.
            IWorkbenchAdapter wa  = (IWorkbenchAdapter) pack.getAdapter(IWorkbenchAdapter.class);
            return wa.getImageDescriptor(pack);
        }

        public String getLabel(Object element)
        {
            return pack.getElementName();
        }

        public Object getParent(Object element)
        {
            // The parent is the client model object rather than its adapter.
            return client;
        }

        /* (non-Javadoc)
         * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
         */
        public Object getAdapter(Class adapter) {
			// Answering only for IWorkbenchAdapter lets generic viewers find this node's labels
			// and children; any other type yields null.
			if (adapter == IWorkbenchAdapter.class)
				return this;
			else
				return null;
        }
    }
}
