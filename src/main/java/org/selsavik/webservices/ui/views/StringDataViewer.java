package org.selsavik.webservices.ui.views;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * this class is a viewer for a string
 * it is used as a wrapper object for some
 * primary string which also appear on the
 * treeviewer
 */
public class StringDataViewer implements IWorkbenchAdapter, IAdaptable  {

	/**
	 * A leaf node: the shared empty array means there are never children.
	 */
	Object[] children = new Object[0];
	String msg;
	Object parent;
	ImageDescriptor image;
	
	/**
	 * The two-argument form shows the text with no image.
	 */
	public StringDataViewer(Object parent,String txt) {
		this(parent,txt,null);
	}
	
	public StringDataViewer(Object parent, String txt, ImageDescriptor image){
		msg = txt;
		this.parent= parent;
		this.image = image;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object o) {

		return children;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getImageDescriptor(java.lang.Object)
	 */
	public ImageDescriptor getImageDescriptor(Object object) {
		
		return image;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getLabel(java.lang.Object)
	 */
	public String getLabel(Object o) {
		
		return msg;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getParent(java.lang.Object)
	 */
	public Object getParent(Object o) {
		
		return parent;
	}
	
	/**
	 * Returns the message so the wrapper prints as its text wherever it is shown as a string.
	 */
	public String toString(){
		return msg;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		// Only the workbench adapter is offered, so generic content providers can find this
		// viewer.
		if (adapter == IWorkbenchAdapter.class)
			return this;
		else
			return null;
	}
	
}
