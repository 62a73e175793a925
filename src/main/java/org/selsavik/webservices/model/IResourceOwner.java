/*
 * Callbacks through which the owner of a registered resource learns that the resource was removed,
 * changed or moved.
 */
package org.selsavik.webservices.model;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public interface IResourceOwner {

	void resourceRemoved(IResource eResource);

	void fileChanged(IFile changedfile);

	void resourceMoved(IResource eResource, IPath newPath);

}
