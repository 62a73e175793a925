package org.selsavik.webservices.ui.components;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.selsavik.webservices.WebServicesException;
import org.selsavik.webservices.model.IProjectManager;

/**
 * Component dealing with removal of files
 * used by web services plugin.
 */
public class WsDataRemover implements IRunnableWithProgress {

	/**
	 * Holds the user's answer from the question dialog; the background run(IProgressMonitor)
	 * passes it on, so it must be set before the progress dialog starts.
	 */
	private boolean remove;
	
	private IProjectManager pm;
	private Shell parent;

	/**
	 * Component dealing with plug-in removal of it's files.
	 * 
	 * @param pm project manager
	 * @param parent parent shell object for dialog box
	 */
	public WsDataRemover(IProjectManager pm,Shell parent) {
		this.pm = pm;
		this.parent = parent;
	}
	
	/**
	 * Runs this component. Displays dialog box asking for Web
	 * Services plugin data removal. The process can be canceled
	 * by user.
	 * 
	 * @return true if the data has been removed, false if user
	 * has canceled
	 * @throws WebServicesException if the operation failed (eg.
	 * write access problem)
	 */
	public boolean run() throws WebServicesException {
		remove = MessageDialog.openQuestion(
			parent,
			"Web services plug-in files",
			"Do you want to also remove other Web Services" +
			"Plug-in related data from project (ie. copied library files, "+
			"project nature)?"
		);
		if( !remove ) return false;
		
		ProgressMonitorDialog pd = new ProgressMonitorDialog(parent);
		try {
			// Forks the work off the UI thread with no cancel button, so the InterruptedException
			// branch is not expected here.
			pd.run(true,false,this);
		} catch( InvocationTargetException e1 ) {
			// The cast holds because run(IProgressMonitor) only wraps CoreException; any other
			// cause would throw ClassCastException here.
			CoreException ex = (CoreException)e1.getCause();
			String msg = ex.getStatus().getMessage();
			MessageDialog.openError(
				parent,
				"Error",
				"An error occurred while removing plug-in data: "+msg
			);
			// The error dialog is shown first, then the failure is still reported to the caller.
			throw new WebServicesException(pm,msg);
		} catch( InterruptedException e ) {
			// ok. Canceled
		}		
		
		return true;
	}

	/**
	 * @see IRunnableWithProgress#run(IProgressMonitor)
	 */
	public void run(IProgressMonitor monitor)
		throws InvocationTargetException, InterruptedException {
		try {
			// Runs off the UI thread, so it must not touch SWT widgets directly.
			pm.removeWsDataFromProject(remove,monitor);
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		}
	}

}
