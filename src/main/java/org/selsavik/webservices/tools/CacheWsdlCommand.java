/*
 * Copies a WSDL document into a local file, either downloading it from a URL or reading it from a
 * file path, and reports the path it wrote. Callers set the source with setWsdlAddress or
 * setSrcFilePath, the reference with setWSReference and, optionally, a destination with
 * setDestPath, then call run or importWSDL. Failures are not thrown; run records a message that
 * callers must read through getErrorMessage.
 */
package org.selsavik.webservices.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;
import org.selsavik.webservices.WebServicesPlugin;
import org.selsavik.webservices.model.WebServiceReference;

public class CacheWsdlCommand implements ICommandWithProgress
{
	private URL wsdlAddress;
	private WebServiceReference wsref;
	private IPath wsdlFilePath, destFilePath = null;
	private IWorkspaceRoot workspace_root;
	private String error_msg;

	public void run() throws InvocationTargetException, InterruptedException
	{
		run(new NullProgressMonitor());
	}
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
	{
		workspace_root = WebServicesPlugin.getWorkspace().getRoot();
		// With no destination set, the file goes into the plugin state location under a name built
		// from the reference name, so wsref must be set first.
		if (destFilePath == null)
			destFilePath = createDestFilePath();

		// A set URL takes precedence; the file path is used only when no URL is set.
		if (wsdlAddress != null)
		{
			try
			{
				processURL(monitor, destFilePath);		
			}
			catch (IOException e)
			{
				error_msg = "Error connecting to specified address: ".concat(wsdlAddress.toString());
				return;
			}
		}
		else
		{
			try
			{
				processFilePath(monitor, destFilePath);
			}
			catch (IOException e)
			{
				error_msg = "Error while reading from following file: ".concat(wsdlFilePath.toString());
				return;
			}
		}
	}
			
	private void processFilePath(IProgressMonitor monitor, IPath destFilePath) throws IOException
	{
		// The file branch needs setSrcFilePath to have been called; the copy reads and writes one
		// byte at a time until the end of the stream.
		FileInputStream in = new FileInputStream(wsdlFilePath.toFile());
		try {
			FileOutputStream out = new FileOutputStream(destFilePath.toFile());
			try {
				int byteRead;
				while ((byteRead = in.read()) != -1)
					out.write(byteRead);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private void processURL(IProgressMonitor monitor, IPath destFilePath) throws IOException
	{
		URL query = new URL(wsdlAddress.toString());
		InputStream in = query.openStream();
		try {
			File f = destFilePath.toFile();
			OutputStream out = new FileOutputStream(f);
			try {
				int byteRead;
				while ((byteRead = in.read()) != -1)
					out.write(byteRead);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private IPath createDestFilePath()
	{
		IPath dir = WebServicesPlugin.getDefault().getStateLocation();
		String prefix = "global";
		// The name's hash code builds the file name: a reference named "a" hashes to 97 and gives
		// global-97.wsdl, while a negative hash keeps its minus sign, as in global--5.wsdl.
		Integer id = new Integer(wsref.getName().hashCode());
		String filename = prefix + "-" + id.toString() + ".wsdl";
		return dir.append(new Path(filename));		
	}
	
	public IPath getLocalWsdlPath()
	{
		return destFilePath;
	}

	public void importWSDL(Shell parent, IPath destPath, URL wsdlAddress, WebServiceReference wsref) throws InvocationTargetException, InterruptedException
	{
		destFilePath = destPath;
		this.wsdlAddress = wsdlAddress;
		this.wsref = wsref;
		ProgressMonitorDialog monitorDialog = new ProgressMonitorDialog(parent);
		// Runs this command in a forked thread under a progress dialog that cannot be cancelled;
		// the dialog's run call returns only after the command finishes.
		monitorDialog.run(/*fork*/true, /*cancelable*/false, this);
	}

	public void setDestPath(IPath path)
	{
		destFilePath = path;
	}

	public void setWsdlAddress(URL url)
	{
		wsdlAddress = url;
	}

	public void setWSReference(WebServiceReference reference)
	{
		wsref = reference;
	}

	public String getErrorMessage()
	{
		return error_msg;
	}

	public void setSrcFilePath(IPath wsdlFilePath)
	{
		this.wsdlFilePath = wsdlFilePath;
	}
}
