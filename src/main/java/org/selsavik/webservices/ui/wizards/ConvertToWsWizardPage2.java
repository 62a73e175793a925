/*
 * Collects a service name and a target namespace in two bordered text fields, laid out as a
 * two-column grid of labels and fields. Every edit in either field goes to the modify listener,
 * which revalidates both fields and then copies their current text into the values that the
 * getters return.
 */
package org.selsavik.webservices.ui.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Second page of ConvertToWebService wizard
 * 
 */
public class ConvertToWsWizardPage2 extends WizardPage implements ModifyListener {

	//fields
	Text name_field;
	Text namespace_field;
	
	/**
	 * Copies of the field text taken on each modification; both stay null until the user first
	 * edits one of the fields.
	 */
	private String service_name;
	private String namespace;
	
	private static final String DEFAULT_MSG = "Give additional information about web service";

	protected ConvertToWsWizardPage2(String pageName) {
		super(pageName);
	}

	public void createControl(Composite parent) {
		setTitle("Convert class to web service");
		setDescription(DEFAULT_MSG);
		
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout(2, false);
		container.setLayout(layout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label label = new Label(container, SWT.LEFT);
		label.setText("Service name: ");
		name_field = new Text(container, SWT.NONE | SWT.BORDER);
		name_field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label = new Label(container, SWT.LEFT);
		label.setText("Target namespace: ");
		namespace_field = new Text(container, SWT.NONE | SWT.BORDER);
		namespace_field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		addListeners();

		// Both fields are created empty, so the page starts incomplete and only a modify event can
		// make it complete.
		setPageComplete(false);
		setControl(container);
	}

	private void addListeners() {
		name_field.addModifyListener(this);
		namespace_field.addModifyListener(this);
	}

	/**
	 * Validation reads the widgets directly, so running it before the copies are made still checks
	 * the new contents.
	 */
	public void modifyText(ModifyEvent e) {
		validate();
		service_name = name_field.getText();
		namespace = namespace_field.getText();
	}

	/**
	 * The checks run in order and only the first failure is reported: with both fields empty, the
	 * message names the service name. Any non-empty text passes, including spaces alone.
	 */
	private void validate() {
		String error_msg = null;
		if (name_field.getText().length() == 0) {
			error_msg = "Service name cannot be empty";
		}
		if (error_msg == null && namespace_field.getText().length() == 0)
			error_msg = "Target namespace cannot be empty";
		if (error_msg != null)
			setMessage(error_msg, WizardPage.ERROR);
		else
			setMessage(DEFAULT_MSG);
		setPageComplete(error_msg == null);
	}

	public String getTargetNamespace() {
		return namespace;
	}

	public String getServiceName() {
		return service_name;
	}

}
