/*
 * Builds a title-area dialog that either creates a new UDDI registry entry or edits an existing
 * one, depending on which constructor ran. createDialogArea lays out a name group, an inquiry
 * group with an optional login, and a publish group, and fills them from the registry when
 * editing. Modify listeners on the name and inquiry URL fields rerun checkDataValidity, which sets
 * the message and enables or disables OK. On OK, updateRegistry parses the URL texts into the
 * registry, and a malformed URL keeps the dialog open with an error box.
 */
package org.selsavik.webservices.ui.dialogs;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.selsavik.webservices.model.ServiceRegistryManager;
import org.selsavik.webservices.model.UDDIRegistry;

/**
 * Add/Edit UDDI service registry dialog.
 * 
 */
public class AddServiceRegistryDialog extends TitleAreaDialog {
	
	/**
	 * Shared registry manager, used for the duplicate-name check and, when adding, to store the
	 * new registry.
	 */
	ServiceRegistryManager man = ServiceRegistryManager.getDefault();
	
	/**
	 * Registry being edited; in add mode it stays null until okPressed creates one, so
	 * getServiceRegistry returns null for a cancelled add.
	 */
	UDDIRegistry reg;
	/**
	 * Switches between add and edit behaviour: duplicate-name rejection, prefilling of controls,
	 * and whether okPressed creates a new registry.
	 */
	boolean isAdding;

	/**
	 * Shown when the data is valid, and also when it is invalid but checkDataValidity was asked
	 * not to show the error.
	 */
	String defaultMsg;
	String wndTitle;
	
	Text name_field;
	
	Text inq_url_field;
	Text inq_name_field;
	Text inq_pass_field;
	Button inq_auth;

	Label inq_login_label;
	Label inq_pass_label;

	Text pub_url_field;
	Text pub_name_field;
	Text pub_pass_field;
	
	/**
	 * Create dialog for adding new registry settings.
	 * 
	 * @param parentShell 
	 */
	public AddServiceRegistryDialog(Shell parentShell) {
		super(parentShell);
		wndTitle = "Add new UDDI registry";
		defaultMsg = "Create new UDDI registry";
		isAdding = true;
	}
	
	/**
	 * Create dialog for editing existing registry.
	 * 
	 * @param parentShell
	 * @param reg
	 */
	public AddServiceRegistryDialog(Shell parentShell,UDDIRegistry reg) {
		// Edit mode needs a non-null reg, because createDialogArea and fillControls read from it
		// without checking.
		super(parentShell);
		this.reg = reg;
		wndTitle = "UDDI registry properties";
		defaultMsg = "Properties";
		isAdding = false;
	}

	protected Control createDialogArea(Composite parent) {
		getShell().setText(wndTitle);
		setTitle("UDDI Registry");

		Composite container = (Composite)super.createDialogArea(parent);
		
		addNameControls(container);
		
		Composite c = new Composite(container,SWT.NONE);
		c.setLayout(new GridLayout(1,true));
		c.setLayoutData(new GridData(GridData.FILL_BOTH));
		addInquiryControls(c);
		addPublishControls(c);

		// In edit mode the authorization box starts checked only when the stored inquiry login is
		// non-empty, so an empty login leaves the user name and password widgets disabled; this
		// must run after addInquiryControls has created those widgets.
		if( isAdding ) selectInquiryAuth(false);
		else {
			selectInquiryAuth(
				reg.getInquiryLogin().length() > 0	
			);
			fillControls();
		}
		
		// Listeners are attached after fillControls, so setting the field texts does not run
		// checkDataValidity with error display while the dialog is still being filled.
		addControlListeners();

		// The OK button does not exist yet here, so only the message is set; createContents
		// repeats the check once the button bar is built.
		checkDataValidity(false);
		
		return container;
	}
	
	/**
	 * Checks run in order and the last failing one wins: an empty name overrides an empty inquiry
	 * URL, and a duplicate name overrides both. For example, with both fields empty the name
	 * message is the one shown. The duplicate check applies only when adding, so an edited
	 * registry's own name passes. With setErrorMsg false an invalid state still disables OK but
	 * keeps the default message.
	 */
	void checkDataValidity(boolean setErrorMsg) {
		String msg = null;

		if( inq_url_field.getText().length() == 0 )
			msg = "You have specify a url addresses " +
				"for inquirung this registry.";
		if( name_field.getText().length() == 0 )
			msg = "You have to give a name to this UDDI registry.";
		
		// name checks
		if( man.containsRegistry(name_field.getText()) && isAdding ) {
			msg = "UDDI registry with given name already exists";
		}
			
		
		// getButton returns null before the button bar is created, which is why both branches
		// check ok_but for null.
		Button ok_but = getButton( IDialogConstants.OK_ID );
		if( msg != null ) {
			if( setErrorMsg ) setMessage(msg,IMessageProvider.ERROR);
			else setMessage(defaultMsg);
			if( ok_but != null ) ok_but.setEnabled(false);
		} else {
			setMessage(defaultMsg);
			if( ok_but != null ) ok_but.setEnabled(true);				
		}
		
	}
	
	private Composite addNameControls(Composite container) {
		Group c = new Group(container,SWT.NONE);
		c.setText("Registry name");
		c.setLayout(new GridLayout(2,false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		c.setLayoutData(gd);
		
		Label l = new Label(c,SWT.LEFT);
		l.setText("Name:");
		name_field = new Text(c,SWT.BORDER|SWT.SINGLE);
		gd = new GridData();
		gd.widthHint = 175;
		name_field.setLayoutData(gd);
		
		return c;
	}
	
	/**
	 * Inquiry group: a URL row, then the authorization checkbox, then a nested two-column
	 * composite holding the login and password labels and fields that selectInquiryAuth enables or
	 * disables together.
	 */
	private void addInquiryControls(Composite container) {
		Group g = new Group(container,SWT.SHADOW_NONE);
		g.setText("Inquiry");
		g.setLayout(new GridLayout(1,false));
		g.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Composite c = new Composite(g,SWT.NONE);
		c.setLayout(new GridLayout(2,false));
		c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label l = new Label(c,SWT.LEFT);
		l.setText("URL:");
		inq_url_field = new Text(c,SWT.BORDER|SWT.SINGLE);
		inq_url_field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		c = new Composite(g,SWT.NONE);
		c.setLayout(new GridLayout(1,false));
		c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// updateRegistry reads this checkbox to decide whether the inquiry login and password are
		// stored or replaced by empty strings.
		inq_auth = new Button(c,SWT.CHECK);
		inq_auth.setText("Needs authorization");
		
		c = new Composite(c,SWT.NONE);
		c.setLayout(new GridLayout(2,false));
		c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		inq_login_label = new Label(c,SWT.LEFT);
		inq_login_label.setText("User name:");
		inq_name_field = new Text(c,SWT.BORDER);
		GridData gd = new GridData();
		gd.widthHint = 100;
		inq_name_field.setLayoutData(gd);
		
		inq_pass_label = new Label(c,SWT.LEFT);
		inq_pass_label.setText("Password:");
		inq_pass_field = new Text(c,SWT.BORDER|SWT.PASSWORD);
		gd = new GridData();
		gd.widthHint = 100;
		inq_pass_field.setLayoutData(gd);
	}
	
	private void addPublishControls(Composite container) {
		Group g = new Group(container,SWT.SHADOW_NONE);
		g.setText("Publish");
		g.setLayout(new GridLayout(2,false));
		g.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label l = new Label(g,SWT.LEFT);
		l.setText("URL:");
		pub_url_field = new Text(g,SWT.BORDER|SWT.SINGLE);
		pub_url_field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		l = new Label(g,SWT.LEFT);
		l.setText("User name:");
		pub_name_field = new Text(g,SWT.BORDER);
		GridData gd = new GridData();
		gd.widthHint = 100;
		pub_name_field.setLayoutData(gd);
		
		l = new Label(g,SWT.LEFT);
		l.setText("Password:");
		pub_pass_field = new Text(g,SWT.BORDER|SWT.PASSWORD);
		gd = new GridData();
		gd.widthHint = 100;
		pub_pass_field.setLayoutData(gd);
	}
	
	/**
	 * Only the name and inquiry URL fields trigger validation, because they are the only fields
	 * checkDataValidity reads; editing the publish or login fields never changes whether OK is
	 * enabled.
	 */
	private void addControlListeners() {
		
		inq_auth.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					Button src = (Button)e.getSource();
					selectInquiryAuth(src.getSelection());
				}
			}
		);
		
		name_field.addModifyListener(
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					checkDataValidity(true);
				}
			}
		);
		inq_url_field.addModifyListener(
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					checkDataValidity(true);
				}
			}
		);
		
	}
	
	/**
	 * Sets the checkbox and enables the four login widgets as one unit; the text in disabled
	 * fields is kept, but updateRegistry ignores it while the box is unchecked.
	 */
	void selectInquiryAuth(boolean state) {
		inq_auth.setSelection(state);
		inq_login_label.setEnabled(state);
		inq_name_field.setEnabled(state);
		inq_pass_label.setEnabled(state);
		inq_pass_field.setEnabled(state);
	}
	
	/**
	 * Fill controls data from UDDIRegistry.
	 */
	private void fillControls() {
		// Null URLs leave their fields empty, while the login and password strings are passed
		// straight to setText, which SWT rejects if they are null.
		name_field.setText(reg.getName());
		URL url = reg.getInquiryURL();
		if( url!=null )
			inq_url_field.setText(url.toString());
		inq_name_field.setText(reg.getInquiryLogin());
		inq_pass_field.setText(reg.getInquiryPass());
		url = reg.getPublishURL();
		if( url!=null )
			pub_url_field.setText(url.toString());
		pub_name_field.setText(reg.getPublishLogin());
		pub_pass_field.setText(reg.getPublishPass());
	}

	/**
	 * Adding creates a registry from the typed name, fills it, adds it to the manager and fires
	 * the manager's change event; editing updates the existing registry in place and fires that
	 * registry's own event. Any exception, such as a MalformedURLException from updateRegistry,
	 * shows an error box and returns before super.okPressed, so the dialog stays open.
	 */
	protected void okPressed() {
		try {
			if( isAdding ) {
				reg = new UDDIRegistry(name_field.getText());
				updateRegistry(reg);
				man.addRegistry(reg);
				man.fireChangeEvent();
			} else {
				updateRegistry(reg);
				reg.fireChangeEvent();
			}
		} catch ( Exception e) {
			MessageDialog.openError(
				getShell(),
				"Error",
				"Incorrect url address - "+e.getMessage()
			);
			return;
		}
		super.okPressed();
	}
	
	/**
	 * Empty URL text becomes a null URL; non-empty text is parsed with new URL, which throws
	 * MalformedURLException for input without a protocol, such as "localhost/inquiry". The inquiry
	 * URL is parsed before any setter runs.
	 */
	private void updateRegistry(UDDIRegistry reg) throws MalformedURLException {
		String t = inq_url_field.getText();
		URL url = t.length() > 0 ? new URL(t) : null;
		reg.setName(name_field.getText());
		// Without authorization the registry keeps no inquiry login.
		reg.setInquiryData(
			url,
			inq_auth.getSelection() ? inq_name_field.getText() : "",
			inq_auth.getSelection() ? inq_pass_field.getText() : ""
		);
		// The publish login and password are stored whatever the authorization checkbox says.
		t = pub_url_field.getText();
		reg.setPublishData(
			t.length() > 0 ? new URL(t) : null,
			pub_name_field.getText(),
			pub_pass_field.getText()
		);
	}
	
	public UDDIRegistry getServiceRegistry() {
		return reg;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {
		// super.createContents builds the dialog area and then the button bar, so the OK button
		// now exists and this check can disable it for invalid starting data, such as the empty
		// name of a new registry.
		Control c = super.createContents(parent);
		checkDataValidity(false);
		return c;
	}

}
