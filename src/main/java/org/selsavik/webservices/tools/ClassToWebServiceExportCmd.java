package org.selsavik.webservices.tools;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IMethod;
import org.jdom.Element;

/**
 * Creates the build.xml File that should be used when converting a java class to a WSDL document
 * 
 */
public class ClassToWebServiceExportCmd extends AxisTomcatBuildFileGenerator {

	public static final String TARGET_NAME = "export_class_to_webservice";

	public static final String WSDL_FILE_NAME = "generated_wsdl.wsdl";

	public static final String GEN_FILES_DIR = "gen_files";
	
	public static final String CLEAN_TARGET = "clean";

	IPath outputDir;

	String className;

	IPath classes;

	List libs;

	String serviceURL;

	List methods;

	String targetNamespace;

	String serviceName;
	
	private String wsdlFilePath;


	/**
	 * Constructor for ClassToWebServiceExportCmd.
	 * 
	 * @param buildFilePath
	 */
	protected ClassToWebServiceExportCmd(IPath buildFilePath) {
		super(buildFilePath);
		defaultTarget = TARGET_NAME;
	}

	/**
	 * Sets up the instance for the generate method to work.
	 * 
	 * @param className
	 *            The name of the java class to convert to WSDL
	 * @param classes
	 *            The path to the classes directory of the class to convert to
	 *            WSDL
	 * @param libs
	 *            A list of <code>IClasspathEntry</code> objects that represent
	 *            the libraries on the project
	 * @param methods
	 *            A list of <code>IMethod</code> objects representing the
	 *            methods that should be converted to the WSDL
	 * @param targetNamespace
	 *            The target namespace that is generated in the WSDL and the
	 *            deploy.wsdd file.
	 * @param serviceName
	 *            The service name that is generated in the WSDL and the
	 *            deploy.wsdd file.
	 * @param serviceURL
	 *            The URL of the deployed service
	 * @param outputDir
	 *            The path of the directory in which the generated classes
	 *            should be placed
	 * 
	 */
	public void setup(String className, IPath classes, List libs, List methods, String targetNamespace, String serviceName, String serviceURL,
			IPath outputDir) {
		this.outputDir = outputDir;
		this.className = className;
		this.classes = classes;
		this.serviceURL = serviceURL;
		this.methods = methods;
		this.targetNamespace = targetNamespace;
		this.serviceName = serviceName;
		this.libs = libs;

	}

	/**
	 * @see org.selsavik.webservices.tools.AxisTomcatBuildFileGenerator#addTargets(java.util.List)
	 */
	@Override
	protected void addTargets(List contents) {
		Element target = new Element("target");
		target.setAttribute("name", TARGET_NAME);
		// The WSDL task must be built before the second task and the clean target, because it sets
		// wsdlFilePath and both of those read it.
		target.addContent(createJava2WsdlTask());
		target.addContent(createWsdl2JavaTask());
		contents.add(target);
		contents.add(createCleanTarget());
	}

	/**
	 * Creates the axis-java2wsdl task that creates the WSDL document.
	 * 
	 * @return The generated task
	 */
	private Element createJava2WsdlTask() {
		Element task = new Element(JAVA2WSDL_TASKNAME);
		task.setAttribute("classname", className);
		task.setAttribute("location", serviceURL);
		// With a null list the methods attribute is left out entirely. Each name is joined without
		// its signature, so overloads collapse into one name, for example "add,get".
		if (methods != null) {
			StringBuffer names = new StringBuffer();
			Iterator i = methods.iterator();
			while (i.hasNext()) {
				IMethod m = (IMethod) i.next();
				names.append(m.getElementName());
				if (i.hasNext())
					names.append(",");
			}
			task.setAttribute("methods", names.toString());
		}
		task.setAttribute("namespace", targetNamespace);
		// This sets wsdlFilePath as a side effect. createWsdl2JavaTask and createCleanTarget are only
		// valid after this line has run.
		wsdlFilePath = outputDir.append(WSDL_FILE_NAME).toOSString();
		task.setAttribute("output", wsdlFilePath);
		// The service element takes a "Service" suffix and the port keeps the bare name, so "Calc"
		// gives element "CalcService" and port "Calc".
		task.setAttribute("serviceelementname", serviceName + "Service");
		task.setAttribute("serviceportname", serviceName);
		task.setAttribute("style", "RPC");
		addClasspath(task);
		return task;
	}

	/**
	 * Adds the classpath for the axis-java2wsdl task.
	 * 
	 * @param task
	 *            The task to add the classpath to
	 */
	private void addClasspath(Element task) {
		Element classpath = new Element("classpath");
		Element pathelement = new Element("pathelement");
		// The project's class output directory comes first on the classpath, ahead of every
		// library.
		pathelement.setAttribute("location", classes.toOSString());
		classpath.addContent(pathelement);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// libs must not be null. An empty list leaves only the classes directory on the classpath.
		Iterator i = libs.iterator();
		while (i.hasNext()) {
			pathelement = new Element("pathelement");
			IClasspathEntry e = (IClasspathEntry) i.next();
			// A library path is first treated as workspace-relative. If no such workspace file
			// exists, the entry path is used as is, as for external jars.
			IFile jar = root.getFile(e.getPath());
			IPath jarpath;
			if (jar.exists()) {
				jarpath = jar.getLocation();
			} else {
				jarpath = e.getPath();
			}
			pathelement.setAttribute("location", jarpath.toOSString());
			classpath.addContent(pathelement);
		}
		task.addContent(classpath);
	}

	/**
	 * Creates the task that generates the deploy.wsdd and undeploy.wsdd files
	 * and classes from the WSDL document.
	 * 
	 * @return The generated task
	 */
	private Element createWsdl2JavaTask() {
		Element task = new Element(WSDL2JAVA_TASKNAME);
		task.setAttribute("deployscope", "Request");
		task.setAttribute("output", outputDir.toOSString());
		task.setAttribute("serverside", "true");
		task.setAttribute("skeletondeploy", "false");
		task.setAttribute("url", wsdlFilePath);
		// The target namespace maps to the Java package gen_files. That makes the generated
		// sources land in outputDir/gen_files, which is the directory the clean target deletes.
		Element nsmapping = new Element("mapping");
		nsmapping.setAttribute("namespace", targetNamespace);
		nsmapping.setAttribute("package", GEN_FILES_DIR);
		task.addContent(nsmapping);
		return task;
	}


	/**
	 * Creates a clean target that deletes all of the files that the first two
	 * tasks have created.
	 * 
	 * @return A <code>target</code> element that can be added to the
	 *         document.
	 */
	private Element createCleanTarget() {
		Element target = new Element("target");
		target.setAttribute("name", CLEAN_TARGET);
		Element task = new Element("delete");
		// This removes only the generated package directory and the WSDL file. Other contents of
		// outputDir stay.
		task.setAttribute("dir", outputDir.append(GEN_FILES_DIR).toOSString());
		target.addContent(task);
		task = new Element("delete");
		task.setAttribute("file", wsdlFilePath);
		target.addContent(task);		
		return target;

	}
}
