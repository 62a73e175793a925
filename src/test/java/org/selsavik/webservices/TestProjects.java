/*
 * Builds Java projects and files in the test workspace and waits for the workbench to go quiet.
 * createJavaProject replaces any project of the same name, so each test starts from an empty
 * project. settle alternates between running queued UI events and sleeping until the job manager
 * is idle or thirty seconds have passed, and tests call it after actions that start background
 * work.
 */
package org.selsavik.webservices;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Display;

/** Test helper: Java projects in the test workspace, and waiting for the workbench. */
public class TestProjects {

	/** A Java project with source folder src, output bin, the JRE and Java 1.8 compliance. */
	public static IJavaProject createJavaProject(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Deletes a project left over from an earlier run, together with its files on disk.
		if (project.exists())
			project.delete(true, true, null);
		project.create(null);
		project.open(null);
		IProjectDescription d = project.getDescription();
		// Replaces the nature list with only the Java nature; a fresh project has no others.
		d.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(d, null);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		IJavaProject jp = JavaCore.create(project);
		Map options = jp.getOptions(false);
		JavaCore.setComplianceOptions("1.8", options);
		jp.setOptions(options);
		// The raw classpath has just the src folder and the JRE container, with output going to
		// the project's bin folder.
		jp.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
				JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) }, project.getFullPath().append("bin"), null);
		return jp;
	}

	public static IFile createFile(IProject project, String path, String content) throws CoreException {
		IFile file = project.getFile(path);
		file.create(new ByteArrayInputStream(content.getBytes()), true, null);
		return file;
	}

	/** Lets queued UI work and background jobs run, for half a minute at most. */
	public static void settle() throws InterruptedException {
		// Null when the caller is not the UI thread; then settle only waits for the jobs.
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 30000;
		do {
			while (display != null && display.readAndDispatch());
			Thread.sleep(20);
		} while (!Job.getJobManager().isIdle() && System.currentTimeMillis() < end);
		while (display != null && display.readAndDispatch());
	}
}
