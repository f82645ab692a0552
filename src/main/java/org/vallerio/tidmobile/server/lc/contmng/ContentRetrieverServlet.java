package org.vallerio.tidmobile.server.lc.contmng;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.vallerio.tidmobile.server.lc.URLManager;

/**
 * Returns a file of the server that a page names by its absolute path (see
 * URLManager.getImageContentRetrieverURL). The "id" parameter is the position of the file in the
 * list the session keeps, so only the files the application put in the pages of the session are
 * returned; any other id gets "404 Not Found".
 */
public class ContentRetrieverServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// false: a request without a session gets 404 instead of creating a session.
		HttpSession session = request.getSession(false);
		List files = session == null ? null : (List) session.getAttribute(URLManager.RETRIEVER_FILES);
		String id = request.getParameter("id");
		File file = null;
		// Only digit strings are parsed, so negative or other ids get 404, and the bound check
		// keeps the index within the list.
		if (files != null && id != null && id.matches("\\d+") && Integer.parseInt(id) < files.size()) {
			file = new File((String) files.get(Integer.parseInt(id)));
		}
		// A listed path that is no longer a regular file also gets 404.
		if (file == null || !file.isFile()) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// The type is guessed by the servlet container from the file name.
		response.setContentType(getServletContext().getMimeType(file.getName()));
		InputStream in = new FileInputStream(file);
		try {
			copy(in, response.getOutputStream());
		} finally {
			in.close();
		}
	}

	/**
	 * Copies a stream to another
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		// Neither stream is flushed or closed here; the caller owns both.
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
