package org.vallerio.tidmobile.server.lc.contmng;

import java.io.IOException;
import java.io.InputStream;

import javax.jcr.RepositoryException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.vallerio.tidmobile.cms.CMSFacade;

/**
 * Returns the binary of a file node of the content repository, named by the "path" parameter
 * (a "cms:" reference, see CMSFacade.getURL), with its content type; "404 Not Found" when the
 * repository has no such file.
 */
public class CMSContentServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String path = request.getParameter("path");
		CMSFacade cms = CMSFacade.getInstance();
		InputStream in;
		try {
			// Both repository reads come before any output, so a missing node can still be
			// answered with sendError.
			response.setContentType(cms.getContent(path, CMSFacade.MIME_TYPE_PROPERTY));
			in = cms.getBinaryContent(path, CMSFacade.DATA_PROPERTY);
		} catch (RepositoryException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
			return;
		}
		try {
			ContentRetrieverServlet.copy(in, response.getOutputStream());
		} finally {
			// The repository stream is closed even when the copy to the client fails.
			in.close();
		}
	}
}
