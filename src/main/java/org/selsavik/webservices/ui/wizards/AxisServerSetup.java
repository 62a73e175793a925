/*
 * Builds the wizard panel where the user enters the deployment server's URL, the local AXIS
 * folder, a login and a password, and keeps a DeploymentServer object for these values. The
 * constructor first creates the widgets. It then fills them from the given server, or, when none
 * is given, creates a new server object and fills the URL and folder from the plugin's default
 * preferences. Listeners are attached only after that. Each edit in any of the four fields calls
 * the owner's updateData. validate checks the typed values and copies them into the server object,
 * so getDeploymentServer returns the entered values only after validate has returned null.
 */
package org.selsavik.webservices.ui.wizards;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.selsavik.webservices.PluginPrefs;
import org.selsavik.webservices.model.DeploymentServer;
import org.selsavik.webservices.ui.components.IComponentOwner;

/***************************************************************************************
 * Part of the UI page in configuration wizard. Contains components responsible for entering
 * various values describing the connection with the deployment server:
 * <UL>
 * <LI> URL address of the AXIS service located on the deployment server
 * <LI> Local filesystem path to the directory containing the AXIS instalation
 * <LI> User name used during connection with the server
 * <LI> The password of that user
 */

class AxisServerSetup extends Composite implements ModifyListener
{
    IWorkspaceRoot w_root;
    
    IComponentOwner owner;
    DeploymentServer server;
    
    Text server_url_field, axis_path_field; 
    Text server_login_field, server_pass_field;
    Button choose_folder_button;
    
    
    AxisServerSetup(Composite parent, IComponentOwner owner, DeploymentServer server)
    {
        // The panel is a one-column grid that spans the parent's width. Each setting group below
        // takes a row of its own.
        super(parent, SWT.NONE);
        this.setLayout(new GridLayout(1, false));
        this.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        this.owner = owner;
        createControls();
        
        if (server != null)
        {
            this.server = server;
            // initControls reads from this.server, so the field must be assigned first.
            initControls();
        }
        else
        {
            // A new server starts empty, and its values stay unset until validate succeeds. Only
            // the URL and folder fields are pre-filled; login and password stay blank.
            this.server = new DeploymentServer();
            axis_path_field.setText(PluginPrefs.getDefault().getDefaultAxisPath());
            server_url_field.setText(PluginPrefs.getDefault().getDefaultWebServerURL());            
        }
            
        // Listeners are attached after the fields are filled, so the initial setText calls do not
        // trigger modifyText and call the owner's updateData while the panel is still being built.
        addListeners();
        w_root = ResourcesPlugin.getWorkspace().getRoot();
    }
    
    /***************************************************************************************
     * Returns entered information
     */
    public DeploymentServer getDeploymentServer()
    {
        return server;
    }
    
    private void createControls()
    {
        Group g = new Group(this, SWT.SHADOW_NONE);
        g.setText("Web server external address");
        g.setLayout(new GridLayout(2, false));
        g.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label l = new Label(g, SWT.LEFT);
        l.setText("URL:");

        server_url_field = new Text(g, SWT.BORDER);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        server_url_field.setLayoutData(gd);

        g = new Group(this, SWT.SHADOW_NONE);
        g.setText("Location of AXIS instalation");
        // Three columns hold the label, the stretching folder field and the browse button.
        g.setLayout(new GridLayout(3, false));
        g.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        l = new Label(g, SWT.LEFT);
        l.setText("Folder");
        axis_path_field = new Text(g, SWT.BORDER);
        
        axis_path_field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        choose_folder_button = new Button(g, SWT.PUSH);
        choose_folder_button.setText("Choose...");
        
        // The login and password fields get this fixed width hint and do not stretch. The URL and
        // folder fields fill the width of their groups.
        int text_width = 200;
        
        g = new Group(this, SWT.SHADOW_NONE);
        g.setText("Authorization");
        g.setLayout(new GridLayout(2, false));
        g.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        l = new Label(g, SWT.LEFT);
        l.setText("User login: ");
        server_login_field = new Text(g, SWT.BORDER);
        gd = new GridData();
        gd.widthHint = text_width;
        server_login_field.setLayoutData(gd);

        l = new Label(g, SWT.LEFT);
        l.setText("Password: ");
        // SWT.PASSWORD masks the typed characters on screen. getText still returns the plain
        // value, and validate stores that value.
        server_pass_field = new Text(g, SWT.BORDER | SWT.PASSWORD);
        gd = new GridData();
        gd.widthHint = text_width;
        server_pass_field.setLayoutData(gd);        
    }
    
    private void initControls()
    {
        // The given server must have a non-null address, path, login and password, because SWT's
        // Text.setText rejects null with an IllegalArgumentException.
        server_url_field.setText(server.getServerAddress().toString());
        axis_path_field.setText(server.getAxisDirPath().toOSString());        
        server_login_field.setText(server.getLogin());
        server_pass_field.setText(server.getPassword());
    }
        
    private void addListeners()
    {
        server_url_field.addModifyListener(this);
        axis_path_field.addModifyListener(this);
        server_login_field.addModifyListener(this);
        server_pass_field.addModifyListener(this);
        
        choose_folder_button.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                DirectoryDialog d = new DirectoryDialog(AxisServerSetup.this.getShell());
                d.setMessage("Select directory with valid instalation of AXIS (installed"+
                        "on web server)");
                        
                // open returns null when the user cancels the dialog, and the field then keeps its
                // current text.
                String path = d.open();
                if (path != null) axis_path_field.setText(path);
            }
        });
    }
    
    public void modifyText(ModifyEvent e)
    {
        // This runs on every keystroke in any of the four fields, so the owner can refresh its
        // state each time the input changes.
        owner.updateData();
    }
    
    /***************************************************************************************
     * Validates entered values. 
     * @return Error message, or null if all data is proper.
     */
    public String validate()
    {
        URL url = null;
        try
        {
            url = new URL(server_url_field.getText());
        }
        catch (MalformedURLException e)
        {
            return "Invalid web server URL address.";
        }
        // An empty field gives new File(""), which does not exist, so an empty folder is rejected.
        // A relative path is resolved against the process's working directory.
        File folder = new File(axis_path_field.getText());
        boolean f_exists = false;
        
        if ( (folder != null) && (folder.exists()) )
        {
            	f_exists = true;
        }
        
        if (!f_exists)
        {
            return "Given folder does not exist";
        }
        
        // The server object is written only after both checks pass, so a failed validation leaves
        // the previously stored values unchanged.
        server.setAxisDirPath(new Path(axis_path_field.getText()));
        server.setServerAddress(url);
        server.setLogin(server_login_field.getText());
        server.setPassword(server_pass_field.getText());
        
        return null;
    }    
}
