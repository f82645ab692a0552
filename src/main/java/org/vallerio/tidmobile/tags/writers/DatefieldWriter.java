/*
 * Writes the markup for a date-entry tag in three output flavours: WML (wml_1), html_wi_imode and
 * XHTML MP (xhtml_mp). Each method appends to the shared WriterData output and does nothing unless
 * the tag is visible in the context. The "chained-menus" display hands off to DatefieldUtil, which
 * sets the years range on the context and then writes a disabled entry field. Any other display
 * writes a localized label and an entry field for each of day, month and year present in the
 * "java-date-mask" style, always in that order, laid out by the "cols" style. xhtml_mp can also
 * draw a full month calendar grid, reading and storing the shown date in the context.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.vallerio.tidmobile.server.litmsg.LiteralsManager;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.DatefieldTag;
import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.DatefieldUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.util.DateTimeUtil;

/**
 * Holds only static writers and no state; everything they need comes from the WriterData (output
 * buffer and context) and the tag's style values.
 */
public class DatefieldWriter {

	/**
	 * Writes the WML form; device capability and style values are read per call, so nothing is
	 * cached between requests.
	 */
	public static void wml_1(WriterData wd, DatefieldTag datefieldTag) throws IOException{
		if (datefieldTag.isVisible(wd.getContext())) {

			String display = datefieldTag.getStyleValue("display-as");
			// Only affects the break after the day and month fields in the one- and two-column
			// layouts; the year field never gets a trailing break, and the multi-column layout
			// ignores it.
			boolean INSERT_BR_AF_INPUT_REC = ContextUtil.getUserDeviceCapabilityAsBoolean("insertBrElementAfterWidgetRecommended",wd.getContext());
		    
			if ("chained-menus".equals(display)) {

				// The years range is put on the context first, then the disabled entry field is
				// written from the same tag.
				DatefieldUtil.setYearsRange(wd.getContext(), datefieldTag);

				DatefieldUtil.putEntryfieldDisabled(wd, datefieldTag);

			}else {

				// Only 1 and 2 have their own layouts; any other value, including whatever the
				// style lookup returns when "cols" is unset, takes the labels-over-fields layout.
				int cols = datefieldTag.getStyleValueAsInt_forthistag("cols");

				// A single label object is reused for all three parts: its colour is set once and
				// only its text changes before each write.
				LabelTag label = new LabelTag();
				label.setStyleValue("color", datefieldTag.getStyleValue("label-color"));

				// The three flags all come from the same mask, but output order is fixed as day,
				// month, year whatever order the mask uses; if the mask defines none of them, the
				// one- and two-column layouts write nothing.
				boolean isDefinedYear = DateTimeUtil.isDefinedYear(datefieldTag.getStyleValue("java-date-mask"));
				boolean isDefinedMonth = DateTimeUtil.isDefinedMonth(datefieldTag.getStyleValue("java-date-mask"));
				boolean isDefinedDay = DateTimeUtil.isDefinedDay(datefieldTag.getStyleValue("java-date-mask"));

				// One column: each part is its label, a break, then its field, so every item sits
				// on its own line.
				if (cols == 1) {
					if (isDefinedDay) {
						label.setText(LiteralsManager.getInstance().getLiteral("Day",wd.getContext()));
						label.write_wml_1(wd);
						
						BrTag.getPlainInstance().write_wml_1(wd);
						
						DatefieldUtil.getDayEntryfield(wd, datefieldTag).write_wml_1(wd);
						
						if (INSERT_BR_AF_INPUT_REC) {
							BrTag.getPlainInstance().write_wml_1(wd);
						}
					}

					if (isDefinedMonth) {
						label.setText(LiteralsManager.getInstance().getLiteral("Month",wd.getContext()));
						label.write_wml_1(wd);
						
						BrTag.getPlainInstance().write_wml_1(wd);
						
						DatefieldUtil.getMonthEntryfield(wd, datefieldTag).write_wml_1(wd);
						
						if (INSERT_BR_AF_INPUT_REC) {
							BrTag.getPlainInstance().write_wml_1(wd);
						}
					}

					// The year is the last part, so no break follows its field here.
					if (isDefinedYear) {
						label.setText(LiteralsManager.getInstance().getLiteral("Year",wd.getContext()));
						label.write_wml_1(wd);
						
						BrTag.getPlainInstance().write_wml_1(wd);
						
						DatefieldUtil.getYearEntryfield(wd, datefieldTag).write_wml_1(wd);
					}

				}else if (cols==2) {

					// Two columns: each label shares a line with its field, joined by a
					// non-breaking space.
					if (isDefinedDay) {
						label.setText(LiteralsManager.getInstance().getLiteral("Day",wd.getContext()));
						label.write_wml_1(wd);
						
						// Written straight to the buffer rather than through a tag writer.
						wd.out.append("&nbsp;");
						
						DatefieldUtil.getDayEntryfield(wd, datefieldTag).write_wml_1(wd);
						
						if (INSERT_BR_AF_INPUT_REC) {
							BrTag.getPlainInstance().write_wml_1(wd);
						}
					}

					if (isDefinedMonth) {
						label.setText(LiteralsManager.getInstance().getLiteral("Month",wd.getContext()));
						label.write_wml_1(wd);
						
						wd.out.append("&nbsp;");
						
						DatefieldUtil.getMonthEntryfield(wd, datefieldTag).write_wml_1(wd);
						
						if (INSERT_BR_AF_INPUT_REC) {
							BrTag.getPlainInstance().write_wml_1(wd);
						}
					}

					if (isDefinedYear) {
						label.setText(LiteralsManager.getInstance().getLiteral("Year",wd.getContext()));
						label.write_wml_1(wd);
						
						wd.out.append("&nbsp;");
						
						DatefieldUtil.getYearEntryfield(wd, datefieldTag).write_wml_1(wd);
					}

				}else{

					// The labels come first, each followed by &nbsp; except the last. Then comes
					// one break, then the fields in the same order, so each field lines up under
					// its label.
					if (isDefinedDay) {
						label.setText(LiteralsManager.getInstance().getLiteral("Day",wd.getContext()));
						label.write_wml_1(wd);
						wd.out.append("&nbsp;");
					}

					if (isDefinedMonth) {
						label.setText(LiteralsManager.getInstance().getLiteral("Month",wd.getContext()));
						label.write_wml_1(wd);
						wd.out.append("&nbsp;");
					}

					if (isDefinedYear) {
						label.setText(LiteralsManager.getInstance().getLiteral("Year",wd.getContext()));
						label.write_wml_1(wd);
					}

					BrTag.getPlainInstance().write_wml_1(wd);

					if (isDefinedDay) {
						DatefieldUtil.getDayEntryfield(wd, datefieldTag).write_wml_1(wd);
						wd.out.append("&nbsp;");
					}

					if (isDefinedMonth) {
						DatefieldUtil.getMonthEntryfield(wd, datefieldTag).write_wml_1(wd);
						wd.out.append("&nbsp;");
					}

					if (isDefinedYear){
						DatefieldUtil.getYearEntryfield(wd, datefieldTag).write_wml_1(wd);
					}

				}
			}
		}        
	}

	/**
	 * Same three layouts as wml_1, but breaks after the day and month fields are always written,
	 * and the layouts can be wrapped in an aligned div.
	 */
	public static void html_wi_imode(WriterData wd, DatefieldTag datefieldTag) throws IOException{
		if (datefieldTag.isVisible(wd.getContext())) {
			
			String display = datefieldTag.getStyleValue("display-as");
			
			if ("chained-menus".equals(display)) {

				DatefieldUtil.setYearsRange(wd.getContext(), datefieldTag);

				DatefieldUtil.putEntryfieldDisabled(wd, datefieldTag);

			} else {

				int cols = datefieldTag.getStyleValueAsInt_forthistag("cols");
				
				String align = datefieldTag.getStyleValue("align");
				// Opened only when "align" is defined; the closing tag at the end checks the same
				// condition, so the pair always matches. The chained-menus path never gets the
				// div.
				if (TidMobileTag.isDefined(align)) wd.out.append("<div align=\"").append(align).append("\">");
				
				LabelTag label = new LabelTag();
				label.setStyleValue("color", datefieldTag.getStyleValue("label-color"));

				boolean isDefinedYear = DateTimeUtil.isDefinedYear(datefieldTag.getStyleValue("java-date-mask"));
				boolean isDefinedMonth = DateTimeUtil.isDefinedMonth(datefieldTag.getStyleValue("java-date-mask"));
				boolean isDefinedDay = DateTimeUtil.isDefinedDay(datefieldTag.getStyleValue("java-date-mask"));

				if (cols == 1) {
					if (isDefinedDay) {
						label.setText(LiteralsManager.getInstance().getLiteral("Day",wd.getContext()));
						label.write_html_wi_imode(wd);
						
						BrTag.getPlainInstance().write_html_wi_imode(wd);
						
						DatefieldUtil.getDayEntryfield(wd, datefieldTag).write_html_wi_imode(wd);
						
						// Written unconditionally here, unlike the WML writer, which depends on a
						// device capability.
						BrTag.getPlainInstance().write_html_wi_imode(wd);
						
					}

					if (isDefinedMonth) {
						label.setText(LiteralsManager.getInstance().getLiteral("Month",wd.getContext()));
						label.write_html_wi_imode(wd);
						
						BrTag.getPlainInstance().write_html_wi_imode(wd);
						
						DatefieldUtil.getMonthEntryfield(wd, datefieldTag).write_html_wi_imode(wd);
						
						BrTag.getPlainInstance().write_html_wi_imode(wd);
					}

					if (isDefinedYear) {
						label.setText(LiteralsManager.getInstance().getLiteral("Year",wd.getContext()));
						label.write_html_wi_imode(wd);
						
						BrTag.getPlainInstance().write_html_wi_imode(wd);
						
						DatefieldUtil.getYearEntryfield(wd, datefieldTag).write_html_wi_imode(wd);
					}
				} else if (cols==2) {
					
					if (isDefinedDay) {
						label.setText(LiteralsManager.getInstance().getLiteral("Day",wd.getContext()));
						label.write_html_wi_imode(wd);
						
						wd.out.append("&nbsp;");
						
						DatefieldUtil.getDayEntryfield(wd, datefieldTag).write_html_wi_imode(wd);
						
						BrTag.getPlainInstance().write_html_wi_imode(wd);
						
					}

					if (isDefinedMonth) {
						label.setText(LiteralsManager.getInstance().getLiteral("Month",wd.getContext()));
						label.write_html_wi_imode(wd);
						
						wd.out.append("&nbsp;");
						
						DatefieldUtil.getMonthEntryfield(wd, datefieldTag).write_html_wi_imode(wd);
						
						BrTag.getPlainInstance().write_html_wi_imode(wd);
						
					}

					if (isDefinedYear) {
						label.setText(LiteralsManager.getInstance().getLiteral("Year",wd.getContext()));
						label.write_html_wi_imode(wd);
						
						wd.out.append("&nbsp;");
						
						DatefieldUtil.getYearEntryfield(wd, datefieldTag).write_html_wi_imode(wd);
					}
				} else {
					
					// Labels on one line and fields on the next, each separated by a non-breaking
					// space, so fields sit under their labels.
					if (isDefinedDay) {
						label.setText(LiteralsManager.getInstance().getLiteral("Day",wd.getContext()));
						label.write_html_wi_imode(wd);
						
						wd.out.append("&nbsp;");
					}

					if (isDefinedMonth) {
						label.setText(LiteralsManager.getInstance().getLiteral("Month",wd.getContext()));
						label.write_html_wi_imode(wd);
						
						wd.out.append("&nbsp;");
					}

					if (isDefinedYear) {
						label.setText(LiteralsManager.getInstance().getLiteral("Year",wd.getContext()));
						label.write_html_wi_imode(wd);
					}
					
					BrTag.getPlainInstance().write_html_wi_imode(wd);

					if (isDefinedDay) {
						DatefieldUtil.getDayEntryfield(wd, datefieldTag).write_html_wi_imode(wd);
						
						wd.out.append("&nbsp;");
					}

					if (isDefinedMonth) {
						DatefieldUtil.getMonthEntryfield(wd, datefieldTag).write_html_wi_imode(wd);
						
						wd.out.append("&nbsp;");
					}

					if (isDefinedYear){
						DatefieldUtil.getYearEntryfield(wd, datefieldTag).write_html_wi_imode(wd);
					}
				}
				
				if (TidMobileTag.isDefined(align)) wd.out.append("</div>");
				
			}
		}        
	}

	/**
	 * Picks one of three paths: the calendar grid while the current operation is
	 * "_MYMW_ChainedFields", the DatefieldUtil chained display, or the plain label-and-field
	 * layouts, optionally laid out in a table.
	 */
	public static void xhtml_mp(WriterData wd, DatefieldTag datefieldTag) throws IOException{
		if (datefieldTag.isVisible(wd.getContext())) {
			
			String display = datefieldTag.getStyleValue("display-as");
			
			if (ContextUtil.getCurrentOP(wd.getContext()).equals("_MYMW_ChainedFields")) {//Si estamos renderizando un control calendar
				
				// The map supplies the colours the grid uses: label, header, two alternating row
				// backgrounds, holiday and out-of-month cells.
				Map colores = DatefieldUtil.getColorsCalendar(wd, datefieldTag);
			    Calendar calendar = GregorianCalendar.getInstance();
			    Date date = (Date)wd.getContext().getOptionalElement("_MYMW_DATEFIELD_DATE");
			    // The first-time flag must be present in the context, because it is read with
			    // getElement and unboxed directly. Only on the first render is the date taken from
			    // the bound value.
			    if ((Boolean)wd.getContext().getElement("_MYMW_CALENDAR_FIRST_TIME")) {
		        	String bind = (String)wd.getContext().getOptionalElement("_MYMW_DATEFIELD_BND");
		        	String javaDateMask = (String)wd.getContext().getOptionalElement("_MYMW_DATEFIELD_JAVDATMSK");
		        	if ( (bind!=null) && (javaDateMask!=null) ) {
		        		// The bind name has its first five characters dropped, the length of
		        		// "MYMW_", so "MYMW_start" is looked up as "start", parsed with the stored
		        		// Java date mask.
		        		Calendar cal = DateTimeUtil.getCalendarOfContext(wd.getContext(),bind.substring("MYMW_".length(),bind.length()), javaDateMask);
		        		if (cal!=null) {
		        			date = cal.getTime();
		        			// Storing the date lets later renders, where the first-time flag is
		        			// false, keep showing the same month.
		        			wd.getContext().setElement("_MYMW_DATEFIELD_DATE", date);
		        		}
		        	}
		        }
			    // With no stored or bound date, the calendar stays at the current instant.
			    if (date!=null) calendar.setTime(date);
			    // Moving to the 1st makes DAY_OF_WEEK give the weekday the month starts on, and
			    // keeps the later one-month step back from clamping the day.
			    calendar.set(Calendar.DAY_OF_MONTH,1);

			    // MONTH is zero-based; its string form is the key into DatefieldUtil.MONTHS for
			    // the month-name literal in the title.
			    int mesActual = calendar.get(Calendar.MONTH);
			    int anhoActual = calendar.get(Calendar.YEAR);
			    wd.out.append("<div style=\"text-align:center;white-space:nowrap\"><b><span style=\"color:").append((String)colores.get("label-color")).append("\">").append(LiteralsManager.getInstance().getLiteral((String)DatefieldUtil.MONTHS.get(Integer.toString(mesActual)),wd.getContext())).append(",").append(Integer.toString(anhoActual)).append("</span></b></div><div style=\"text-align:center\">");
			    // Four navigation links are written with offsets -6, -1, 1 and 6, separated by
			    // spaces, in one centred div.
			    DatefieldUtil.putLinkNavigate(wd,-6,datefieldTag);
			    wd.out.append(" ");
			    DatefieldUtil.putLinkNavigate(wd,-1,datefieldTag);
			    wd.out.append(" ");
			    DatefieldUtil.putLinkNavigate(wd,1, datefieldTag);
			    wd.out.append(" ");
			    DatefieldUtil.putLinkNavigate(wd,6, datefieldTag);
			    wd.out.append("</div>");
		    	wd.out.append("<table style=\"width:100%;padding:0;margin:0;border:0;border-collapse:collapse;cellpadding:0;cellspacing:0\"><tr align=\"center\" style=\"");
		    	if (TidMobileTag.isDefined((String)colores.get("header-color"))) wd.out.append("background-color:").append((String)colores.get("header-color"));
		    	wd.out.append("\">");
		    	
		    	// Calendar numbers Sunday as 1 through Saturday as 7, so this value minus one is
		    	// the count of leading cells taken from the previous month.
		    	int diaActual = calendar.get(Calendar.DAY_OF_WEEK);
			    
			    // For any language other than en_US, the header changes and weeks start on Monday:
			    // the value is shifted to Monday 1 through Sunday 7, e.g. Sunday 1 becomes 0 and
			    // then 7, giving six leading cells.
			    if (!"en_US".equals(ContextUtil.getUserLanguage(wd.getContext()))) {
			        wd.out.append(DatefieldUtil.HEADER_XHTML_SP);
			        diaActual--;diaActual = (diaActual==0)?7:diaActual;
			    } else wd.out.append(DatefieldUtil.HEADER_XHTML_ENG);
			    
			    // Wraps across the year boundary: when the shown month is January (0), the
			    // previous month is December (11) of the year before.
			    int anhoAnt = anhoActual;
			    int mesAnt = mesActual - 1;
			    if (mesAnt==-1) {
			        mesAnt = 11;
			        --anhoAnt;
			    }
			    // Likewise, when the shown month is December (11), the next month is January (0)
			    // of the following year.
			    int anhoSig = anhoActual;
			    int mesSig = mesActual + 1;
			    if (mesSig==12) {
			        mesSig = 0;
			        ++anhoSig;
			    }
			    int diasEnMes = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			    int diaAntMes = 0;
			    int x = 0;
			    // Counts the leading cells, which is always diaActual minus one, and leaves x
			    // equal to the total number of leading plus in-month cells.
			    for (x = 0; x < diasEnMes + diaActual - 1; ++x) {
			    	if (x - diaActual + 1 <= -1) diaAntMes++;
			    }
			    // Safe from clamping because the day was set to 1; the calendar now refers to the
			    // previous month.
			    calendar.add(Calendar.MONTH,-1);
			    // Gives the previous month's day number shown in the first cell. E.g. a
			    // Monday-first week, a Wednesday start (3) and a 30-day previous month: two
			    // leading cells, starting at 30 - 2 + 1 = 29.
			    diaAntMes = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - diaAntMes + 1;
			    
			    // Trailing cells fill the last week. E.g. a 31-day month starting Wednesday in a
			    // Monday-first week gives x = 33, so 7 - 33 % 7 = 2 cells. When x is already a
			    // multiple of 7 the result is 7, which is reset to 0 so no wholly foreign row is
			    // added.
			    int celdasRestantes = 7 - x % 7;
			    int finRejilla = celdasRestantes;
			    if (celdasRestantes==7) {finRejilla = 0;}
			    
			    // The first week row always uses background-color1; the following rows alternate,
			    // starting with background-color2.
			    wd.out.append("</tr><tr align=\"center\" style=\"background-color:").append((String)colores.get("background-color1")).append("\">");
			    int contaFila = 0;
			    for (int y = 0; y < diasEnMes + diaActual - 1; y++) {
			      // Cell y belongs to the shown month once y reaches diaActual - 1; its day number
			      // is y - diaActual + 2, so with diaActual 3 the cell y = 2 is day 1.
			      if (y - diaActual  + 1 > -1) {
			    	  if (DatefieldUtil.isHolidayDay(calendar,y - diaActual + 2,mesActual, anhoActual)) {wd.out.append("<td style=\"background-color:").append((String)colores.get("sunday-color")).append("\">");DatefieldUtil.putLinkDay(wd,y - diaActual + 2,mesActual, anhoActual,datefieldTag,null,true);} else {wd.out.append("<td>");DatefieldUtil.putLinkDay(wd,y - diaActual + 2,mesActual, anhoActual,datefieldTag,null,true);}
			    	  wd.out.append("</td>");
			    	  // Rows are closed only inside the in-month branch. That is enough because
			    	  // there are at most six leading cells, so none can be the seventh in a row.
			    	  if ((y + 1) % 7 == 0) {
			    		  wd.out.append("</tr><tr style=\"background-color:").append(( (contaFila % 2) == 0)?(String)colores.get("background-color2"):(String)colores.get("background-color1")).append("\" align=\"center\">");
			    		  contaFila++;
			    	  }
			      } else {
			    	  // Leading cells show the previous month's trailing days, counting up from
			    	  // the value computed above, in the out-of-month colour.
			    	  wd.out.append("<td style=\"background-color:").append((String)colores.get("out-of-month-color")).append("\">");
			    	  DatefieldUtil.putLinkDay(wd,diaAntMes, mesAnt, anhoAnt, datefieldTag,null,true);
			    	  wd.out.append("</td>");
			    	  diaAntMes++;
			      }
			    }
			    // Trailing cells show days 1 to finRejilla of the next month, with its wrapped
			    // month and year.
			    for (int m=1;m<=finRejilla;m++) {
			      wd.out.append("<td style=\"background-color:").append((String)colores.get("out-of-month-color")).append("\">");
			      DatefieldUtil.putLinkDay(wd,m, mesSig, anhoSig, datefieldTag,null,true);
			      wd.out.append("</td>");
			    }
			    wd.out.append("</tr></table>");
			    
			}
			else if ( ("chained-menus".equals(display)) || ("calendar".equals(display) && DatefieldUtil.isDisplayedCalendarXHTML(wd)) ) {
				
				// Reached for "chained-menus", or for "calendar" when
				// DatefieldUtil.isDisplayedCalendarXHTML(wd) holds; both use the same chained
				// setup as the other writers.
				DatefieldUtil.setYearsRange(wd.getContext(), datefieldTag);
				DatefieldUtil.putEntryfieldDisabled(wd, datefieldTag);
				
			} else {
			
				// Only used when a layout table is written, to stretch it to full width.
				boolean expand = datefieldTag.getStyleValueAsBoolean("expand");
	
				int cols = datefieldTag.getStyleValueAsInt_forthistag("cols");
				
				String align = datefieldTag.getStyleValue("align");
	
				// Devices that render layout tables get table rows and cells as separators; others
				// get break tags and plain spaces.
				boolean XHTML_SUPPORTS_TABLE_FOR_LAYOUT = ContextUtil.getUserDeviceCapabilityAsBoolean("rendersTablesForLayout",wd.getContext());
	
				// The wrapper chosen here decides the closing at the end: the table always closes
				// when tables are used, and otherwise a div closes only if "align" was defined.
				if (XHTML_SUPPORTS_TABLE_FOR_LAYOUT) {
					wd.out.append("<table style=\"");
					if (expand) wd.out.append("width:100%;");
					if (TidMobileTag.isDefined(align)) wd.out.append("text-align:").append(align);
					wd.out.append("\"><tr><td>");
				} else if (TidMobileTag.isDefined(align)) wd.out.append("<div style=\"text-align:").append(align).append("\">");
	
	
				LabelTag label = new LabelTag();
				label.setStyleValue("color", datefieldTag.getStyleValue("label-color"));

				boolean isDefinedYear = DateTimeUtil.isDefinedYear(datefieldTag.getStyleValue("java-date-mask"));
				boolean isDefinedMonth = DateTimeUtil.isDefinedMonth(datefieldTag.getStyleValue("java-date-mask"));
				boolean isDefinedDay = DateTimeUtil.isDefinedDay(datefieldTag.getStyleValue("java-date-mask"));
	
				if (cols == 1) {
					if (isDefinedDay) {
						label.setText(LiteralsManager.getInstance().getLiteral("Day",wd.getContext()));
						label.write_xhtml_mp(wd);
	
						// A new table row replaces the break, and incLines is called with each new
						// row but not with a new cell.
						if (XHTML_SUPPORTS_TABLE_FOR_LAYOUT) {
							wd.out.append("</td></tr><tr><td>");
							wd.out.incLines();
						} else {
							BrTag.getPlainInstance().write_xhtml_mp(wd);
						}
	
						DatefieldUtil.getDayEntryfield(wd, datefieldTag).write_xhtml_mp(wd);
	
						if (XHTML_SUPPORTS_TABLE_FOR_LAYOUT) {
							wd.out.append("</td></tr><tr><td>");
							wd.out.incLines();
						} else {
							BrTag.getPlainInstance().write_xhtml_mp(wd);
						}
					}
	
					if (isDefinedMonth) {
						label.setText(LiteralsManager.getInstance().getLiteral("Month",wd.getContext()));
						label.write_xhtml_mp(wd);
	
						if (XHTML_SUPPORTS_TABLE_FOR_LAYOUT) {
							wd.out.append("</td></tr><tr><td>");
							wd.out.incLines();
						} else {
							BrTag.getPlainInstance().write_xhtml_mp(wd);
						}
	
						DatefieldUtil.getMonthEntryfield(wd, datefieldTag).write_xhtml_mp(wd);
	
						if (XHTML_SUPPORTS_TABLE_FOR_LAYOUT) {
							wd.out.append("</td></tr><tr><td>");
							wd.out.incLines();
						} else {
							BrTag.getPlainInstance().write_xhtml_mp(wd);
						}
					}
	
					if (isDefinedYear) {
						label.setText(LiteralsManager.getInstance().getLiteral("Year",wd.getContext()));
						label.write_xhtml_mp(wd);
	
						if (XHTML_SUPPORTS_TABLE_FOR_LAYOUT) {
							wd.out.append("</td></tr><tr><td>");
							wd.out.incLines();
						} else {
							BrTag.getPlainInstance().write_xhtml_mp(wd);
						}
	
						DatefieldUtil.getYearEntryfield(wd, datefieldTag).write_xhtml_mp(wd);
					}
	
				}else if (cols==2) {
	
					if (isDefinedDay) {
						label.setText(LiteralsManager.getInstance().getLiteral("Day",wd.getContext()));
						label.write_xhtml_mp(wd);
	
						// In two columns the label and its field share a row as two cells, or are
						// joined by a space without tables.
						if (XHTML_SUPPORTS_TABLE_FOR_LAYOUT) {
							wd.out.append("</td><td>");
						} else {
							wd.out.append(" ");
						}
	
						DatefieldUtil.getDayEntryfield(wd, datefieldTag).write_xhtml_mp(wd);
	
						if (XHTML_SUPPORTS_TABLE_FOR_LAYOUT) {
							wd.out.append("</td></tr><tr><td>");
							wd.out.incLines();
						} else {
							BrTag.getPlainInstance().write_xhtml_mp(wd);							
						}
					}
	
					if (isDefinedMonth) {
						label.setText(LiteralsManager.getInstance().getLiteral("Month",wd.getContext()));
						label.write_xhtml_mp(wd);
	
						if (XHTML_SUPPORTS_TABLE_FOR_LAYOUT) {
							wd.out.append("</td><td>");
						} else {
							wd.out.append(" ");
						}
	
						DatefieldUtil.getMonthEntryfield(wd, datefieldTag).write_xhtml_mp(wd);
	
						if (XHTML_SUPPORTS_TABLE_FOR_LAYOUT) {
							wd.out.append("</td></tr><tr><td>");
							wd.out.incLines();
						} else {
							BrTag.getPlainInstance().write_xhtml_mp(wd);							
						}
					}
	
					if (isDefinedYear) {
						label.setText(LiteralsManager.getInstance().getLiteral("Year",wd.getContext()));
						label.write_xhtml_mp(wd);
	
						if (XHTML_SUPPORTS_TABLE_FOR_LAYOUT) {
							wd.out.append("</td><td>");
						} else {
							wd.out.append(" ");
						}
	
						DatefieldUtil.getYearEntryfield(wd, datefieldTag).write_xhtml_mp(wd);
					}
	
				} else {
	
					if (isDefinedDay) {
						label.setText(LiteralsManager.getInstance().getLiteral("Day",wd.getContext()));
						label.write_xhtml_mp(wd);
	
						if (XHTML_SUPPORTS_TABLE_FOR_LAYOUT) {
							// Label cells are marked nowrap so each label stays on one line in the
							// labels row.
							wd.out.append("</td><td style=\"white-space:nowrap\">");
						} else {
							wd.out.append(" ");
						}
					}
	
					if (isDefinedMonth) {
						label.setText(LiteralsManager.getInstance().getLiteral("Month",wd.getContext()));
						label.write_xhtml_mp(wd);
	
						if (XHTML_SUPPORTS_TABLE_FOR_LAYOUT) {
							wd.out.append("</td><td style=\"white-space:nowrap\">");
						} else {
							wd.out.append(" ");
						}
					}
	
					if (isDefinedYear) {
						label.setText(LiteralsManager.getInstance().getLiteral("Year",wd.getContext()));
						label.write_xhtml_mp(wd);
					}
	
					// Ends the labels row; the fields then follow in the same order, one per cell,
					// so each field sits under its label.
					if (XHTML_SUPPORTS_TABLE_FOR_LAYOUT) {
						wd.out.append("</td></tr><tr><td>");
						wd.out.incLines();
					} else {
						BrTag.getPlainInstance().write_xhtml_mp(wd);						
					}
	
					if (isDefinedDay) {
						DatefieldUtil.getDayEntryfield(wd, datefieldTag).write_xhtml_mp(wd);
	
						if (XHTML_SUPPORTS_TABLE_FOR_LAYOUT) {
							wd.out.append("</td><td>");
						} else {
							wd.out.append(" ");
						}
					}
	
					if (isDefinedMonth) {
						DatefieldUtil.getMonthEntryfield(wd, datefieldTag).write_xhtml_mp(wd);
	
						if (XHTML_SUPPORTS_TABLE_FOR_LAYOUT) {
							wd.out.append("</td><td>");
						} else {
							wd.out.append(" ");
						}
					}
	
					if (isDefinedYear){
						DatefieldUtil.getYearEntryfield(wd, datefieldTag).write_xhtml_mp(wd);
					}
	
				}
				// Closes whichever wrapper was opened before the layout, using the same
				// conditions.
				if (XHTML_SUPPORTS_TABLE_FOR_LAYOUT) {
					wd.out.append("</td></tr></table>");
				} else if (TidMobileTag.isDefined(align)) wd.out.append("</div>");
			}
		}
	}
}
