package org.selsavik.webservices.ui.wizards;

import java.util.List;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.DeploymentServer;
import org.selsavik.webservices.tools.ClassToWebServiceExporter;
import org.selsavik.webservices.ui.components.IComponentOwner;

/**
 * First page of ConvertToWebServiceWizard shows class and java elements - user
 * can select methods and set up libraries copied into directory. Also sets up
 * destination where service should be deployed
 * 
 */
public class ConvertToWsWizardPage1 extends WizardPage implements IComponentOwner {

	//variables
	IType selectedClass;

	ClassToWebServiceExporter exporter;

	//swt
	TabFolder tabFolder;

	//tabs components
	ChooseClassComponent chooseClass_comp;

	SelectLibrariesComponent selectLibs_comp;

	AxisServerSetup axisSetup_comp;

	private static final String DEFAULT_MSG = "Set up all information necessary to deploy this class as web service to AXIS container";

	/**
	 * The exporter is told the class straight away so the class tab, built later in createControl,
	 * starts from it; a null initial class leaves the exporter untouched.
	 */
	public ConvertToWsWizardPage1(String pageName, IType initialClass, ClassToWebServiceExporter exporter) {
		super(pageName);
		this.selectedClass = initialClass;
		this.exporter = exporter;
		//initialise exporter
		if (selectedClass != null)
			exporter.setClassToExport(selectedClass);
	}

	public void createControl(Composite parent) {
		WebServicesPlugin plugin = WebServicesPlugin.getDefault();
		//title and description
		setTitle("Convert class to web service");
		// Renames the whole wizard dialog shell, not just this page.
		getShell().setText("Class convertion wizard");
		setDescription(DEFAULT_MSG);
		//create composite
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout(1, false);
		container.setLayout(layout);
		//create tab folder
		tabFolder = new TabFolder(container, SWT.TOP);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		TabItem tab = new TabItem(tabFolder, SWT.NONE);
		tab.setText("Class");
		tab.setImage(plugin.getImage(WebServicesPlugin.IMAGE_CLASS));
		tab = new TabItem(tabFolder, SWT.NONE);
		tab.setText("Libraries");
		tab.setImage(plugin.getImage(WebServicesPlugin.IMAGE_LIBRARY));
		tab = new TabItem(tabFolder, SWT.NONE);
		tab.setText("Deploy");

		initTabs();

		setControl(container);
		// Runs once all three components exist, because validate dereferences each of them and
		// sets the initial page-complete state.
		validate();
	}

	/**
	 * Creates and initialise data for component
	 */
	private void initTabs() {
		// Relies on createControl having created exactly three tab items in the order class,
		// libraries, deploy.
		TabItem[] tabs = tabFolder.getItems();
		//class
		chooseClass_comp = new ChooseClassComponent(tabFolder, exporter, this);
		tabs[0].setControl(chooseClass_comp);
		//libraries
		IJavaProject proj = selectedClass == null ? null : getProjectForType(selectedClass);
		selectLibs_comp = new SelectLibrariesComponent(tabFolder, proj);
		tabs[1].setControl(selectLibs_comp);
		//dest
		axisSetup_comp = new AxisServerSetup(tabFolder, this, null);
		tabs[2].setControl(axisSetup_comp);
	}

	/**
	 * Walks up the parent chain until the enclosing Java project is reached; t must be non-null
	 * and have a project ancestor, otherwise this dereferences null.
	 */
	private IJavaProject getProjectForType(IType t) {
		IJavaElement elem = t.getParent();
		while (!(elem instanceof IJavaProject))
			elem = elem.getParent();
		return (IJavaProject)elem;
	}

	/**
	 * Validates content of this page
	 * @return null if page is filled correctly otherwise error message
	 */
	public String validate() {
		//validate chooseClass
		String error_msg = chooseClass_comp.validate();
		// Checks stop at the first failure, so only one message is shown, in the order class,
		// deploy, libraries.
		if (error_msg == null) {
			error_msg = axisSetup_comp.validate();
		}
		if (error_msg == null) {
			error_msg = selectLibs_comp.validate();
		}
		setPageComplete(error_msg == null);
		return error_msg;
	}

	/**
	 * When any modification occured in child components they should fire this event, which lead
	 * to content page revalidation.
	 */
	public void updateData() {
		// Shows the first error as an error message, or restores the default description once
		// everything validates.
		String error_msg = validate();
		if (error_msg != null)
			setMessage(error_msg, WizardPage.ERROR);
		else
			setMessage(DEFAULT_MSG);
	}

	public List getExportedMethods() {
		return chooseClass_comp.getSelectedMethods();
	}

	/**
	 * @return all libs selected by user to copy
	 */
	public List getCopiedLibraries() {
		return selectLibs_comp.getSelection();
	}

	public DeploymentServer getDeploymentServer() {
		return axisSetup_comp.getDeploymentServer();
	}

}
