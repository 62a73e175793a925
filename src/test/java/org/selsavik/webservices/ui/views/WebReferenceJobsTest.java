/*
 * Tests the global web reference actions by choosing entries from the Web Services view's context
 * menu through `Ui`. Each dialog step is queued with `Ui.whenShell` before the `Ui.menu` call that
 * opens that dialog. The queued action then fills in and closes the dialog from a display timer,
 * and `Ui.menu` rethrows any failure it recorded. The tests share the default
 * `WebServiceReferenceManager`, and the one test that starts an HTTP server has it closed
 * afterwards.
 */
package org.selsavik.webservices.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.junit.After;
import org.junit.Test;
import org.selsavik.webservices.TestHttpServer;
import org.selsavik.webservices.TestProjects;
import org.selsavik.webservices.TestWsdl;
import org.selsavik.webservices.model.WebServiceReference;
import org.selsavik.webservices.model.WebServiceReferenceManager;

/** Global web references, started from the Web Services view's context menu. */
public class WebReferenceJobsTest {
	private TestHttpServer server;
	private final WebServiceReferenceManager refs = WebServiceReferenceManager.getDefault();

	/**
	 * The server is only started by the first test, so this stays null in the other test and is
	 * skipped.
	 */
	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.close();
	}

	/**
	 * The wizard action has to be queued before the menu runs, because the wizard is open while
	 * the menu action runs; the lookup gives whatever the manager holds under that name, which the
	 * second test expects to be null.
	 */
	private WebServiceReference addReference(final String name, final String url) throws Exception {
		Ui.whenShell("New web reference", shell -> {
			Ui.type(shell, 0, name);
			Ui.type(shell, 1, url);
			Ui.click(shell, "Finish");
		});
		Ui.menu(refs, "Add new web service reference...");
		return refs.getRegisteredWebReference(name);
	}

	@Test
	public void addRenameUpdateCopyAndRemove() throws Exception {
		// The endpoint address written into the WSDL is separate from the test server that serves
		// it, and it shows up as a tree label below.
		server = new TestHttpServer(TestWsdl.calculator("http://127.0.0.1:1/calc", new String[] { "add" }));
		WebServiceReference ref = addReference("calc", server.url("/calc?wsdl"));
		assertNotNull(ref);
		List labels = Ui.labels();
		assertTrue(labels.toString(), labels.contains("calc"));
		assertTrue(labels.toString(), labels.contains("CalculatorService"));
		assertTrue(labels.toString(), labels.contains("http://127.0.0.1:1/calc"));
		assertTrue(labels.toString(), labels.toString().contains("add"));
		// Checked before the update so that seeing `subtract` later proves the WSDL was fetched
		// again.
		assertFalse(labels.toString(), labels.toString().contains("subtract"));

		Ui.whenShell("Web service reference properties", shell -> {
			Ui.type(shell, 0, "calculator");
			Ui.click(shell, "OK");
		});
		Ui.menu(ref, "Rename...");
		assertEquals("calculator", ref.getName());
		assertTrue(new File(ref.getLocalCopyLocation().toOSString()).isFile());
		assertTrue(Ui.labels().contains("calculator"));

		// Changes what the same URL serves, so the update must download it anew rather than reuse
		// the cached copy.
		server.setBody(TestWsdl.calculator("http://127.0.0.1:1/calc", new String[] { "add", "subtract" }));
		Ui.menu(ref, "Update WSDL file");
		assertTrue(Ui.labels().toString().contains("subtract"));

		final IProject project = TestProjects.createJavaProject("wsdlcopy").getProject();
		Ui.whenShell("Destination file", shell -> {
			Ui.selectInTree(shell, new String[] { project.getName() });
			Ui.type(shell, 0, "calc.wsdl");
			Ui.click(shell, "OK");
		});
		Ui.menu(ref, "Copy WSDL file to project...");
		TestProjects.settle();
		IFile copy = project.getFile("calc.wsdl");
		assertTrue(copy.exists());
		assertTrue(new String(copy.readAllBytes(), "UTF-8").contains("subtract"));

		// Taken while the reference is still registered, so the cached file can be checked after
		// `Remove`.
		File cached = new File(ref.getLocalCopyLocation().toOSString());
		Ui.menu(ref, "Remove");
		assertNull(refs.getRegisteredWebReference("calculator"));
		assertFalse(cached.exists());
		assertFalse(Ui.labels().contains("calculator"));
	}

	@Test
	public void unreachableUrlLeavesNoReference() throws Exception {
		// A one-slot array lets the lambda hand the dialog's text back to the test.
		final String[] message = new String[1];
		Ui.whenShell("Error", shell -> {
			message[0] = Ui.message(shell);
			Ui.click(shell, "OK");
			// Queued only after the error is dismissed; the test expects the wizard to still be
			// open at that point and cancels it.
			Ui.whenShell("New web reference", wizard -> Ui.click(wizard, "Cancel"));
		});
		addReference("nowhere", "http://127.0.0.1:1/none?wsdl");
		assertNull(refs.getRegisteredWebReference("nowhere"));
		assertTrue(message[0], message[0].contains("Error connecting to specified address: http://127.0.0.1:1/none?wsdl"));
	}
}
