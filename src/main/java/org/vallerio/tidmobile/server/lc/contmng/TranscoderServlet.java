package org.vallerio.tidmobile.server.lc.contmng;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.jcr.RepositoryException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.vallerio.tidmobile.cms.CMSFacade;
import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.util.MiscUtilities;

/**
 * Returns an image scaled to the size asked, in the format asked. Parameters:
 * <ul>
 * <li>url: the source image; a "cms:" reference, a URL (one with a query string and no host is
 * asked to this server, e.g. "/img?a=1"), an absolute file path or a path of the web application.
 * <li>width, height: the size in pixels; a side missing or -1 follows the scale of the other one,
 * and with both missing the image keeps its size.
 * <li>aspect-ratio: "true" fits the image inside width x height keeping its proportions; an
 * image that fits already keeps its size.
 * <li>format: an image format name (png, gif, jpg, wbmp, bmp); by default the source's.
 * <li>quality: 0 to 1, the compression quality of the formats that have one (jpg).
 * </ul>
 */
public class TranscoderServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		BufferedImage source;
		String format;
		InputStream in;
		try {
			in = open(request.getParameter("url"), request);
		} catch (RepositoryException | IOException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
			return;
		}
		ImageInputStream iis = ImageIO.createImageInputStream(in);
		try {
			Iterator readers = ImageIO.getImageReaders(iis);
			if (!readers.hasNext()) {
				response.sendError(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
				return;
			}
			ImageReader reader = (ImageReader) readers.next();
			reader.setInput(iis, true);
			source = reader.read(0);
			format = reader.getFormatName().toLowerCase();
			reader.dispose();
		} finally {
			iis.close();
			in.close();
		}
		if (request.getParameter("format") != null) {
			format = request.getParameter("format");
		}
		Iterator writers = ImageIO.getImageWritersByFormatName(format);
		if (!writers.hasNext()) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown image format " + format);
			return;
		}
		ImageWriter writer = (ImageWriter) writers.next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		String quality = request.getParameter("quality");
		if (quality != null && param.canWriteCompressed()) {
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			if (param.getCompressionType() == null) {
				param.setCompressionType(param.getCompressionTypes()[0]);
			}
			param.setCompressionQuality(Float.parseFloat(quality));
		}
		BufferedImage image = scale(source, getInt(request, "width"), getInt(request, "height"),
				"true".equals(request.getParameter("aspect-ratio")), format);
		response.setContentType(writer.getOriginatingProvider().getMIMETypes()[0]);
		ImageOutputStream out = ImageIO.createImageOutputStream(response.getOutputStream());
		try {
			writer.setOutput(out);
			writer.write(null, new IIOImage(image, null, null), param);
		} finally {
			writer.dispose();
			out.close();
		}
	}

	/**
	 * Opens the source image
	 */
	private InputStream open(String url, HttpServletRequest request) throws IOException, RepositoryException {
		if (CMSInfoParser.isCMSDir(url)) {
			return CMSFacade.getInstance().getBinaryContent(url, CMSFacade.DATA_PROPERTY);
		}
		if (MiscUtilities.isURL(url) || url.indexOf('?') != -1) {
			return new URL(new URL(request.getRequestURL().toString()), url).openStream();
		}
		if (MiscUtilities.isAbsolute(url)) {
			return new FileInputStream(url);
		}
		InputStream in = getServletContext().getResourceAsStream("/" + url);
		if (in == null) {
			throw new IOException("No file " + url + " in the web application");
		}
		return in;
	}

	/** An integer parameter, -1 when missing */
	private static int getInt(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		return value == null ? -1 : Integer.parseInt(value);
	}

	/**
	 * Draws the image at the new size, on a white background for the formats with no
	 * transparency (black and white for wbmp)
	 */
	private static BufferedImage scale(BufferedImage source, int width, int height, boolean aspectRatio,
			String format) {
		int w = source.getWidth();
		int h = source.getHeight();
		if (width > 0 && height > 0 && aspectRatio) {
			double scale = Math.min(1, Math.min((double) width / w, (double) height / h));
			w = (int) Math.max(1, Math.round(w * scale));
			h = (int) Math.max(1, Math.round(h * scale));
		} else if (width > 0 && height > 0) {
			w = width;
			h = height;
		} else if (width > 0) {
			h = Math.max(1, h * width / w);
			w = width;
		} else if (height > 0) {
			w = Math.max(1, w * height / h);
			h = height;
		}
		int type = BufferedImage.TYPE_INT_RGB;
		if ("wbmp".equals(format)) {
			type = BufferedImage.TYPE_BYTE_BINARY;
		} else if ("png".equals(format) || "gif".equals(format)) {
			type = BufferedImage.TYPE_INT_ARGB;
		}
		BufferedImage image = new BufferedImage(w, h, type);
		Graphics2D g = image.createGraphics();
		if (type != BufferedImage.TYPE_INT_ARGB) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, w, h);
		}
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(source, 0, 0, w, h, null);
		g.dispose();
		return image;
	}
}
