package org.vallerio.tidmobile.cms;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.jcr.ImportUUIDBehavior;
import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.SimpleCredentials;

import org.apache.jackrabbit.core.RepositoryImpl;
import org.apache.jackrabbit.core.config.RepositoryConfig;
import org.apache.log4j.Logger;

/**
 * Reads the content repository: texts, binaries (images and other files) and directories whose
 * children make up a menu. Every path is a "cms:" reference (see CMSInfoParser) or a plain
 * repository path. The repository is an embedded JCR repository, filled when the application
 * starts from the content file of the web application.
 */
public class CMSFacade {

	/** Property of a node that holds its text */
	public static final String TEXT_PROPERTY = "pmymw:text";

	/** Property of a file node (nt:file) that holds its binary */
	public static final String DATA_PROPERTY = "jcr:content/jcr:data";

	/** Property of a file node (nt:file) that holds the content type of its binary */
	public static final String MIME_TYPE_PROPERTY = "jcr:content/jcr:mimeType";

	/** Path, within the web application, of the servlet that returns the binaries (CMSContentServlet) */
	public static final String CONTENT_SERVLET = "cmscontent";

	private static Logger log = Logger.getLogger(CMSFacade.class.getName());

	private static CMSFacade instance = null;

	/** Session the content is read through */
	private Session session;

	private CMSFacade(Session session) {
		this.session = session;
	}

	/**
	 * Starts the repository the configuration file describes (everything kept in memory) in a new
	 * temporary folder, and imports the content file into it: a JCR document view whose root
	 * element becomes a node under the root of the repository (an element is a node, an attribute
	 * a property).
	 *
	 * @param configFile path of the repository configuration (repository.xml)
	 * @param contentFile path of the content file (content.xml)
	 */
	public static synchronized void init(String configFile, String contentFile)
			throws RepositoryException, IOException {
		// A new temporary folder on every call, so the repository starts empty and nothing from an
		// earlier run is read.
		String home = Files.createTempDirectory("cms").toString();
		RepositoryImpl repository = RepositoryImpl.create(RepositoryConfig.create(configFile, home));
		Session session = repository.login(new SimpleCredentials("tidmobile", new char[0]));
		InputStream in = new FileInputStream(contentFile);
		try {
			// IMPORT_UUID_CREATE_NEW gives imported referenceable nodes new UUIDs, so they never
			// clash with existing ones. importXML only records the nodes in the session; save
			// persists them.
			session.importXML("/", in, ImportUUIDBehavior.IMPORT_UUID_CREATE_NEW);
			session.save();
		} finally {
			// If the import or save throws, init exits before instance is set, so getInstance
			// keeps returning its earlier value.
			in.close();
		}
		log.info("Content repository in " + home + " filled from " + contentFile);
		// Set only after the content is saved.
		instance = new CMSFacade(session);
	}

	/**
	 * Gets the facade set up by init, or null before it
	 */
	public static CMSFacade getInstance() {
		return instance;
	}

	private Node getNode(String path) throws RepositoryException {
		// Takes "cms:" and "cmsuuid:" references as well as plain paths. getNode throws
		// PathNotFoundException when no node is at the path.
		return session.getNode(CMSInfoParser.getCMSLocation(path));
	}

	/**
	 * Gets the text of a node, its property pmymw:text
	 *
	 * @throws RepositoryException when there is no such node or it has no text
	 */
	public String getContent(String path) throws RepositoryException {
		return getContent(path, TEXT_PROPERTY);
	}

	/**
	 * Gets a property of a node as text. The property may be a relative path, e.g.
	 * "jcr:content/jcr:mimeType".
	 *
	 * @throws RepositoryException when there is no such node or property
	 */
	public String getContent(String path, String property) throws RepositoryException {
		return getNode(path).getProperty(property).getString();
	}

	/**
	 * Gets the children of a node, in their order
	 */
	public NodeIterator getChilds(String path) throws RepositoryException {
		return getNode(path).getNodes();
	}

	/**
	 * Gets a binary property of a node, e.g. DATA_PROPERTY of a file node
	 */
	public InputStream getBinaryContent(String path, String property) throws RepositoryException {
		// Nothing here closes the stream; the caller must.
		return getNode(path).getProperty(property).getBinary().getStream();
	}

	/**
	 * Gets the URL, relative to the web application, that returns the binary of a file node:
	 * e.g. "cmscontent?path=cms%3A%2Fsite%2Fpics%2Flogo" for "cms:/site/pics/logo".
	 *
	 * @param encode whether the path is URL-encoded into the URL
	 */
	public String getURL(String path, boolean encode) throws UnsupportedEncodingException {
		// With encode false the path is appended as it is, so a "&" or "#" in it changes how the
		// query string is read.
		return CONTENT_SERVLET + "?path=" + (encode ? URLEncoder.encode(path, "UTF-8") : path);
	}
}
