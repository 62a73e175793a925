/*
 * Builds the library container for a Java project on JDT's request by asking Model for the
 * project's manager and wrapping its required libraries, then binds that container to the project
 * under the requested path.
 */
package org.selsavik.webservices;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.selsavik.webservices.model.IProjectManager;
import org.selsavik.webservices.model.Model;

public class WsLibsCpContainerInitializer extends ClasspathContainerInitializer {

    public WsLibsCpContainerInitializer() {
	}
    
    public void initialize(IPath containerPath, IJavaProject project) throws CoreException {
    	IClasspathContainer cp;
    	IProjectManager pm = Model.getDefault().getProjectManager(project.getProject());
    	// A project without a manager still gets an empty container flagged as an error, rather
    	// than none.
    	if (pm == null)
    		cp = new WsLibsCpContainer();
    	else
    		cp = new WsLibsCpContainer(pm.getRequiredLibs());

    	JavaCore.setClasspathContainer(containerPath, new IJavaProject[]{project}, new IClasspathContainer[]{cp}, null);
    }
    
    public String getDescription(IPath containerPath, IJavaProject project) {
    	return WsLibsCpContainer.NAME;
    }
}
