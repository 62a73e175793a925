/*
 * Checks what a client project manager adds to a project and takes off again. initialiseProject
 * must add the client nature, a .wsdata folder and the LIBRARIES classpath container, whose
 * entries are jar files copied both to disk and into the project's lib folder. The container must
 * then survive JDT dropping it, and removeWsDataFromProject must undo every part.
 */
package org.selsavik.webservices.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.junit.Test;
import org.selsavik.webservices.TestProjects;
import org.selsavik.webservices.WebServicesPlugin;

/** The client nature and the bound LIBRARIES container, on and off a project. */
public class ProjectWiringTest {

	@Test
	public void initialisedProjectHasNatureAndContainer() throws Exception {
		IJavaProject jp = TestProjects.createJavaProject("wiring");
		IProject project = jp.getProject();
		SimpleProjectManager pm = (SimpleProjectManager) Model.getDefault().createProjectManager(project, Model.CLIENT_PM);
		// Everything asserted below comes from this one call; the project starts as a bare Java
		// project.
		pm.initialiseProject();

		assertTrue(project.hasNature(WebServicesPlugin.CLIENT_NATURE_ID));
		assertTrue(project.getFolder(".wsdata").exists());
		// The container ID is followed by the segment "default"; the same path is looked for in
		// the raw classpath after removal.
		Path containerPath = new Path("org.selsavik.webservices.core.LIBRARIES/default");
		IClasspathContainer container = JavaCore.getClasspathContainer(containerPath, jp);
		assertNotNull(container);
		IClasspathEntry[] entries = container.getClasspathEntries();
		// One container entry for each required client library.
		assertEquals(WebServicesPlugin.REQUIRED_CLIENT_LIBS.length, entries.length);
		for (int i = 0; i < entries.length; i++) {
			// Each entry path is a file on the local disk, and a file with the same name must also
			// exist under the project's lib folder.
			File jar = entries[i].getPath().toFile();
			assertTrue(jar + " copied", jar.isFile());
			assertTrue(project.getFile("lib/" + jar.getName()).exists());
		}
		// the container comes back through the declared initializer once JDT forgets it
		JavaCore.setClasspathContainer(containerPath, new IJavaProject[] { jp }, new IClasspathContainer[] { null }, null);
		// The count is compared with the one read before JDT dropped the container, so the rebuilt
		// container has the same number of entries.
		assertEquals(entries.length, JavaCore.getClasspathContainer(containerPath, jp).getClasspathEntries().length);

		// After this call, the nature, the raw classpath entry, the .wsdata folder and the model's
		// manager for the project must all be gone.
		pm.removeWsDataFromProject(true, new NullProgressMonitor());
		assertFalse(project.hasNature(WebServicesPlugin.CLIENT_NATURE_ID));
		IClasspathEntry[] raw = jp.getRawClasspath();
		for (int i = 0; i < raw.length; i++)
			assertFalse(raw[i].getPath().equals(containerPath));
		assertFalse(project.getFolder(".wsdata").exists());
		assertNull(Model.getDefault().getProjectManager(project));
	}
}
