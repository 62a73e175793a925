/*
 * Turns a chosen Java class into web service data inside an Eclipse workspace. A caller sets the
 * class, calls initiateClass to check its structure, picks methods from getExportableMethods, and
 * sets the server, methods, namespace and service name; run refuses to work unless isInitiated
 * holds. run rewrites the class source so it implements java.rmi.Remote and each exported method
 * throws RemoteException, creates a project manager if the project has none, and undeploys a
 * service that is already deployed. It then writes and runs a build file through
 * ClassToWebServiceExportCmd, reads the generated deploy.wsdd and undeploy.wsdd into fields,
 * cleans up, and saves a WebService built from them on the project manager.
 */
package org.selsavik.webservices.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IImportDeclaration;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;
import org.selsavik.webservices.model.DeploymentServer;
import org.selsavik.webservices.model.IProjectManager;
import org.selsavik.webservices.model.Model;
import org.selsavik.webservices.model.WebService;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Class that bundles all of the operations necesary to export a java class to webservice.
 * 
 */
public class ClassToWebServiceExporter implements IRunnableWithProgress {

	/**
	 * The signature of the 'Remote' Type
	 */
	private final static String REMOTE_SIGNATURE = Signature.createTypeSignature("Remote", false);

	/**
	 * The signature of the 'RemoteException' Type
	 */
	private final static String REMOTE_EXC_SIGNATURE = Signature.createTypeSignature("RemoteException", false);

	/**
	 * The signature of the 'java.rmi.Remote' Type
	 */
	private final static String REMOTE_Q_SIGNATURE = Signature.createTypeSignature("java.rmi.Remote", false);

	/**
	 * The signature of the 'java.rmi.RemoteException' Type
	 */
	private final static String REMOTE_Q_EXC_SIGNATURE = Signature.createTypeSignature("java.rmi.RemoteException", false);

	/**
	 * The signature of the 'String' Type
	 */
	private final static String NONQUALIFIED_STRING = Signature.createTypeSignature("String", false);
	
	/**
	 * An array signatures of the allowed types
	 */
	private static final String[] ALLOWED_TYPES = { Signature.createTypeSignature("java.lang.String", false),
			Signature.createTypeSignature("java.util.Calendar", false),
			Signature.createTypeSignature("java.math.BigDecimal", false),
			Signature.createTypeSignature("java.math.BigInteger", false),
			Signature.createTypeSignature("javax.xml.namespace.QName", false) };

	/**
	 * The type given to setClassToExport; every signature check, source rewrite and name
	 * calculation reads it, and getExportableMethods returns null while it is unset.
	 */
	private IType classToExport;
	
	/**
	 * Becomes true only in initiateClass, once the compilation unit's structure is known;
	 * isInitiated requires it.
	 */
	private boolean noErrorsInClass = false;

	/**
	 * IMethod objects chosen for export; passed to the build file and the WebService, and matched
	 * by name and parameter count against AST declarations in modifyAST.
	 */
	private List methods;

	/**
	 * Starts as an empty list so createWebService has a value even when setCopiedLibraries is
	 * never called.
	 */
	private List libsToCopy = new LinkedList();

	private DeploymentServer server;

	private String targetNamespace;

	private String serviceName;

	/**
	 * Filled by generateAxisData and read by createWebService; correctClassName edits this element
	 * in place before it is stored.
	 */
	private Element deploy_wsdd;

	private Element undeploy_wsdd;

	/**
	 * Assigned at the start of run from the class's Java project; prepareOutputFolder and
	 * createWebService depend on it.
	 */
	IProject project;

	/**
	 * A method qualifies only if it is public, concrete, non-static, non-native, not a
	 * constructor, declared in source, throws nothing or only RemoteException, uses allowed types
	 * for return and parameters, and is not void without parameters. For example, public int
	 * add(int a, int b) passes, while public String read() throws IOException is rejected at the
	 * exception check.
	 */
	private boolean isExportMethod(IMethod m) throws JavaModelException {
		int flags = m.getFlags();
		if (Flags.isAbstract(flags) || Flags.isNative(flags) || !Flags.isPublic(flags) || Flags.isStatic(flags) || m.isConstructor()
				|| m.isBinary()) {
			return false;
		}
		// Source methods report exception types as written, so both the unqualified and the
		// qualified RemoteException signatures are compared.
		String[] exceptions = m.getExceptionTypes();
		if (exceptions.length > 1)
			return false;
		if (exceptions.length == 1 && ((!exceptions[0].equals(REMOTE_Q_EXC_SIGNATURE) && !exceptions[0].equals(REMOTE_EXC_SIGNATURE)))) {
			return false;
		}
		String ret = m.getReturnType();
		if (!isAllowedType(ret) && !ret.equals(Signature.SIG_VOID)) {
			return false;
		}
		String[] paramTypes = m.getParameterTypes();
		for (int i = 0; i < paramTypes.length; i++) {
			if (!isAllowedType(paramTypes[i])) {
				return false;
			}
		}
		if (ret.equals(Signature.SIG_VOID) && m.getNumberOfParameters() == 0)
			// a void method without parameters is not allowed
			return false;
		return true;
	}

	/**
	 * Arrays are judged by their element type, so int[] counts like int. Qualified names must
	 * match ALLOWED_TYPES exactly; simple names are mapped through getQualifiedSignature and then
	 * need a matching import. Example: "QCalendar;" maps to "Qjava.util.Calendar;", accepted only
	 * if the unit imports java.util.Calendar or java.util.*.
	 */
	private boolean isAllowedType(String type_sig) throws JavaModelException {
		type_sig = Signature.getElementType(type_sig);
		if (isPrimitiveType(type_sig)) {
			return true;
		}
		String qualifier = Signature.getQualifier(type_sig);
		if (qualifier.length() > 0) {
			// The signature contains a fully qualified name
			for (int i = 0; i < ALLOWED_TYPES.length; i++) {
				if (type_sig.equals(ALLOWED_TYPES[i])) {
					return true;
				}
			}
			return false;
		}
		if (type_sig.equals(NONQUALIFIED_STRING)) {
			// Strings are always allowed
			return true;
		}
		// signature is not fully qualified: look in the imports
		String wanted_sig = getQualifiedSignature(type_sig);
		if (wanted_sig == null) {
			// The signature is not recognised as an allowed type
			return false;
		}
		return importsContain(wanted_sig);
	}

	/**
	 * Calculates if the file imports the class represented by the given type
	 * signature
	 * 
	 * @param wanted_sig
	 *            The signature of the class that should be imported
	 * @return <code>true</code> if the <code>classToExport</code> imports (e.g. not
	 *         necessarily in the same package) the given class;
	 *         <code>false</code> otherwise.
	 */
	private boolean importsContain(String wanted_sig) throws JavaModelException {
		// Single-type imports are turned into unqualified-style signatures and compared with the
		// wanted one; on-demand imports are compared by element name with the package followed by
		// ".*".
		IImportDeclaration[] imports = classToExport.getCompilationUnit().getImports();
		// For "Qjava.math.BigDecimal;" the qualifier is "java.math", so an on-demand import must
		// be named "java.math.*" to match.
		String qualifier_star = Signature.getSignatureQualifier(wanted_sig).concat(".*");
		for (int i = 0; i < imports.length; i++) {
			if (imports[i].isOnDemand()) {
				if (imports[i].getElementName().equals(qualifier_star)) {
					return true;
				}
			} else {
				String name = Signature.createTypeSignature(imports[i].getElementName(), false);
				if (name.equals(wanted_sig))
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns the signature in the <code>ALLOWED_TYPES</code> 
	 * array whose non-qualified is equal as the signature passed in.
	 * 
	 * @param sig The signature of the type to look for
	 * @return The signature of the qualified type that is on the 
	 * <code>ALLOWED_TYPES</code> list; <code>null</code> is returned 
	 * if there is no such element.
	 */
	private String getQualifiedSignature(String sig) {
		// Each allowed signature is reduced to its simple name and rebuilt as a signature for
		// comparison; a trailing semicolon left by getSimpleName is removed first. Example:
		// "Qjava.math.BigInteger;" becomes "BigInteger", then "QBigInteger;", which matches a
		// parameter written as BigInteger.
		for (int i = 0; i < ALLOWED_TYPES.length; i++) {
			String name = Signature.getSimpleName(ALLOWED_TYPES[i]);
			if (name.endsWith(";")) name = name.substring(0, name.length()-1);
			name = Signature.createTypeSignature(name, false);
			if (name.equals(sig))
				return ALLOWED_TYPES[i];
		}
		return null;
	}

	/**
	 * Compares with JDT's one-character base type signatures; void is counted too, so
	 * isAllowedType accepts void through this path.
	 */
	private static boolean isPrimitiveType(String signature) {
		if (signature.equals(Signature.SIG_BOOLEAN))
			return true;
		if (signature.equals(Signature.SIG_INT))
			return true;
		if (signature.equals(Signature.SIG_LONG))
			return true;
		if (signature.equals(Signature.SIG_SHORT))
			return true;
		if (signature.equals(Signature.SIG_BYTE))
			return true;
		if (signature.equals(Signature.SIG_CHAR))
			return true;
		if (signature.equals(Signature.SIG_FLOAT))
			return true;
		if (signature.equals(Signature.SIG_DOUBLE))
			return true;
		if (signature.equals(Signature.SIG_VOID))
			return true;
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// Without isInitiated, or with an empty method list, the work is refused with an
		// InvocationTargetException that has no cause.
		if (isInitiated()) {
			if (methods.size() == 0) {
				throw new InvocationTargetException(null, "Internal error (ClassToWebServiceExporter): No methods to export");
			}
			try {
				this.project = classToExport.getJavaProject().getProject();
				// Three steps report progress (rewrite, WSDL generation, finishing); one more is
				// counted when a project manager must be created or a deployed service undone.
				int nTasks = 3;
				boolean undeploy = false;
				Model model = Model.getDefault();				
				IProjectManager pm = model.getProjectManager(project);
				if (pm == null) {
					nTasks +=1;
				} else {
					WebService ws = pm.getWebServiceData();
					if (ws != null && ws.isDeployed()) {
						nTasks += 1;
						undeploy = true;
					}
				}
				monitor.beginTask("Converting class to web service", nTasks);
				monitor.subTask("Updating class file");
				correctClass();
				monitor.worked(1);
				// A project without a manager gets one created as a client manager and initialised
				// before generation, so createWebService can later find it.
				if (pm == null) {
					monitor.subTask("Initialising project");
					pm = Model.getDefault().createProjectManager(project, Model.CLIENT_PM);
					pm.initialiseProject();
				}
				if (undeploy) {
					monitor.subTask("Undeploying old service");
					// The old service is undeployed before createWebService replaces the stored
					// web service data.
					pm.getWebServiceData().undeploy();
				}
				monitor.subTask("Generating WSDL document");
				generateAxisData();
				monitor.worked(1);
				monitor.subTask("Finishing process");
				createWebService();
				monitor.worked(1);
				model.fireChangeEvent();
			} catch (Exception e) {
				// Any failure in the steps is wrapped here; steps that already finished, such as
				// the committed source change, remain in place.
				throw new InvocationTargetException(e, "Internal error (ClassToWebServiceExporter): " + e.toString());
			}
		} else {
			throw new InvocationTargetException(null, "Internal error: exporter not initialised");
		}
	}

	/**
	 * Parses a working copy into an AST, records changes made by modifyAST, turns them into a
	 * TextEdit applied to a Document holding the same text, writes the result back to the buffer,
	 * reconciles and commits it. The finally block discards the working copy even when a step
	 * throws.
	 */
	private void correctClass() throws JavaModelException, MalformedTreeException, BadLocationException {
		ICompilationUnit cunit = classToExport.getCompilationUnit().getWorkingCopy(null);
		try {
			String src = cunit.getBuffer().getContents();
			Document doc = new Document(src);
			// The current AST level is used both for parsing and for reconcile below.
			ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
			parser.setSource(cunit);
			CompilationUnit fileRoot = (CompilationUnit) parser.createAST(null);
			// Recording must start before modifyAST changes the tree; otherwise rewrite cannot
			// produce the edits.
			fileRoot.recordModifications();
			modifyAST(fileRoot);
			// The project's formatter options, inherited ones included, shape the inserted text.
			TextEdit edits = fileRoot.rewrite(doc, cunit.getJavaProject().getOptions(true));
			edits.apply(doc);
			String newSource = doc.get();
			cunit.getBuffer().setContents(newSource);
			cunit.reconcile(AST.getJLSLatest(), false, null, null);
			cunit.commitWorkingCopy(true, null);
		} finally {
			cunit.discardWorkingCopy();
		}
	}

	/**
	 * Adds java.rmi.Remote to the super-interfaces when implementsRemote finds it missing, then
	 * gives each declaration matched by isOnExportedMethodsList a java.rmi.RemoteException throws
	 * entry unless one already resolves to it. Fully qualified names are inserted, so no import is
	 * needed.
	 */
	private void modifyAST(CompilationUnit file) throws JavaModelException {
		TypeDeclaration type = ASTTools.getTypeDecl(file, classToExport.getElementName());
		AST ast = file.getAST();
		if (!implementsRemote()) {
			List interfaces = type.superInterfaceTypes();
			interfaces.add(ast.newSimpleType(ast.newName(new String[] { "java", "rmi", "Remote" })));
		}
		MethodDeclaration[] allmethods = type.getMethods();
		for (int i = 0; i < allmethods.length; i++) {
			if (isOnExportedMethodsList(allmethods[i])) {
				List exceptions = allmethods[i].thrownExceptionTypes();
				boolean throws_remote_exception = false;
				for (Iterator j = exceptions.iterator(); j.hasNext();) {
					Type exc_type = (Type) j.next();
					if (exc_type.isSimpleType() && nameResolvesTo(((SimpleType) exc_type).getName(), "java.rmi.RemoteException")) {
						throws_remote_exception = true;
						break;
					}
				}
				if (!throws_remote_exception) {
					exceptions.add(ast.newSimpleType(ast.newName(new String[] { "java", "rmi", "RemoteException" })));
				}
			}
		}
	}

	/**
	 * A qualified name is compared as written. A simple name is resolved against the class;
	 * resolveType gives package and type-name pairs, each joined with a dot, so
	 * {"java.rmi","RemoteException"} yields "java.rmi.RemoteException". A null result counts as no
	 * match.
	 */
	private boolean nameResolvesTo(Name name, String qualifiedName) throws JavaModelException {
		if (name.isQualifiedName()) {
			return name.getFullyQualifiedName().equals(qualifiedName);
		}
		String[][] resolved = classToExport.resolveType(name.getFullyQualifiedName());
		if (resolved == null)
			return false;
		for (int j = 0; j < resolved.length; j++) {
			boolean equal = resolved[j][0].concat(".").concat(resolved[j][1]).equals(qualifiedName);
			if (equal)
				return true;
		}
		return false;
	}

	/**
	 * Matching uses only the name and the number of parameters; parameter types are not compared,
	 * so same-name overloads of equal arity match alike.
	 */
	private boolean isOnExportedMethodsList(MethodDeclaration m) {
		String m_name = m.getName().getIdentifier();
		for (Iterator i = methods.iterator(); i.hasNext();) {
			IMethod method = (IMethod) i.next();
			if (m_name.equals(method.getElementName())) {
				List params1 = m.parameters();
				String[] params2 = method.getParameterTypes();
				if (params1.size() == params2.length) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean implementsRemote() throws JavaModelException {
		// Only interfaces listed directly on the class are checked; each name is resolved and
		// matched against package java.rmi and type Remote.
		String[] implemented = classToExport.getSuperInterfaceNames();
		for (int i = 0; i < implemented.length; i++) {
			String[][] resolved = classToExport.resolveType(implemented[i]);
			// resolveType gives null for an interface that does not resolve; it is not Remote.
			for (int j = 0; resolved != null && j < resolved.length; j++) {
				if (resolved[j][1].equals("Remote") && resolved[j][0].equals("java.rmi")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Creates the data folder, works out the compiled-classes directory, writes and runs the build
	 * file, reads both descriptors, runs the clean target, deletes the build file and refreshes
	 * the folder.
	 */
	private void generateAxisData() throws CoreException, JDOMException, IOException {
		IFolder outputFolder = prepareOutputFolder();
		IPath buildFilePath = outputFolder.getLocation().append("build.xml");
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// The output location is workspace-relative and starts with the project name; dropping
		// that segment and appending the rest to the project's file-system location gives the
		// classes directory, so /p/bin becomes the project location plus bin.
		IPath out = classToExport.getJavaProject().getOutputLocation().removeFirstSegments(1);
		IPath loc = classToExport.getJavaProject().getProject().getLocation().append(out);
		IPath classes = root.getContainerForLocation(loc).getLocation();
		ClassToWebServiceExportCmd buildFile = new ClassToWebServiceExportCmd(buildFilePath);
		String fullClassName = calcFullClassName();
		// The service URL is calculated by the deployment server from the service name.
		buildFile.setup(fullClassName, classes, getProjectLibs(), methods, targetNamespace, serviceName, server.calcServiceURL(serviceName),
				outputFolder.getLocation());
		buildFile.generate();
		// No target name is passed; the command's constructor makes the export target, java2wsdl
		// then wsdl2java, its default.
		buildFile.run(null, null);
		IPath gen_dir = outputFolder.getLocation().append(ClassToWebServiceExportCmd.GEN_FILES_DIR);
		// The descriptors must be read before the clean target below deletes gen_files;
		// correctClassName then edits the in-memory deploy descriptor.
		deploy_wsdd = getRootXmlElement(gen_dir.append("deploy.wsdd"));
		correctClassName(fullClassName);
		undeploy_wsdd = getRootXmlElement(gen_dir.append("undeploy.wsdd"));
		// The clean target deletes gen_files and the generated WSDL; the refresh afterwards brings
		// the workspace in line with these disk changes.
		buildFile.run(ClassToWebServiceExportCmd.CLEAN_TARGET, null);
		buildFile.delete();
		outputFolder.refreshLocal(IFolder.DEPTH_INFINITE, null);
	}

	private IFolder prepareOutputFolder() throws CoreException {
		// The folder is created if missing and refreshed in either case, so files written outside
		// Eclipse are seen.
		IFolder outputFolder = project.getFolder(IProjectManager.PROJECT_DATA_DIR_NAME);
		if (!outputFolder.exists()) {
			outputFolder.create(true, true, null);
		}
		outputFolder.refreshLocal(IFolder.DEPTH_INFINITE, null);		
		return outputFolder;
	}

	private List getProjectLibs() throws JavaModelException {
		List libs = new LinkedList();
		// Passing true skips entries that cannot be resolved; only library entries are kept, so
		// source, project and container entries are left out.
		IClasspathEntry[] cp = classToExport.getJavaProject().getResolvedClasspath(true);
		for (int i = 0; i < cp.length; i++) {
			if (cp[i].getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
				libs.add(cp[i]);
			}
		}
		return libs;
	}

	/**
	 * Corrects the name of the service implementation class in the
	 * deployment descriptor that will be put on Tomcat.
	 * @param fullClassName The fully qualified name of the service implementation
	 * class.
	 */
	private void correctClassName(String fullClassName) {
		// Searches the service element, in the descriptor's own namespace, for the parameter named
		// className and sets its value; only the first such parameter changes, and nothing changes
		// when none exists.
		Namespace ns = deploy_wsdd.getNamespace();		
		List params = deploy_wsdd.getChild("service", ns).getChildren("parameter", ns);
		for (Iterator i = params.iterator(); i.hasNext();) {
			Element param = (Element) i.next();
			if (param.getAttributeValue("name").equals("className")) {
				param.setAttribute("value", fullClassName);
				return;
			}
		}
	}

	/**
	 * @return The fully qualified name of the class to export.
	 */
	private String calcFullClassName() {
		// The default package has an empty name, so class Calc there gives "Calc", while in
		// package a.b it gives "a.b.Calc".
		String pack = classToExport.getPackageFragment().getElementName();
		if (pack.equals("")) return classToExport.getElementName();
		return pack.concat("." + classToExport.getElementName());
	}

	/**
	 * The input stream is closed in the finally block even when parsing throws; only the root
	 * element is returned.
	 */
	private Element getRootXmlElement(IPath filePath) throws JDOMException, IOException {
		File file = filePath.toFile();
		FileInputStream in = new FileInputStream(file);
		try {
			SAXBuilder docbuilder = new SAXBuilder();
			// external entities are never loaded
			docbuilder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			org.jdom.Document doc = docbuilder.build(in);
			return doc.getRootElement();
		} finally {
			in.close();
		}
	}

	private WebService createWebService() throws JDOMException, IOException, CoreException {		
		Model model = Model.getDefault();
		// Expects a project manager for the project, which run creates beforehand when missing;
		// the new WebService replaces the stored one and the manager is saved.
		IProjectManager pm = model.getProjectManager(project);
		WebService ws = new WebService(pm, serviceName, classToExport, methods);
		ws.setDeploymentXml(deploy_wsdd);
		ws.setUndeploymentXml(undeploy_wsdd);
		ws.setServer(server);
		ws.setLibsToDeploy(libsToCopy);
		pm.setWebServiceData(ws);
		model.saveProjectManagerFor(project);
		return ws;
	}

	/**
	 *
	 * @return <code>true</code> if the class has no errors and the server and
	 * the exported methods are set.
	 */
	public boolean isInitiated() {
		// An empty method list still passes here; run rejects it separately.
		if (noErrorsInClass && server != null && methods != null)
			return true;
		return false;
	}

	/**
	 * Calculates the methods that can be exported 
	 * 
	 * @return A list containing <code>IMethod</code> objects for each of
	 * the exportable methods.
	 * @throws JavaModelException
	 */
	public List getExportableMethods() throws JavaModelException {
		if (classToExport == null)
			return null;
		// Only methods declared by the type itself are examined, each filtered through
		// isExportMethod.
		IMethod[] methods = classToExport.getMethods();
		List public_methods = new ArrayList(methods.length);
		for (int i = 0; i < methods.length; i++) {
			if (isExportMethod(methods[i])) {
				public_methods.add(methods[i]);
			}
		}
		return public_methods;
	}

	public IType getClassToExport() {
		return classToExport;
	}

	/**
	 * @param classToExport
	 */
	public void setClassToExport(IType classToExport) {
		this.classToExport = classToExport;
	}

	/**
	 * Checks for compilation errors in the class to export.
	 * 
	 * @return <code>null</code> if no problems were encountered in 
	 * structure of the source file; otherwise an error message.
	 */
	public String initiateClass() throws JavaModelException {
		ICompilationUnit copy = classToExport.getCompilationUnit();
		// Unknown structure means the source could not be parsed; the message names the file and
		// the ready flag stays unchanged.
		if (!copy.isStructureKnown()) {
			return "Compilation errors in " + copy.getCorrespondingResource().getName();
		}
		// Reconciling refreshes the unit's model before the class is marked free of errors.
		copy.reconcile(ICompilationUnit.NO_AST, true, null, null);
		this.noErrorsInClass =true;
		return null;
	}

	/**
	 * @param exportedMethods
	 */
	public void setExportedMethods(List exportedMethods) {
		this.methods = exportedMethods;
	}

	/**
	 * @param copiedLibraries
	 */
	public void setCopiedLibraries(List copiedLibraries) {
		libsToCopy = copiedLibraries;
	}

	/**
	 * @param deploymentServer
	 */
	public void setDeploymentServer(DeploymentServer deploymentServer) {
		this.server = deploymentServer;
	}

	/**
	 * @param targetNamespace
	 */
	public void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	/**
	 * @param serviceName
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
