package org.selsavik.webservices.ui.wizards;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.IWorkbenchAdapter;

/*
 * Provides captions and icons for the UDDI search results tree.
 * Tree viewer elements show their own registry icons; images made
 * from workbench adapters' descriptors are disposed with the provider.
 */
class SearchResultsLabelProvider extends LabelProvider {
	/**
	 * Only images this provider created itself are kept here and disposed. The tree elements' own
	 * icons are not disposed.
	 */
	private List createdImages = new LinkedList();

	public String getText(Object element) {
		if (element instanceof UDDITreeViewerElement)
			return element.toString();
		else if (element instanceof IWorkbenchAdapter)
			return ((IWorkbenchAdapter) element).getLabel(element);
		return super.getText(element);
	}

	public Image getImage(Object element) {
		if (element instanceof UDDITreeViewerElement)
			return ((UDDITreeViewerElement) element).getIcon();
		else if (element instanceof IWorkbenchAdapter) {
			ImageDescriptor d = ((IWorkbenchAdapter) element).getImageDescriptor(element);
			if (d == null) return null;
			// Each call creates a new image, so an element asked for twice holds two entries until
			// dispose.
			Image image = d.createImage();
			createdImages.add(image);
			return image;
		}
		return null;
	}

	public void dispose() {
		for (Iterator i = createdImages.iterator(); i.hasNext();)
			((Image) i.next()).dispose();
		createdImages.clear();
		super.dispose();
	}
}
