package org.selsavik.webservices.ui.dialogs;

import java.net.URL;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.ui.wizards.UDDISearchResultsPage;
import org.uddi4j.UDDIElement;

/**
 * DialogProvider is used for giving access to miscellaneous
 * dialogs created for Web Services plugin.
 */
public class DialogProvider {

	/**
	 * Static so the anonymous wizard can hand its result back; it is reset before each open, and
	 * nested or concurrent calls would share it.
	 */
	protected static URL uddi_url;
	
	/**
	 * Hidden, private inner wizard class.
	 */
	private class InternalWizard extends Wizard {
		public boolean performFinish() {
			// unused
			return false;
		}
	}
	
	/**
	 * Opens dialog for browsing UDDI search results.
	 * Results can be selected to retrieve url to WSDL definiton.
	 * 
	 * @param parent parent shell object for dialog box
	 * @param searchResults UDDIElement, generic UDDI4j search result
	 * @param reg UDDI registry used for search
	 * 
	 * @return WSDL defintion URL - Web service descriptor URL
	 */
	public static URL openBrowseUDDIDialog(
		Shell parent,
		UDDIElement searchResults,
		UDDIRegistry reg) {
		Wizard w = new Wizard() {
			public void init(
				IWorkbench workbench,
				IStructuredSelection selection) {
				setWindowTitle("Search results");
			}
			public boolean performFinish() {
				// Only the single page added below exists, so index 0 is that results page.
				uddi_url =
					((UDDISearchResultsPage) getPages()[0]).getSelectedWsdlURL();
				return true;
			}
		};

		// A plain wizard: nothing calls its init, so the title is set here.
		w.setWindowTitle("Search results");
		UDDISearchResultsPage page = new UDDISearchResultsPage("UDDI Results");
		page.setData(reg, searchResults);
		w.addPage(page);
		page.setTitle("UDDI registry search results");

		WizardDialog d = new WizardDialog(parent, w);
		// Cleared so that a cancelled wizard returns null instead of the previous result.
		uddi_url = null;
		d.open();
		return uddi_url;
	}
}
