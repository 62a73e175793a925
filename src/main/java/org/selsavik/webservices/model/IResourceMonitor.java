package org.selsavik.webservices.model;

import java.util.Collection;

import org.eclipse.core.resources.IResource;

/**
 * Tracks workspace resources on behalf of owners, so each owner can be notified through
 * IResourceOwner when one of its resources changes.
 */
public interface IResourceMonitor {

	/**
	 * Registers a collection of resources for the given owner
	 * @param resources the resources to be registered
	 * @param owner the owner of these resources
	 */
	public void registerResources(Collection resources, IResourceOwner owner);

	/**
	 * Registers the resource by adding it to an internal data structure used for 
	 * change and lifecycle management purposes.
	 * @param eResource the resource to be registered
	 * @param owner the owner of this resource
	 */
	public void registerResource(IResource eResource, IResourceOwner owner);

	/**
	 * Undoes registerResources for the given owner.
	 */
	public void removeRegisteredResources(Collection resources,
			IResourceOwner owner);

	/**
	 * Undoes registerResource for the given owner.
	 */
	public void removeRegisteredResource(IResource eResource, IResourceOwner owner);

	
}
