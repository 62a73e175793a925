/*
 * Copies the local WSDL file of a web service reference into a workspace folder the user picks.
 * The class is both the menu action and the runnable. run(IAction) asks for a folder and file
 * name, stores the target in destPath, and then runs itself in a progress dialog, whose call to
 * run(IProgressMonitor) does the copy. Errors come back wrapped and are shown in a message dialog.
 */
package org.selsavik.webservices.ui.actions;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.selsavik.webservices.model.WebServiceReference;
import org.selsavik.webservices.ui.dialogs.SelectDestinationFileDialog;

public class CopyWSDLToProjectAction implements IWorkbenchWindowActionDelegate, IRunnableWithProgress {
	Shell parent;
	WebServiceReference ref;
	/**
	 * Shared by the two run methods; it is set before the progress dialog starts the copy.
	 */
	IPath destPath;
	
	public CopyWSDLToProjectAction(WebServiceReference ref){
		this.ref = ref;
	}

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {
		parent = window.getShell();
	}

	public void run(IAction action) {	
		SelectDestinationFileDialog d = new SelectDestinationFileDialog(parent);
		if (d.open() == Window.OK){
			try{
				String fname = d.getFileName();
				IContainer folder = d.getContainer();
				ProgressMonitorDialog pd = new ProgressMonitorDialog(parent);
				// Example: folder /proj/wsdl and name Service.wsdl give the target
				// /proj/wsdl/Service.wsdl.
				destPath = folder.getFullPath().append(new Path(fname));
				// Runs forked (first true) and cannot be cancelled (false).
				pd.run(true, false, this);
			}catch (InvocationTargetException e){
				// Failures of the copy arrive wrapped, so the message is read from the cause.
				MessageDialog.openError(parent, "Error", "Unexpected error: " + e.getCause().getMessage());
			}catch (Exception e){
				MessageDialog.openError(parent, "Error", "Unexpected error: " + e.getMessage());
			}
		}	
	}

	public void selectionChanged(IAction action, ISelection selection) {
		
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException,	InterruptedException {
		try{
			monitor.beginTask("Copying WSDL file", 1);
			ref.copyLocalWSDL(destPath, monitor);
			monitor.worked(1);
		}catch(Exception ex){
			// Wrapping every exception lets the progress dialog pass it back to run(IAction),
			// where the cause is unwrapped for display.
			throw new InvocationTargetException(ex);
		}
		
	}

}
