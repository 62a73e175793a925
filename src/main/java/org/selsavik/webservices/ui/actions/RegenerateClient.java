/*
 * Regenerates the generated source files of a web service client, warning first when those files
 * have been changed, and runs the generation in a progress dialog. The action is its own runnable:
 * run() shows the dialogs and hands this to the progress dialog, which calls run(IProgressMonitor)
 * to generate the sources and notify listeners.
 */
package org.selsavik.webservices.ui.actions;

import java.lang.reflect.InvocationTargetException;

import javax.wsdl.WSDLException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.selsavik.webservices.model.WebServiceClient;

public class RegenerateClient extends Action implements IRunnableWithProgress
{
	private WebServiceClient client;
	Shell parentShell;
	
	public RegenerateClient(WebServiceClient client)
	{
		super("Regenerate client files",null);
		this.client = client;
	}

	public void setClient(WebServiceClient client)
	{
		this.client = client;
	}
	
	public void run()
	{
		try
		{
			// Without a client the action does nothing.
			if(client == null) return;
	
			// The dialogs are parented on whichever shell is active when the action runs.
			parentShell = Display.getDefault().getActiveShell();
						
			//check if generated files changed
			if(client.getFilesChanged())
			{
				boolean res = MessageDialog.openQuestion(parentShell,"Warning","Contents of one of generated files " +
						"or packages have changed, do you still want to proceed?");
				// Declining leaves the files untouched.
				if(!res) return;
			}
			
			//Ok to proceed
			ProgressMonitorDialog d = new ProgressMonitorDialog(parentShell);
			d.run(true,false,this);		
		
		}
		catch (Exception e)
		{
			// Shows the message of the wrapped cause, such as the fixed text set for WSDL errors
			// below.
			MessageDialog.openError(parentShell,"Exception",e.getCause().getMessage());
		}				
	}
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
	{
		try {
			client.generateSources(monitor);	
			// Listeners are notified only when generation finished without an exception.
			client.fireChangeEvent();
		}
		catch (WSDLException wsdlEx)
		{
			// A WSDL error is replaced by a new WSDLException that keeps only the fault code and
			// carries a fixed message.
			throw new InvocationTargetException(new WSDLException(wsdlEx.getFaultCode(),"Error while parsing wsdl-file"));
		}
		catch (Exception e)
		{
			throw new InvocationTargetException(e);		
		}		
	}
}
