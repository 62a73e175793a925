package org.selsavik.webservices;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The nature of web service client and server projects. It only marks the project; the plugin
 * keeps the project's web service data itself.
 */
public class WsProjectNature implements IProjectNature {
	private IProject project;

	/**
	 * Nothing is added to or removed from the project here; the nature only marks the project, so
	 * both methods stay empty.
	 */
	public void configure() throws CoreException {
	}

	public void deconfigure() throws CoreException {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
