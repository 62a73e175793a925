package org.selsavik.webservices.model;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.equinox.security.storage.EncodingUtils;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.selsavik.webservices.IXmlPartSerializable;
import org.selsavik.webservices.WebServicesPlugin;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * This class represents a server the web services are deployed to. It holds the network address
 * of the server, the Axis web application directory and the login data.
 *
 */
public class DeploymentServer extends WebServiceModelElement implements IXmlPartSerializable {

	public static final String XML_ROOT_NAME = "server";
	
	String login = ""; //$NON-NLS-1$
	String password = ""; //$NON-NLS-1$

	URL serverAddress;
	IPath axisDirPath;
	
	
	
	public IPath getAxisDirPath() {
		return axisDirPath;
	}

	public void setAxisDirPath(IPath axisDirPath) {
		this.axisDirPath = axisDirPath;
	}

	public URL getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(URL serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String calcServiceURL(String serviceName) {
		URL serverURL = serverAddress;
		String axisname = axisDirPath.lastSegment();
		return serverURL.toString().concat("/" + axisname + "/services/" + serviceName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public IWebServiceModelElement getParent() {
		return null;
	}

	public Element xmlPartSerialize() throws JDOMException {
		Element root = new Element(XML_ROOT_NAME);
		// Server address and Axis dir must be non-null before serialising. The password goes,
		// encrypted, to the workbench's secure storage instead of the project's file; a null one
		// was not read since loading, so the stored one stands.
		root.setAttribute("url", serverAddress.toString()); //$NON-NLS-1$
		root.setAttribute("axis-dir", axisDirPath.toOSString()); //$NON-NLS-1$
		root.setAttribute("login",login); //$NON-NLS-1$
		if (password != null) {
			try {
				ISecurePreferences node = getPasswordNode();
				if (password.length() > 0)
					node.put("pass", password, true); //$NON-NLS-1$
				else
					node.remove("pass"); //$NON-NLS-1$
				node.flush();
			} catch (Exception e) {
				throw new JDOMException("Cannot keep the server password in the secure storage: " + e.getMessage()); //$NON-NLS-1$
			}
		}
		return root;
	}

	/**
	 * The secure storage node of this server's address and login.
	 */
	private ISecurePreferences getPasswordNode() {
		return SecurePreferencesFactory.getDefault().node(WebServicesPlugin.ID + "/servers/" //$NON-NLS-1$
				+ EncodingUtils.encodeSlashes(serverAddress + " " + login)); //$NON-NLS-1$
	}

	/**
	 * Reads the attributes written by xmlPartSerialize. The finally block fills the path, login
	 * and password even when the URL is malformed, so the object is partly initialised when the
	 * JDOMException is thrown. Only files written before the password moved to the secure storage
	 * hold it; otherwise it stays null until getPassword reads it.
	 */
	public void xmlPartInitialize(Element root) throws JDOMException {
		try {
			serverAddress = new URL(root.getAttributeValue("url")); //$NON-NLS-1$
		} catch (MalformedURLException e) {
			throw new JDOMException(e.getMessage());
		} finally {
			// Attributes missing from the element give null here, replacing the empty-string
			// defaults of the fields.
			axisDirPath = new Path(root.getAttributeValue("axis-dir")); //$NON-NLS-1$
			login = root.getAttributeValue("login"); //$NON-NLS-1$
			password = root.getAttributeValue("pass"); //$NON-NLS-1$
		}
	}

	public String getXmlRootNameForSerialization() {
		return XML_ROOT_NAME;
	}
	
	/**
	 * Calculates the URL of the Axis web application on this server
	 * @return the calculated URL
	 */
	public String calcWebAppURL() {
		String axisname = axisDirPath.lastSegment(); 
		return serverAddress.toString().concat("/" + axisname); //$NON-NLS-1$
	}

	public String getLogin() {
		return login;
	}
	
	public String getPassword() {
		if (password == null) {
			try {
				password = getPasswordNode().get("pass", ""); //$NON-NLS-1$
			} catch (StorageException e) {
				throw new IllegalStateException("Cannot read the server password from the secure storage: " + e.getMessage()); //$NON-NLS-1$
			}
		}
		return password;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
