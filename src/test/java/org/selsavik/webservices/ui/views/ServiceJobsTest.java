/*
 * Drives the whole life of an Axis web service against a running Tomcat whose URL and Axis path
 * come from the tomcat.url and tomcat.axis system properties. convert makes a project holding
 * calc.Calculator and runs the convert wizard on it; UddiJobsTest uses it too. The main test then
 * deploys the service, calls it over SOAP, copies its WSDL URL, undeploys it, deploys it again and
 * converts it back, checking the server after each step with plain HTTP.
 */
package org.selsavik.webservices.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.junit.Test;
import org.selsavik.webservices.PluginPrefs;
import org.selsavik.webservices.TestProjects;
import org.selsavik.webservices.model.DeploymentServer;
import org.selsavik.webservices.model.IProjectManager;
import org.selsavik.webservices.model.Model;
import org.selsavik.webservices.model.WebService;
import org.selsavik.webservices.ui.actions.ConvertToWebServiceAction;

/** A class turned into an Axis service, deployed to the Tomcat of stubs/tomcat.sh. */
public class ServiceJobsTest {
	/**
	 * year takes a Calendar that is only reachable through the on-demand import java.util.*, and
	 * the test checks that this method is exported too.
	 */
	static final String SOURCE = "package calc;\n\nimport java.util.*;\n\n"
			+ "public class Calculator {\n"
			+ "\tpublic int add(int a, int b) {\n\t\treturn a + b;\n\t}\n\n"
			+ "\tpublic int year(Calendar date) {\n\t\treturn date.get(Calendar.YEAR);\n\t}\n}\n";

	/**
	 * Posts soapBody as a SOAP request when it is given and otherwise does a GET. Returns the
	 * status code, a space and the body, for example "200 <?xml...", so callers test
	 * startsWith("200") or drop the first four characters.
	 */
	static String http(String url, String soapBody) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (soapBody != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// An empty quoted SOAPAction, matching the empty soapAction of the rpc calculator
			// binding.
			c.setRequestProperty("SOAPAction", "\"\"");
			OutputStream out = c.getOutputStream();
			out.write(soapBody.getBytes("UTF-8"));
			out.close();
		}
		// For status 400 and above the body is read from the error stream, which can be null; the
		// loop below allows for that.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; in != null && (n = in.read(b)) > 0;)
			data.write(b, 0, n);
		return c.getResponseCode() + " " + data.toString("UTF-8");
	}

	/**
	 * The action's enabled state goes to proxy, so callers read proxy.isEnabled() to see whether
	 * conversion is offered for the type.
	 */
	private static ConvertToWebServiceAction convertAction(IType type, Action proxy) throws Exception {
		ConvertToWebServiceAction action = new ConvertToWebServiceAction();
		action.setActivePart(proxy, Ui.view());
		action.selectionChanged(proxy, new StructuredSelection(type));
		return action;
	}

	/** Turns calc.Calculator of a new project into a web service through the convert wizard. */
	static IType convert(String projectName, final String serviceName) throws Exception {
		// The deployment server and Axis path preferences are set before the wizard, which picks
		// them up as defaults.
		PluginPrefs.getDefault().setDefaultWebServerURL(System.getProperty("tomcat.url"));
		PluginPrefs.getDefault().setDefaultAxisPath(System.getProperty("tomcat.axis"));
		IJavaProject jp = TestProjects.createJavaProject(projectName);
		IProject project = jp.getProject();
		jp.findPackageFragmentRoot(project.getFullPath().append("src")).createPackageFragment("calc", true, null)
				.createCompilationUnit("Calculator.java", SOURCE, true, null);
		// The full build comes before findType so the new compilation unit is found.
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		IType type = jp.findType("calc.Calculator");

		// An anonymous subclass, because Action is abstract; it only stands in for the menu item
		// that the action enables.
		Action proxy = new Action("Convert to web service...") {};
		ConvertToWebServiceAction action = convertAction(type, proxy);
		assertTrue(proxy.isEnabled());
		// The wizard's answers are set up before run, which opens it; the login and password end
		// up as the deployment server's user data.
		Ui.whenShell("Class to web service wizard", shell -> {
			Ui.field(shell, "User login:", "deployer");
			Ui.field(shell, "Password:", "deployer");
			Ui.click(shell, "Next >");
			Ui.field(shell, "Service name:", serviceName);
			Ui.field(shell, "Target namespace:", "urn:calc");
			Ui.click(shell, "Finish");
		});
		action.run(proxy);
		Ui.check();
		TestProjects.settle();
		return type;
	}

	@Test
	public void convertDeployCopyUndeployAndConvertBack() throws Exception {
		// Used only to build the WSDL URL expected on the clipboard.
		String server = System.getProperty("tomcat.url");
		IType type = convert("calcservice", "Calculator");
		IProject project = type.getJavaProject().getProject();
		Action proxy = new Action("Convert to web service...") {};

		IProjectManager pm = Model.getDefault().getProjectManager(project);
		WebService ws = pm.getWebServiceData();
		assertNotNull(ws);
		assertNotNull(ws.getDeploymentXml());
		assertNotNull(ws.getUndeploymentXml());
		String source = type.getCompilationUnit().getSource();
		// Conversion changes the source itself: the class implements Remote and each exported
		// method throws RemoteException.
		assertTrue(source, source.contains("implements java.rmi.Remote"));
		assertTrue(source, source.contains("add(int a, int b) throws java.rmi.RemoteException"));
		// the method on a type from the on-demand import is exported too
		assertTrue(source, source.contains("year(Calendar date) throws java.rmi.RemoteException"));
		// an already converted class is not offered again
		convertAction(type, proxy);
		assertFalse(proxy.isEnabled());
		// the server password is in the secure storage, not in the project's data file
		String saved = new String(Files.readAllBytes(project.getFile(".wsdata/wsclients.xml").getLocation().toFile().toPath()), "UTF-8");
		assertFalse(saved, saved.contains("pass="));
		DeploymentServer savedServer = new DeploymentServer();
		// Loads the first server element of the saved data into a new DeploymentServer; it still
		// reports the password, which the saved text lacked.
		savedServer.xmlPartInitialize((Element) new SAXBuilder().build(new StringReader(saved)).getDescendants(new ElementFilter("server")).next());
		assertEquals("deployer", savedServer.getPassword());

		Ui.menu(ws, "Deploy to web server");
		assertTrue(ws.isDeployed());
		// An rpc/encoded call of add with a=2 and b=3; the answer must be status 200 with 5 in the
		// body.
		String answer = http(ws.getServiceURL(), "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soapenv:Body><ns:add xmlns:ns=\"urn:calc\" soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
				+ "<a xsi:type=\"xsd:int\">2</a><b xsi:type=\"xsd:int\">3</b></ns:add></soapenv:Body></soapenv:Envelope>");
		assertTrue(answer, answer.startsWith("200") && answer.contains(">5<"));
		assertTrue(http(ws.getWsdlURL(), null).contains("wsdl:definitions"));

		Ui.menu(ws, "Copy WSDL URL to clipboard");
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		// The WSDL URL is the server URL followed by /axis/services/, the service name and ?wsdl.
		assertEquals(server + "/axis/services/Calculator?wsdl", clipboard.getContents(TextTransfer.getInstance()));
		clipboard.dispose();

		Ui.menu(ws, "Undeploy from web server");
		assertFalse(ws.isDeployed());
		// After undeploying, the WSDL URL no longer serves a WSDL definition.
		assertFalse(http(ws.getWsdlURL(), null).contains("wsdl:definitions"));

		// Deployed again so that the later check shows that converting back also takes the service
		// off the server.
		Ui.menu(ws, "Deploy to web server");
		assertTrue(http(ws.getWsdlURL(), null).contains("wsdl:definitions"));
		Ui.whenShell("Web services plug-in files", shell -> Ui.click(shell, "Yes"));
		Ui.menu(ws, "Convert back to normal");
		TestProjects.settle();
		assertFalse(http(ws.getWsdlURL(), null).contains("wsdl:definitions"));
		IProjectManager after = Model.getDefault().getProjectManager(project);
		// Converting back may remove the project manager completely or only its web service data;
		// either one passes.
		assertTrue(after == null || after.getWebServiceData() == null);
	}
}
