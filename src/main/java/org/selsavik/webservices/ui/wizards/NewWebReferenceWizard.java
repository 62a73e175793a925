package org.selsavik.webservices.ui.wizards;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.selsavik.webservices.WebServicesException;
import org.selsavik.webservices.model.UDDIRegistry;
import org.selsavik.webservices.model.WebServiceReference;
import org.selsavik.webservices.model.WebServiceReferenceManager;

/**
 * Two page wizard used to create new web reference. Reference is added to
 * repository after non cancel finish option. UDDI search can be run to find
 * wsdl address.
 *  
 */
public class NewWebReferenceWizard extends Wizard implements INewWizard, IRunnableWithProgress {

	//first page components and necessary variables
	IWorkbench workbench;

	NewWsReferencePage page1;

	UDDISearchResultsPage page2;

	UDDIRegistry registryHint;

	WebServiceReference ref;

	public NewWebReferenceWizard() {
		super();
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.setWindowTitle("New web reference");
		setNeedsProgressMonitor(true);
		this.workbench = workbench;
	}

	public void addPages() {
		page1 = new NewWsReferencePage("New web service reference", this.workbench);
		page2 = new UDDISearchResultsPage("Browse search results");
		page1.setNextPage(page2);
		page1.setInitialRegistry(registryHint);
		addPage(page1);
		addPage(page2);
	}

	public boolean performFinish() {
		WebServiceReferenceManager man = WebServiceReferenceManager.getDefault();

		//creating reference
		URL url;
		// ADDRESS takes the URL typed on the first page; otherwise the WSDL chosen from the UDDI
		// search results is used.
		if (page1.getOption() == NewWsReferencePage.ADDRESS)
			url = page1.getUrl();
		else
			url = page2.getSelectedWsdlURL();

		String name = page1.getName();
		ref = new WebServiceReference(null, name, url);

		// Registered before downloading and removed again if the download fails.
		man.addRegisteredWebReference(ref);
		ProgressMonitorDialog d = new ProgressMonitorDialog(getShell());
		try {
			d.run(true, false, this);

			man.fireChangeEvent();

			return true;
		}
		catch (Exception e) {
			MessageDialog.openError(getShell(), "Error", "Incorrect URL address - "+e.getMessage());
			man.removeWsReference(ref);
			return false;
		}
	}

	/**
	 * Finishing straight from page one is allowed only for the direct URL option; the UDDI option
	 * needs a selected result on page two.
	 */
	public boolean canFinish() {
		if (!page1.isPageComplete())
			return false;
		if (page1.getOption() == NewWsReferencePage.ADDRESS)
			return true;
		return page2.isPageComplete();
	}

	//thread to download wsdl file
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			monitor.beginTask("Downloading wsdl file", 2);

			// The first of the two steps is marked done before the download starts, so the bar
			// shows half while the WSDL is fetched.
			monitor.worked(1);
			ref.cacheWSDL(null, monitor);
		}
		catch (WebServicesException e) {
			throw new InvocationTargetException(e, e.getMessage());
		}
	}

	public void setInitialRegistry(UDDIRegistry registryHint) {
		this.registryHint = registryHint;
	}

}
