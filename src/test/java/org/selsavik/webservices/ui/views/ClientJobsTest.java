/*
 * Creates web service clients in Java projects through the New Web Service Client wizard, then
 * regenerates and removes them from the view's menus. One test fetches the WSDL from the local
 * test HTTP server and the other uses a WSDL file in the workspace. Dialog answers are arranged
 * before the action that opens the dialog, and settle runs after menu actions so their background
 * jobs finish before the asserts.
 */
package org.selsavik.webservices.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.junit.After;
import org.junit.Test;
import org.selsavik.webservices.TestHttpServer;
import org.selsavik.webservices.TestProjects;
import org.selsavik.webservices.TestWsdl;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.IProjectManager;
import org.selsavik.webservices.model.Model;
import org.selsavik.webservices.model.WebServiceClient;
import org.selsavik.webservices.model.WebServiceReference;
import org.selsavik.webservices.model.WebServiceReferenceManager;
import org.selsavik.webservices.ui.actions.NewClientAction;

/** Axis clients generated into a Java project, regenerated and removed. */
public class ClientJobsTest {
	/**
	 * Kept in a field so stopServer can close it even when an assert fails partway.
	 */
	private TestHttpServer server;

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.close();
	}

	/** Runs the New Web Service Client wizard from the plug-in's menu action. */
	private void newClient(final String name, final String project, final Ui.ShellAction chooseWsdl) {
		Ui.whenShell("New service client", shell -> {
			Ui.type(shell, 0, name);
			Ui.type(shell, 4, "calc");
			chooseWsdl.run(shell);
			// The source folder dialog is answered with project/src, after which the wizard is
			// finished.
			Ui.whenShell("Select source folder", folders -> {
				Ui.selectInTree(folders, new String[] { project, "src" });
				Ui.click(folders, "OK");
				Ui.whenShell("New service client", wizard -> Ui.click(wizard, "Finish"));
			});
			// The Browse button at index 1 opens the source folder selection that is answered
			// above.
			Ui.click(shell, "Browse...", 1);
		});
		NewClientAction action = new NewClientAction();
		action.init(WebServicesPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow());
		// The handlers are all given before run, which opens the wizard.
		action.run(null);
		Ui.check();
	}

	/**
	 * Returns the project's first client with this name, or null when none has it.
	 */
	private static WebServiceClient client(IProject project, String name) {
		IProjectManager pm = Model.getDefault().getProjectManager(project);
		for (Object c : pm.getClients())
			if (((WebServiceClient) c).getName().equals(name))
				return (WebServiceClient) c;
		return null;
	}

	/**
	 * Does a full build and fails on the first problem marker of error severity, reporting its
	 * message and resource; warnings pass.
	 */
	private static void assertCompiles(IProject project) throws Exception {
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		IMarker[] problems = project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
		for (IMarker m : problems)
			assertFalse(m.getAttribute(IMarker.MESSAGE, "") + " in " + m.getResource(),
					m.getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR);
	}

	@Test
	public void newRegenerateAndRemoveClientFromUrl() throws Exception {
		// The address inside the WSDL uses port 1 and only ends up in the generated stub; the test
		// server returns this document whatever path is asked for.
		server = new TestHttpServer(TestWsdl.calculator("http://127.0.0.1:1/calc", new String[] { "add" }));
		IJavaProject jp = TestProjects.createJavaProject("client");
		IProject project = jp.getProject();
		newClient("calc", "client", shell -> {
			Ui.type(shell, 1, server.url("/calc?wsdl"));
			// the workspace root alone is no source folder
			Ui.type(shell, 3, "/");
			// The message must be the one for "/", the workspace root, before the folder is chosen
			// through the dialog.
			assertEquals("Given source folder doesn't exist.", ((DialogPage) ((WizardDialog) shell.getData()).getCurrentPage()).getMessage());
		});

		WebServiceClient client = client(project, "calc");
		assertNotNull(client);
		assertTrue(project.hasNature(WebServicesPlugin.CLIENT_NATURE_ID));
		IClasspathContainer container = JavaCore.getClasspathContainer(
				new Path("org.selsavik.webservices.core.LIBRARIES/default"), jp);
		// Creating the first client also wires up the LIBRARIES container with one entry for each
		// required client library.
		assertEquals(WebServicesPlugin.REQUIRED_CLIENT_LIBS.length, container.getClasspathEntries().length);
		assertTrue(project.getFile("lib/axis.jar").exists());
		// The package calc was typed into field 4 of the wizard.
		IFile stub = project.getFile("src/calc/Calculator.java");
		assertTrue(stub.exists());
		assertCompiles(project);
		assertTrue(Ui.labels().contains("calc"));

		// the user edits the client's WSDL: Regenerate brings the new operation, without asking
		Files.write(new File(client.getWsReference().getLocalCopyLocation().toOSString()).toPath(),
				TestWsdl.calculator("http://127.0.0.1:1/calc", new String[] { "add", "subtract" }).getBytes("UTF-8"));
		// Waiting, building and waiting again lets resource events and the build run before
		// getFilesChanged is read.
		TestProjects.settle();
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		TestProjects.settle();
		assertFalse(client.getFilesChanged());
		Ui.menu(client, "Regenerate client files");
		TestProjects.settle();
		// The stub now includes the operation added to the WSDL copy.
		assertTrue(new String(stub.readAllBytes(), "UTF-8").contains("subtract"));
		assertCompiles(project);

		// The paths are taken before Remove so they can still be checked once the client is gone.
		File wsdlCopy = new File(client.getWsReference().getLocalCopyLocation().toOSString());
		Collection generated = client.getGeneratedFiles();
		assertFalse(generated.isEmpty());
		// Both questions are answered Yes; with Yes to the plug-in files question, the WSDL copy,
		// the nature and the project manager have to go as well.
		Ui.whenShell("Removing web service client", shell -> {
			Ui.click(shell, "Yes");
			Ui.whenShell("Web services plug-in files", question -> Ui.click(question, "Yes"));
		});
		Ui.menu(client, "Remove");
		TestProjects.settle();
		assertFalse(stub.exists());
		assertFalse(wsdlCopy.exists());
		assertFalse(project.hasNature(WebServicesPlugin.CLIENT_NATURE_ID));
		assertNull(Model.getDefault().getProjectManager(project));
	}

	@Test
	public void clientFromLocalWsdlKeepsTheUsersFile() throws Exception {
		IJavaProject jp = TestProjects.createJavaProject("localclient");
		IProject project = jp.getProject();
		IFile wsdl = TestProjects.createFile(project, "calc.wsdl",
				TestWsdl.calculator("http://127.0.0.1:1/calc", new String[] { "add" }));
		// Read before the wizard so the count afterwards shows that no new reference was
		// registered.
		int references = WebServiceReferenceManager.getDefault().getRegisteredWebReferences().size();
		newClient("local", "localclient", shell -> {
			// The click on this checkbox, with the name "not-made" typed in field 5, is followed
			// by a check that the reference count did not grow.
			Ui.click(shell, "Add this service to web reference list");
			Ui.type(shell, 5, "not-made");
			Ui.click(shell, "Local WSDL");
			Ui.whenShell("Select file", files -> {
				Ui.selectInTree(files, new String[] { "localclient", "calc.wsdl" });
				Ui.click(files, "OK");
			});
			Ui.click(shell, "Browse...");
		});
		WebServiceClient client = client(project, "local");
		assertNotNull(client);
		// A client built from a workspace file has a reference of the FILE type.
		assertEquals(WebServiceReference.FILE, client.getWsReference().getType());
		assertEquals(references, WebServiceReferenceManager.getDefault().getRegisteredWebReferences().size());
		assertTrue(project.getFile("src/calc/Calculator.java").exists());

		Ui.whenShell("Removing web service client", shell -> {
			Ui.click(shell, "Yes");
			// No to the plug-in files question; the generated stub is removed, but the user's
			// calc.wsdl must stay.
			Ui.whenShell("Web services plug-in files", question -> Ui.click(question, "No"));
		});
		Ui.menu(client, "Remove");
		TestProjects.settle();
		assertFalse(project.getFile("src/calc/Calculator.java").exists());
		assertTrue(wsdl.exists());
	}
}
