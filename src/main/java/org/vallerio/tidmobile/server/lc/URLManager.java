package org.vallerio.tidmobile.server.lc;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.util.MiscUtilities;

/**
 * Builds the URLs the pages give for the files and contents of the web application: completed
 * with the context path of the application, or pointing to the servlets of the content manager
 * (ContentRetrieverServlet, TranscoderServlet).
 */
public class URLManager {

	/** Path, within the web application, of ContentRetrieverServlet */
	public static final String CONTENT_RETRIEVER = "contentRetriever";

	/** Path, within the web application, of TranscoderServlet */
	public static final String TRANSCODER = "transcoder";

	/**
	 * Session attribute with the List of the files ContentRetrieverServlet returns to the session,
	 * each named in the URL by its position
	 */
	public static final String RETRIEVER_FILES = "_MYMW_RETRIEVER_FILES";

	/**
	 * Created eagerly; init only sets its context path, so before init the URLs carry the empty
	 * root path.
	 */
	private static URLManager instance = new URLManager();

	/** Context path of the web application, "" for the root one */
	private String contextPath = "";

	/**
	 * Sets the context path of the web application (ServletContext.getContextPath())
	 */
	public static void init(String contextPath) {
		instance.contextPath = contextPath;
	}

	public static URLManager getInstance() {
		return instance;
	}

	/**
	 * Completes a target relative to the web application with its context path, e.g.
	 * "img/a.gif" gives "/app/img/a.gif". A URL or a path starting with "/" is returned as it is.
	 */
	public String getCompletedURL(String target, Context ctx) {
		// An absolute path gets no prefix, so it must already hold the context path.
		if (MiscUtilities.isURL(target) || target.startsWith("/")) {
			return target;
		}
		return contextPath + "/" + target;
	}

	/**
	 * Gets the URL that returns a file of the server named by its absolute path. The file is
	 * added to the list the session keeps, so ContentRetrieverServlet returns it to this session
	 * only; the URL carries the session id for devices without cookies.
	 */
	public String getImageContentRetrieverURL(String path, Context ctx, HttpSession session) {
		List files = (List) session.getAttribute(RETRIEVER_FILES);
		if (files == null) {
			files = new ArrayList();
			session.setAttribute(RETRIEVER_FILES, files);
		}
		// A path already listed keeps its first position, so repeated pages give the same URL and
		// the list does not grow.
		int id = files.indexOf(path);
		if (id == -1) {
			files.add(path);
			// Ids are list positions, and this class never removes an entry, so an id stays valid
			// for the whole session.
			id = files.size() - 1;
		}
		// E.g. with context path "/app", the first file gives
		// "/app/contentRetriever;jsessionid=...?id=0".
		return contextPath + "/" + CONTENT_RETRIEVER + ";jsessionid=" + session.getId() + "?id=" + id;
	}

	/**
	 * Gets the URL, relative to the web application, of TranscoderServlet with the given query
	 * parameters (e.g. "url=img/a.gif&width=88&height=-1")
	 *
	 * @param escapeAmp whether the "&" between the parameters are written "&amp;", as a link in
	 *            the markup needs
	 */
	public String getTranscoderURL(String params, Context ctx, HttpSession session, boolean escapeAmp) {
		// No context path is prefixed here; e.g. "a=1&b=2" escaped gives "transcoder?a=1&amp;b=2".
		return TRANSCODER + "?" + (escapeAmp ? params.replace("&", "&amp;") : params);
	}
}
