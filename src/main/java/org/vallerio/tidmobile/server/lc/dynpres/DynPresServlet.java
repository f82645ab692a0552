package org.vallerio.tidmobile.server.lc.dynpres;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.cfg.Configuration;
import org.vallerio.tidmobile.cfg.PropertyNotFound;
import org.vallerio.tidmobile.cms.CMSFacade;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.devmgt.DeviceManager;
import org.vallerio.tidmobile.devmgt.bean.Device;
import org.vallerio.tidmobile.devmgt.exception.DeviceManagerException;
import org.vallerio.tidmobile.server.lc.ContentTypeConfigurator;
import org.vallerio.tidmobile.server.lc.URLManager;
import org.vallerio.tidmobile.server.lc.contmng.ContentAdapterFactory;
import org.vallerio.tidmobile.server.lc.paging.ControlPagPar;
import org.vallerio.tidmobile.server.lc.paging.ControlPage;
import org.vallerio.tidmobile.server.litmsg.LiteralsManager;
import org.vallerio.tidmobile.server.oa.OAController;
import org.vallerio.tidmobile.server.oa.OAException;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.server.util.Utilities;
import org.vallerio.tidmobile.tags.ChainedMenuTag;
import org.vallerio.tidmobile.tags.DatefieldTag;
import org.vallerio.tidmobile.tags.DocumentCache;
import org.vallerio.tidmobile.tags.DocumentTag;
import org.vallerio.tidmobile.tags.EntryfieldTag;
import org.vallerio.tidmobile.tags.MenuTag;
import org.vallerio.tidmobile.tags.SelectTag;
import org.vallerio.tidmobile.tags.TextareaTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TimefieldTag;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

/**
 * The start: answers every request for a presentation (/tm?_OP=operation&amp;_PRES=presentation,
 * by default the ones of the settings) in the markup of the requesting device.
 * <p>
 * For each request it keeps the request parameters in the user's context (one per HTTP session),
 * finds the device of the User-Agent, sets the current operation, family (the device id) and
 * presentation, takes the document from DocumentCache or builds it from
 * WEB-INF/presentations/&lt;op&gt;/&lt;pres&gt;.xml (PresentationLoader), binds the posted values of
 * the form controls, applies the events of the chained menus, the calendar and the paging, runs
 * the application action registered for the operation (settings "OA/&lt;operation&gt;"), and writes
 * the document.
 */
public class DynPresServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static Logger log = Logger.getLogger(DynPresServlet.class.getName());

	/** Settings file of the application, in the web application */
	private static final String SETTINGS_FILE = "/WEB-INF/tidmobile.properties";

	/** Request parameters naming the operation and the presentation */
	public static final String PARAM_OP = "_OP";
	public static final String PARAM_PRES = "_PRES";

	/** Session attribute keeping the user's context */
	private static final String CONTEXT_ATTRIBUTE = "_MYMW_CONTEXT";

	/** Prefix of the parameter a submit button posts, before its id */
	private static final String SUBMIT_PREFIX = "_CM_SBMT_";

	/** Context element with the names of the parameters of the last request */
	private static final String REQUEST_PARAMS = "_MYMW_REQUEST_PARAMS";

	/** Context elements of the current family and presentation */
	private static final String CURRENT_FAM = "_MYMW_TMP_FAM";
	private static final String CURRENT_PRES = "_MYMW_TMP_PRES";

	/** Prefix of the id of the submit of the combo of a menu of a chained menu, before the menu id */
	private static final String CHAINED_MENU_SUBMIT = "MYMW_CHAINED_MENU";

	/** Prefix of the context element that keeps the step of each chained menu */
	private static final String CHAINED_MENU_STEP = "_MYMW_CHAIND_MENU_STEP";

	/** Prefixes of the posted parts of the date and time fields */
	private static final String[] DATE_PARTS = { "_MYMW_DATE_DAY_", "_MYMW_DATE_MON_", "_MYMW_DATE_YEA_" };
	private static final String[] TIME_PARTS = { "_MYMW_TIME_HOU_", "_MYMW_TIME_MIN_", "_MYMW_TIME_SEC_" };

	/** Calendar fields of the parts, in the same order */
	private static final int[] DATE_FIELDS = { Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR };
	private static final int[] TIME_FIELDS = { Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };

	/** Operation and presentation of the calendar of the date fields, and the id of its date field */
	private static final String CALENDAR_OP = "_MYMW_ChainedFields";
	private static final String CALENDAR_PRES = "calendar";
	private static final String CALENDAR_FIELD = "calendar";

	/** Events of the calendar: show it, and move it to another month */
	private static final String EVENT_CHAINED_FIELDS = "_e_chf";
	private static final String EVENT_CALENDAR_NAVIGATE = "_e_cnv";

	/** Context elements of the calendar, read by the date field writers */
	private static final String CALENDAR_BIND = "_MYMW_DATEFIELD_BND";
	private static final String CALENDAR_MASK = "_MYMW_DATEFIELD_JAVDATMSK";
	private static final String CALENDAR_FIRST_TIME = "_MYMW_CALENDAR_FIRST_TIME";
	private static final String CALENDAR_DATE = "_MYMW_DATEFIELD_DATE";

	/** Context elements keeping what the calendar was called from */
	private static final String CALENDAR_RETURN_OP = "_MYMW_CALENDAR_OP";
	private static final String CALENDAR_RETURN_PRES = "_MYMW_CALENDAR_PRES";

	/** Directory of the web application in the file system, ending with the separator */
	private String documentRoot;

	/** Directory of the presentations, relative to the document root */
	private String presentationsDir;

	/**
	 * Loads the settings and starts the services: devices, literals, content repository, URLs and
	 * the resource catalogue
	 */
	public void init() throws ServletException {
		ServletContext sc = getServletContext();
		documentRoot = sc.getRealPath("/");
		if (!documentRoot.endsWith(File.separator)) {
			documentRoot = documentRoot + File.separator;
		}
		try {
			InputStream in = sc.getResourceAsStream(SETTINGS_FILE);
			try {
				Configuration.setInstance(new Configuration(in));
			} finally {
				in.close();
			}
			Configuration cfg = Configuration.getInstance();
			presentationsDir = cfg.find("DynPres/Presentations_Directory");

			in = new FileInputStream(documentRoot + cfg.find("DeviceManager/Devices_File"));
			try {
				DeviceManager.init(in);
			} finally {
				in.close();
			}
			LiteralsManager.init(documentRoot + cfg.find("LiteralsManager/Literals_Directory"));
			CMSFacade.init(documentRoot + cfg.find("CMS/Repository_Config"), documentRoot
					+ cfg.find("CMS/Content_File"));
			URLManager.init(sc.getContextPath());
			ContentAdapterFactory.init(documentRoot);
		} catch (Exception e) {
			log.error("The application cannot start", e);
			throw new ServletException("The application cannot start: " + e.getMessage(), e);
		}
		log.info("Started in " + documentRoot);
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		process(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		process(request, response);
	}

	/**
	 * Answers a request with the presentation it names
	 */
	private void process(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// The pages are written, and so posted back, in the charset of the content type
		request.setCharacterEncoding(ContentTypeConfigurator.CHARSET);
		HttpSession session = request.getSession(true);
		Context ctx;
		synchronized (session) {
			ctx = (Context) session.getAttribute(CONTEXT_ATTRIBUTE);
			if (ctx == null) {
				ctx = new Context();
				session.setAttribute(CONTEXT_ATTRIBUTE, ctx);
			}
		}

		synchronized (ctx) {
			setRequest(ctx, request);

			Device device = DeviceManager.getInstance().getDevice(request.getHeader("User-Agent"));
			ctx.setElement(ContextUtil.USER_DEVICE, device);
			String tech;
			try {
				tech = Utilities.getPrefMarkupNormalized(device);
			} catch (DeviceManagerException e) {
				throw new ServletException("No markup for the device " + device.getId(), e);
			}

			String op = getName(request, PARAM_OP, "DynPres/Default_Operation");
			String pres = getName(request, PARAM_PRES, "DynPres/Default_Presentation");
			if (op == null || pres == null) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND, "No such presentation");
				return;
			}
			String[] shown = handleCalendarEvents(ctx, op, pres);
			op = shown[0];
			pres = shown[1];
			String fam = device.getId();
			ctx.setElement(ContextUtil.CURRENT_OP, op);
			ctx.setElement(CURRENT_FAM, fam);
			ctx.setElement(CURRENT_PRES, pres);

			DocumentTag doc = DocumentCache.getInstance().get(ctx);
			if (doc == null) {
				File file = new File(documentRoot + presentationsDir, op + File.separator + pres + ".xml");
				if (!file.isFile()) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND, "No presentation " + op + "/" + pres);
					return;
				}
				doc = load(file, fam, tech);
				doc.setPresentationName(pres);
				DocumentCache.getInstance().put(ctx, doc);
			}

			bindPostedValues(doc, ctx, request);
			handleChainedMenuEvents(doc, ctx);
			ControlPage.handleEvents(ctx);
			ControlPagPar.handleEvents(ctx);
			executeOA(op, ctx);

			WriterData wd = new WriterData(ctx, request, tech);
			write(doc, wd);

			response.setContentType(ContentTypeConfigurator.getContentType(device, request));
			response.getWriter().write(wd.out.toString());
		}
	}

	/**
	 * Writes the document in the markup of wd
	 */
	static void write(DocumentTag doc, WriterData wd) throws IOException {
		String tech = wd.getTech();
		if ("wml_1".equals(tech)) {
			doc.write_wml_1(wd);
		} else if ("xhtml_mp".equals(tech)) {
			doc.write_xhtml_mp(wd);
		} else if ("html_wi_imode".equals(tech)) {
			doc.write_html_wi_imode(wd);
		} else {
			doc.write_html_web_3_2(wd);
		}
	}

	/**
	 * Puts the request in the context: its parameters (those of the last request are removed, so
	 * its events are not applied again), the files of a multipart form (by their file names), the
	 * user's language, the address asked for and the document root
	 */
	private void setRequest(Context ctx, HttpServletRequest request) throws IOException, ServletException {
		List previous = (List) ctx.getOptionalElement(REQUEST_PARAMS);
		if (previous != null) {
			for (int i = 0; i < previous.size(); i++) {
				ctx.removeElement((String) previous.get(i));
			}
		}
		List names = new ArrayList();
		Enumeration e = request.getParameterNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			ctx.setElement(name, request.getParameter(name));
			names.add(name);
		}
		String type = request.getContentType();
		if (type != null && type.startsWith("multipart/form-data")) {
			Collection parts = request.getParts();
			for (Iterator it = parts.iterator(); it.hasNext();) {
				Part part = (Part) it.next();
				String fileName = part.getSubmittedFileName();
				if (fileName != null && !names.contains(part.getName())) {
					ctx.setElement(part.getName(), fileName);
					names.add(part.getName());
				}
			}
		}
		// A submit button of a form posts "_CM_SBMT_<id>" (an image one "_CM_SBMT_<id>.x" too):
		// it raises onsubmit on the submit
		for (int i = 0; i < names.size() && ctx.getElement("_C") == null; i++) {
			String name = (String) names.get(i);
			if (name.startsWith(SUBMIT_PREFIX)) {
				String id = name.substring(SUBMIT_PREFIX.length());
				if (id.endsWith(".x") || id.endsWith(".y")) {
					id = id.substring(0, id.length() - 2);
				}
				ctx.setElement("_C", id);
				ctx.setElement("_E", "onsubmit");
				names.add("_C");
				names.add("_E");
			}
		}
		ctx.setElement(REQUEST_PARAMS, names);

		// "es-ES,es;q=0.9" gives "es_ES"
		String language = request.getHeader("Accept-Language");
		if (language != null) {
			language = language.split(",")[0].split(";")[0].trim().replace('-', '_');
		}
		if (language == null || language.length() == 0 || language.equals("*")) {
			ctx.removeElement(ContextUtil.USER_LANGUAGE);
		} else {
			ctx.setElement(ContextUtil.USER_LANGUAGE, language);
		}

		// Kept as markup writes it, since HeadUtil puts it in an attribute as it is
		StringBuffer address = request.getRequestURL();
		if (request.getQueryString() != null) {
			address.append("?").append(request.getQueryString().replaceAll("&", "&amp;"));
		}
		ctx.setElement(ContextUtil.REMOTE_ADDR, address.toString());
		ctx.setElement(ContextUtil.APPL_DOCUMENT_ROOT, documentRoot);
	}

	/**
	 * Gets an operation or presentation name from the request, or else from the settings. A name
	 * holding a path is refused (null).
	 */
	private static String getName(HttpServletRequest request, String param, String setting) throws ServletException {
		String name = request.getParameter(param);
		if (!TidMobileTag.isDefined(name)) {
			try {
				name = Configuration.getInstance().find(setting);
			} catch (PropertyNotFound e) {
				throw new ServletException(e.getMessage(), e);
			}
		}
		name = name.trim();
		if (name.indexOf('/') != -1 || name.indexOf('\\') != -1 || name.indexOf("..") != -1) {
			return null;
		}
		return name;
	}

	/**
	 * Builds the document of a presentation file with the style sheets of the family and markup
	 */
	private DocumentTag load(File file, String fam, String tech) throws ServletException, IOException {
		InputStream in = new FileInputStream(file);
		try {
			return new PresentationLoader(documentRoot, fam, tech).load(in);
		} catch (DynPresException e) {
			log.error("Presentation " + file.getPath() + " not built", e);
			throw new ServletException("Presentation " + file.getName() + " not built: " + e.getMessage(), e);
		} finally {
			in.close();
		}
	}

	/**
	 * Puts the values posted by the form controls ("&lt;id&gt;_VAL") in the context elements their
	 * binds name: ${name} binds the element "name". A multiple select binds the array of its
	 * values; a date or time field posted in parts binds the Date they make. The menus of the
	 * chained menus bind the option chosen.
	 */
	private static void bindPostedValues(DocumentTag doc, Context ctx, HttpServletRequest request) {
		List tags = doc.getEntryfieldsReferences();
		for (int i = 0; i < tags.size(); i++) {
			EntryfieldTag t = (EntryfieldTag) tags.get(i);
			bind(ctx, t.getBind(), request.getParameter(t.getId() + "_VAL"));
		}
		tags = doc.getTextareasReferences();
		for (int i = 0; i < tags.size(); i++) {
			TextareaTag t = (TextareaTag) tags.get(i);
			bind(ctx, t.getBind(), request.getParameter(t.getId() + "_VAL"));
		}
		tags = doc.getSelectReferences();
		for (int i = 0; i < tags.size(); i++) {
			SelectTag t = (SelectTag) tags.get(i);
			String[] values = request.getParameterValues(t.getId() + "_VAL");
			if (values != null) {
				bind(ctx, t.getBind(), (values.length > 1) ? (Object) values : values[0]);
			}
		}
		tags = doc.getDatefieldsReferences();
		for (int i = 0; i < tags.size(); i++) {
			DatefieldTag t = (DatefieldTag) tags.get(i);
			bindDateTime(ctx, request, t.getId(), t.getBind(), DATE_PARTS, DATE_FIELDS);
		}
		tags = doc.getTimefieldsReferences();
		for (int i = 0; i < tags.size(); i++) {
			TimefieldTag t = (TimefieldTag) tags.get(i);
			bindDateTime(ctx, request, t.getId(), t.getBind(), TIME_PARTS, TIME_FIELDS);
		}
		tags = doc.getChainedMenuReference();
		for (int i = 0; i < tags.size(); i++) {
			Iterator it = ((ChainedMenuTag) tags.get(i)).getMenus().values().iterator();
			while (it.hasNext()) {
				MenuTag menu = (MenuTag) it.next();
				bind(ctx, menu.getBind(), request.getParameter(menu.getId() + "_VAL"));
			}
		}
	}

	/**
	 * Binds a date or time field: its whole value as posted, or the Date its parts make
	 * @param parts parameter prefix of each part
	 * @param fields Calendar field of each part
	 */
	private static void bindDateTime(Context ctx, HttpServletRequest request, String id, String bind, String[] parts,
			int[] fields) {
		String whole = request.getParameter(id + "_VAL");
		if (whole != null) {
			bind(ctx, bind, whole);
		} else {
			bind(ctx, bind, getPostedDate(ctx, id, parts, fields));
		}
	}

	/**
	 * Gets the Date made by the parts of a date or time field posted ("_MYMW_DATE_DAY_" plus the
	 * field id plus "_VAL", ...), or null when none was posted
	 * @param parts parameter prefix of each part
	 * @param fields Calendar field of each part
	 */
	private static Date getPostedDate(Context ctx, String id, String[] parts, int[] fields) {
		Calendar cal = null;
		for (int i = 0; i < parts.length; i++) {
			String value = (String) ctx.getElement(parts[i] + id + "_VAL");
			if (TidMobileTag.isDefined(value)) {
				if (cal == null) {
					cal = new GregorianCalendar();
					cal.clear();
				}
				try {
					int number = Integer.parseInt(value.trim());
					// Months are posted from 1
					cal.set(fields[i], (fields[i] == Calendar.MONTH) ? number - 1 : number);
				} catch (NumberFormatException e) {
					log.debug("Not a number in " + parts[i] + id + ": " + value);
				}
			}
		}
		return (cal == null) ? null : cal.getTime();
	}

	/**
	 * Sets the value in the context element the bind names, when both are given
	 */
	private static void bind(Context ctx, String bind, Object value) {
		if (value != null && TidMobileTag.isDefined(bind)) {
			String name = bind.trim();
			if (name.startsWith("${") && name.endsWith("}")) {
				ctx.setElement(name.substring(2, name.length() - 1).trim(), value);
			}
		}
	}

	/**
	 * Moves a chained menu to the step its event asks for: onchange on a menu (a link chosen, or
	 * the combo of the menu submitted as "MYMW_CHAINED_MENU&lt;menu id&gt;" with a value) goes to
	 * the next menu, onback on a menu to the one before it. The application action of the menu
	 * shown then, "&lt;chained menu id&gt;_&lt;menu id&gt;_OA", puts its options in the context. onfinish
	 * on the last menu only binds its value.
	 */
	private static void handleChainedMenuEvents(DocumentTag doc, Context ctx) throws ServletException {
		String event = (String) ctx.getElement("_E");
		String menuId = (String) ctx.getElement("_C");
		if (menuId == null) {
			return;
		}
		if ("onsubmit".equals(event) && menuId.startsWith(CHAINED_MENU_SUBMIT)) {
			menuId = menuId.substring(CHAINED_MENU_SUBMIT.length());
			event = "onchange";
		}
		if (!("onchange".equals(event) || "onback".equals(event))) {
			return;
		}
		List chainedMenus = doc.getChainedMenuReference();
		for (int i = 0; i < chainedMenus.size(); i++) {
			ChainedMenuTag chainedMenu = (ChainedMenuTag) chainedMenus.get(i);
			Iterator it = chainedMenu.getMenus().values().iterator();
			while (it.hasNext()) {
				MenuTag menu = (MenuTag) it.next();
				if (menu.getId().equals(menuId)) {
					int step = chainedMenu.getPositionOfMenu(menu);
					if ("onback".equals(event)) {
						step--;
					} else if (TidMobileTag.isDefined((String) ctx.getElement(menuId + "_VAL"))) {
						step++;
					} else {
						return;
					}
					if (step >= 1 && step <= chainedMenu.getNumMenus()) {
						ctx.setElement(CHAINED_MENU_STEP + chainedMenu.getId(), Integer.toString(step));
						try {
							OAController.getInstance().executeOA(
									chainedMenu.getId() + "_" + chainedMenu.getMenu(step).getId() + "_OA", ctx);
						} catch (OAException e) {
							log.error(e.getMessage(), e);
							throw new ServletException(e.getMessage(), e);
						}
					}
					return;
				}
			}
		}
	}

	/**
	 * The calendar of the date fields shown as "calendar": their link (the event _e_chf, with the
	 * parameters _P_chftyp "date", _P_chfdsp "calendar", _P_chfbnd and _P_chfmsk) shows the
	 * calendar presentation, whose date field draws the month; its links (_e_cnv, with _P_calmon
	 * and _P_calyea) move the month shown; choosing a day (onfinish) or submitting the calendar
	 * puts the date in the context element _P_chfbnd named, and shows again the presentation
	 * the calendar was called from.
	 * @return the operation and presentation to show
	 */
	private static String[] handleCalendarEvents(Context ctx, String op, String pres) {
		String event = (String) ctx.getElement("_E");
		if (EVENT_CHAINED_FIELDS.equals(event) && "date".equals(ctx.getElement("_P_chftyp"))
				&& "calendar".equals(ctx.getElement("_P_chfdsp"))) {
			ctx.setElement(CALENDAR_RETURN_OP, op);
			ctx.setElement(CALENDAR_RETURN_PRES, pres);
			ctx.setElement(CALENDAR_BIND, ctx.getElement("_P_chfbnd"));
			ctx.setElement(CALENDAR_MASK, ctx.getElement("_P_chfmsk"));
			ctx.setElement(CALENDAR_FIRST_TIME, Boolean.TRUE);
			ctx.removeElement(CALENDAR_DATE);
			return new String[] { CALENDAR_OP, CALENDAR_PRES };
		}
		if (CALENDAR_OP.equals(op) && EVENT_CALENDAR_NAVIGATE.equals(event)) {
			try {
				int month = Integer.parseInt((String) ctx.getElement("_P_calmon"));
				int year = Integer.parseInt((String) ctx.getElement("_P_calyea"));
				ctx.setElement(CALENDAR_DATE, new GregorianCalendar(year, month - 1, 1).getTime());
				ctx.setElement(CALENDAR_FIRST_TIME, Boolean.FALSE);
			} catch (NumberFormatException e) {
				log.debug("No month to show: " + e.getMessage());
			}
		} else if (CALENDAR_OP.equals(op) && ("onfinish".equals(event) || "onsubmit".equals(event))) {
			Date date = getPostedDate(ctx, CALENDAR_FIELD, DATE_PARTS, DATE_FIELDS);
			String bind = (String) ctx.getElement(CALENDAR_BIND);
			if (date != null && bind != null) {
				ctx.setElement(bind, date);
			}
			String returnOp = (String) ctx.getElement(CALENDAR_RETURN_OP);
			String returnPres = (String) ctx.getElement(CALENDAR_RETURN_PRES);
			if (returnOp != null && returnPres != null) {
				return new String[] { returnOp, returnPres };
			}
		}
		return new String[] { op, pres };
	}

	/**
	 * Runs the application action registered for the operation, if there is one
	 */
	private static void executeOA(String op, Context ctx) throws ServletException {
		try {
			Configuration.getInstance().find("OA/" + op);
		} catch (PropertyNotFound e) {
			return;
		}
		try {
			OAController.getInstance().executeOA(op, ctx);
		} catch (OAException e) {
			log.error(e.getMessage(), e);
			throw new ServletException(e.getMessage(), e);
		}
	}
}
