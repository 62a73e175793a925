/*
 * Opens the plug-in's view by its ID and checks that the bundle is active and that the view's tree
 * shows the top-level nodes for registries and references. Only the first level of the tree is
 * read.
 */
package org.selsavik.webservices.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.selsavik.webservices.WebServicesPlugin;

/** The plug-in starts in the workbench and its view shows the model. */
public class PluginStartTest {

	@Test
	public void viewShowsRegistriesAndReferences() throws Exception {
		// Showing the view opens it if it was not yet open, which also makes the plug-in note that
		// its main view exists.
		WSProjectView view = (WSProjectView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().showView("org.selsavik.webservices.ui.views.WSProjectView");
		Bundle bundle = WebServicesPlugin.getDefault().getBundle();
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertTrue(WebServicesPlugin.getDefault().hasMainView());

		// treeViewer is read directly, since the test is in the same package as the view.
		Tree tree = view.treeViewer.getTree();
		assertNotNull(tree);
		List labels = new ArrayList();
		TreeItem[] items = tree.getItems();
		for (int i = 0; i < items.length; i++)
			labels.add(items[i].getText());
		assertTrue(labels.toString(), labels.contains("UDDI Registries"));
		assertTrue(labels.toString(), labels.contains("Web references"));
	}
}
