/*
 * Creates a web service client in a Java project from one page of input. performFinish runs this
 * wizard's own run method in a progress dialog. run may register a new global reference, builds
 * and initialises the client, creates and initialises a project manager when one is needed,
 * generates sources and saves. performFinish then fires change events. performCancel strips
 * project data only if run initialised the project. init and setInitialWsReference must come
 * before addPages, which reads selectedProject and initialRef.
 */
package org.selsavik.webservices.ui.wizards;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.selsavik.webservices.WebServicesException;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.IProjectManager;
import org.selsavik.webservices.model.Model;
import org.selsavik.webservices.model.WebServiceClient;
import org.selsavik.webservices.model.WebServiceReference;
import org.selsavik.webservices.model.WebServiceReferenceManager;

/**
 * Wizard which allows one to create a new client toaccess a given wsdl
 * 
 */
public class NewClientWizard extends Wizard implements INewWizard, IRunnableWithProgress {

	NewClientWizardPage1 page1;

	WebServiceClient newclient;
	WebServiceReference newref;

	IJavaProject selectedProject = null;
	WebServiceReference initialRef;
	
	/**
	 * Set once run initialises the project; performCancel uses it to decide whether to remove the
	 * plug-in data again.
	 */
	boolean wasInitiated = false;
	/**
	 * Assigned in run and read again by the cancel handler.
	 */
	IProjectManager projManager;

	public boolean performFinish() {
		boolean retVal=true;
		try {
			newref = null;
			newclient = null;
			Model model = Model.getDefault();
			// Checked before the run because run creates the manager when it is missing. A project
			// that had no manager before needs a model-wide event instead of one from its manager.
			boolean projWasEmpty = (model.getProjectManager(page1.getDestinationProject()) == null);
			ProgressMonitorDialog md = new ProgressMonitorDialog(getShell());
			// fork=true and cancelable=false: run executes off the UI thread, the user cannot
			// cancel it, and failures come back wrapped in InvocationTargetException.
			md.run(true, false, this);

			IProjectManager pm = (IProjectManager)newclient.getParent();
			if (projWasEmpty)
				Model.getDefault().fireChangeEvent();
			else
				pm.fireChangeEvent();
			if (page1.getAddWsReferenceState())
				WebServiceReferenceManager.getDefault().fireChangeEvent();
		}
		catch (Exception e) {
			// The run wraps the real error, so the message of the cause is shown.
			MessageDialog.openError(getShell(), "Exception", e.getCause().getMessage());
			retVal=false;
			// Unregisters the global reference that createWebReference added before the failure,
			// looking it up again by name.
			if (page1.getAddWsReferenceState() && newref != null) {
				WebServiceReferenceManager man = WebServicesPlugin.getDefault().getWebRefManager();
					WebServiceReference ref = man.getRegisteredWebReference(newref.getName());
				if (ref != null)
					man.removeWsReference(ref);
			}

		}

		return retVal;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		String taskname = "Adding new web service client";
		WebServiceReferenceManager refman;
		refman = WebServiceReferenceManager.getDefault();
		Model model = Model.getDefault();
		projManager = model.getProjectManager(page1.getDestinationProject());

		// Three steps are counted by default, plus one for a missing or uninitialised project
		// manager and one when a new reference is added; for example, a fresh project with a new
		// reference gives 5.
		int taskn = 3;
		try {
			if (projManager == null) {
				taskn++;
			}
			else if (!projManager.isInitialised()) {
				taskn++;
			}
			if (page1.getAddWsReferenceState())
				taskn++;
			monitor.beginTask(taskname, taskn);

			// A newly created reference wins, then a registered one chosen from the list.
			// Otherwise newref stays null and the client builds its own reference from an address
			// or a file.
			if (page1.getAddWsReferenceState()) {
				newref = createWebReference(monitor);
			}
			else if (page1.getSelectedOption() == NewClientWizardPage1.WSDL_FROM_LIST) {
				newref = refman.getRegisteredWebReference(page1.getSelectedServiceIndex());
			}
			
			monitor.subTask("Importing WSDL file to project");
			newclient = new WebServiceClient(page1.getClientName(), null);
			IFolder destFolder = createWsdlDestFolder();
			if (newref != null)
				initClient(newclient, newref, destFolder);
			else
				initClient(newclient, destFolder);
			monitor.worked(1);
			
			// A newly created manager then falls through to the initialisation check below.
			if (projManager == null) {
				projManager = model.createProjectManager(page1.getDestinationProject(), Model.CLIENT_PM);
			}
			if (!projManager.isInitialised()) {
				monitor.subTask("Initialising project");
				projManager.initialiseProject();
				monitor.worked(1);
				wasInitiated = true;
			}

			// The parent is set before sources are generated, and performFinish later reads it
			// back as the project manager to fire its change event.
			newclient.setParent(projManager);
			newclient.generateSources(monitor);
			projManager.addClient(newclient, true);

			Model.getDefault().saveProjectManagerFor(projManager.getProject().getProject());
		}
		catch (WebServicesException e) {
			// Both kinds of failure are wrapped so that the progress dialog passes them on to
			// performFinish.
			throw new InvocationTargetException(e);
		}
		catch (Exception e) {
			throw new InvocationTargetException(e);
		}

	}

	/**
	 * Creates the project's plug-in data folder on first use, with the force and local flags set
	 * and no monitor.
	 */
	private IFolder createWsdlDestFolder() throws CoreException {
		IFolder df = page1.getDestinationProject().getFolder(IProjectManager.PROJECT_DATA_DIR_NAME);
		if (!df.exists()) {
			df.create(true, true, null);
		}
		return df;
	}

	/**
	 * The reference is registered only after its WSDL is cached, so a failed download leaves
	 * nothing registered by this method.
	 */
	private WebServiceReference createWebReference(IProgressMonitor monitor) throws WebServicesException {
		String name = page1.getNewWsReferenceName();

		WebServiceReference ref = new WebServiceReference(null, name, page1.getWsdlAddress());
		monitor.subTask("Downloading WSDL document");
		ref.cacheWSDL(null);
		WebServiceReferenceManager.getDefault().addRegisteredWebReference(ref);
		monitor.worked(1);
		return ref;
	}

	/**
	 * Inits web client with global reference (from global registry) with given destination folder
	 */
	private void initClient(WebServiceClient newclient, WebServiceReference ref, IFolder destFolder) throws WebServicesException, CoreException, IOException {
		// Loads the reference data into destFolder, then takes the destination folder and package
		// from the page.
		newclient.initFromGlobalReference(ref, destFolder);
		newclient.setDestFolder(page1.getDestFolder());
		newclient.setDestPackage(page1.getPackageMapping());
	}

	/**
	 * Inits the web client with given destination folder basing on page parameters (it does not have to form global registry),
	 *  saves wsdl data to given destFolder
	 */
	private void initClient(WebServiceClient newclient, IFolder destFolder) throws WebServicesException {
		WebServiceReference ref;
		String ref_name = page1.getClientName();
		int selection = page1.getSelectedOption();
		// WSDL_FROM_ADDRESS points the reference at the WSDL address, and any other option points it at a
		// local WSDL file path.
		if (selection == NewClientWizardPage1.WSDL_FROM_ADDRESS) {
			ref = new WebServiceReference(newclient, ref_name, page1.getWsdlAddress());
		}
		else {
			ref = new WebServiceReference(newclient, ref_name, page1.getWSDLFilePath());
		}
		newclient.setWsReference(ref);
		// Writes the WSDL into the data folder before the destination settings are taken from the
		// page.
		newclient.saveWsdl(destFolder);
		newclient.setDestFolder(page1.getDestFolder());
		newclient.setDestPackage(page1.getPackageMapping());
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.setWindowTitle("New service client");

		// A null or empty selection leaves selectedProject null, so the page gets no preselected
		// project.
		if (selection == null)
			return;
		if (selection.size() > 0) {
			Object sel = selection.getFirstElement();
			if (sel instanceof IProjectManager)
				selectedProject = ((IProjectManager)sel).getProject();
			else if (sel instanceof WebServiceClient) {
				// The client's parent is cast to a project manager to reach its project.
				selectedProject = ((IProjectManager)((WebServiceClient)sel).getParent()).getProject();
			}
			else if (sel instanceof IJavaProject)
				selectedProject = (IJavaProject)sel;
			else if (sel instanceof IProject)
				selectedProject = JavaCore.create((IProject)sel);
			else selectedProject = null;

		}
	}

	public void addPages() {
		page1 = new NewClientWizardPage1("Podaj nazw\u00ea us\u00b3ugi", selectedProject);
		page1.setInitialWsReference(initialRef);
		addPage(page1);
	}

	public void setInitialWsReference(WebServiceReference initialRef) {
		this.initialRef = initialRef;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#performCancel()
	 */
	public boolean performCancel() {
		// Cleanup runs only when this wizard initialised the project during a failed finish.
		// fork=false runs it on the UI thread.
		if (wasInitiated) {
			ProgressMonitorDialog d = new ProgressMonitorDialog(getShell());
			try {
				d.run(false, false, new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							projManager.removeWsDataFromProject(true, monitor);
						}
						catch (CoreException e) {
							throw new InvocationTargetException(e);
						}
					}
				});
			}
			catch (Exception e) {
				// The error is only reported; the cancel still goes ahead.
				MessageDialog.openError(getShell(), "Error", "Error during removing plug-in data form project: " + e);
			}

		}
		return super.performCancel();
	}

}
