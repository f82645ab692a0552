/*
 * Writes an HTML selection control for a SelectTag and picks its form from the display-as style.
 * An unset value or combo gives a select element, checkbox or radiobutton gives a table of inputs,
 * and entryfield-disabled or menu gives SelectUtil's disabled entry field. Options and their
 * labels come from SelectTag.doGetOptionsFromContext as two parallel lists. The preselection comes
 * from the tag's bind, resolved through the expression context. Every generated field is named by
 * the tag id plus _VAL, so the select, the checkboxes, the radios and the trailing hidden field
 * all submit under one parameter.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;
import java.util.List;

import org.vallerio.tidmobile.server.util.InternalContextUtil;
import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.OptionTag;
import org.vallerio.tidmobile.tags.SelectTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.LabelUtil;
import org.vallerio.tidmobile.tags.writers.common.ScriptUtil;
import org.vallerio.tidmobile.tags.writers.common.SelectUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;

public class SelectHtmlWriter {
  /**
   * Escapes the five characters that are special in HTML attribute values, so "a<b" becomes
   * "a&lt;b". A null input returns null rather than an empty string.
   */
  private static String escapeAttribute(String s) {
    if (s == null)
      return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
      case '&': sb.append("&amp;"); break;
      case '<': sb.append("&lt;"); break;
      case '>': sb.append("&gt;"); break;
      case '"': sb.append("&quot;"); break;
      case '\'': sb.append("&#39;"); break;
      default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * The value ends up in a JavaScript string inside an onclick attribute. The browser decodes HTML
   * entities first and then parses the script, so the JavaScript escaping is applied first and the
   * HTML escaping second. For example, O'Neil becomes O\'Neil and then O\&#39;Neil.
   */
  private static String escapeScriptString(String s) {
    if (s == null)
      return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
      case '\\': sb.append("\\\\"); break;
      case '\'': sb.append("\\'"); break;
      case '"': sb.append("\\\""); break;
      case '\n': sb.append("\\n"); break;
      case '\r': sb.append("\\r"); break;
      default: sb.append(c);
      }
    }
    return escapeAttribute(sb.toString());
  }

  /**
   * Nothing is written when the tag is not visible. The anySelected flag is set while options are
   * written, and at the end it decides whether a radio group still needs its empty hidden field.
   */
  public static void write(WriterData wd, SelectTag selectTag)
      throws IOException {
    boolean anySelected = false;
    boolean putHidden = true;
    if (selectTag.isVisible(wd.getContext())) {
      List[] optionSet = SelectTag.doGetOptionsFromContext(wd, selectTag, false);

      String typeSelect = selectTag.getStyleValue("display-as");
      // A display-as value other than the five tested here leaves all five flags false. It then
      // takes the checkbox/radio branch and renders radio inputs, because checkbox is false, with
      // no click script, because radiobutton is false.
      boolean combo = (typeSelect == null || "combo".equals(typeSelect));
      boolean checkbox = ("checkbox".equals(typeSelect));
      boolean radiobutton = ("radiobutton".equals(typeSelect));
      boolean entryfield_disabled = ("entryfield-disabled".equals(typeSelect));
      boolean menu = ("menu".equals(typeSelect));

      Object selectBind = null;
      try {
        selectBind = InternalContextUtil.getELObject(selectTag.getBind(), wd
            .getContext());
      } catch (Exception e) {
        // an unresolvable bind leaves nothing preselected
        selectBind = null;
      }
      String[] selectedByBind = SelectUtil.getSelectedByBind(selectBind);
      if (entryfield_disabled) {
        SelectUtil.putEntryfieldDisabled(wd, selectedByBind, selectTag);
      } else {
        if (menu) {
          // A menu whose bind resolved to an empty array falls back to its first option, so with
          // options a and b and an empty bind the field shows a. A null result is passed on
          // unchanged.
          if (selectedByBind != null && selectedByBind.length == 0
              && optionSet[0].size() > 0) {
            selectedByBind = new String[1];
            selectedByBind[0] = ((OptionTag) optionSet[0].get(0))
                .getValue();
          }
          SelectUtil.putEntryfieldDisabled(wd, selectedByBind, selectTag);
        } else {
          if (combo) {
            // OPEN COMBOBOX
            wd.out.append("<select ");
            boolean isMultiple = selectTag.getStyleValueAsBoolean("multiple");
            boolean hasDummyOption = selectTag
                .getStyleValueAsBoolean("dummy-option");
            if (isMultiple)
              wd.out.append("multiple=\"multiple\" ");

            // An explicit size style above zero wins. Otherwise a multiple select gets a size
            // equal to its number of options with a non-empty value, for example 4 when 5 options
            // include one empty one. When that count is zero, no size attribute is written.
            if (selectTag.getStyleValueAsInt("size") > 0) {
              wd.out.append("size=\"").append(
                  Integer.toString(selectTag.getStyleValueAsInt("size")))
                  .append("\" ");
            } else if (isMultiple) {
              int numOptions = 0;
              for (int i = 0, size = optionSet[0].size(); i < size; i++) {
                OptionTag op = (OptionTag) optionSet[0].get(i);
                if (!"".equals(op.getValue()) || (hasDummyOption && !isMultiple))
                  numOptions++;
              }
              if (numOptions > 0) {
                wd.out.append("size=\"").append(Integer.toString(numOptions))
                    .append("\" ");
              }
            }

            wd.out.append("name=\"").append(selectTag.getId()).append("_VAL")
                .append("\" ");

            if (TidMobileTag.isDefined(selectTag.getOnchange()))
              wd.out.append(" onchange=\"").append(selectTag.getOnchange())
                  .append("\" ");

            if (WriterUtil.isHTML4(wd.getContext())) {
              String style = SelectUtil.getStylesSelect(wd, selectTag);
              if (TidMobileTag.isDefined(style)) {
                wd.out.append(" style=\"").append(style).append("\"");
              }
            }
            wd.out.append(">");

            for (int i = 0, size = optionSet[0].size(); i < size; i++) {
              OptionTag option = (OptionTag) optionSet[0].get(i);
              // Empty-valued options are skipped unless the dummy-option style is on and the
              // select is single. Such a dummy option has its text translated.
              if (!"".equals(option.getValue())
                  || (hasDummyOption && !isMultiple)) {
                if ("".equals(option.getValue())) {
                  option.setTranslateText(true);
                }
                wd.out.append("<option ");
                if (option.getValue() != null)
                  wd.out.append("value=\"").append(
                      escapeAttribute(option.getValue())).append(
                      "\" ");
                // An option is marked selected when it is flagged on the tag itself or when
                // SelectUtil.isSelectedByBind accepts its value against the bound values.
                if (option.isSelected()
                    || SelectUtil.isSelectedByBind(option.getValue(),
                        selectedByBind, false)) {
                  wd.out.append("selected=\"selected\" ");
                  anySelected = true;
                }
                wd.out.append(">");
                option.putText(wd);
                wd.out.append("</option>");
              }
            }
            // CLOSE COMBOBOX
            wd.out.append("</select>");
            // The required mark is written after the select only when required is on and
            // required-mark-position is right. Other positions write nothing here.
            boolean req = selectTag.getStyleValueAsBoolean("required");
            if (req) {
              String position = selectTag.getStyleValue("required-mark-position");
              if ("right".equals(position)) {
                SelectUtil.putRequiredMark(selectTag, wd);
              }
            }
          } else {
            // OPEN RADIO BUTTON GROUP OF CHECKBOX
            boolean layoutVertical = false;
            boolean layoutGrid = false;
            // Grid layout places cols inputs per row, and any other layout puts one input per row.
            // An unset cols value or one below 1 is treated as 1.
            if ("grid".equals(selectTag.getStyleValue("layout"))) {
              layoutGrid = true;
            } else {
              layoutVertical = true;
            }

            int grid = -1;
            if (layoutGrid) {
              grid = selectTag.getStyleValueAsInt("cols");
            }
            if (grid < 1) {
              grid = 1;
            }
            if (radiobutton) {
              // On devices with script support, a radio group gets a function named after the tag
              // id. It assigns its argument to the value of every element named id_VAL in the
              // first form, and each radio calls it from onclick with its own escaped value.
              if (ScriptUtil.scriptSupport(wd.getDevice())) {
                wd.out
                    .append(
                        "<script type=\"text/javascript\" charset=\"ISO-8859-1\"><!--\n")
                    .append("function ").append(selectTag.getId()).append(
                        "_click( s ) {").append(
                        "for( i = 0; i < document.forms[0].").append(
                        selectTag.getId()).append("_VAL.length; i++ ) {")
                    .append("document.forms[0].").append(selectTag.getId())
                    .append("_VAL[i].value = s;").append("}").append("}")
                    .append("\n--></script>");
              }
            }

            wd.out.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");

            int cont = 0;

            for (int i = 0; i < optionSet[0].size(); i++) {
              OptionTag option = (OptionTag) optionSet[0].get(i);
              // Empty-valued options never get an input in this layout. optionSet[1] holds the
              // label at the same index as the option.
              if (!"".equals(option.getValue())) {
                LabelTag label = (LabelTag) optionSet[1].get(i);

                // cont counts only the inputs actually written, so row breaks follow written
                // inputs rather than list positions.
                if (cont == 0) {
                  wd.out.append("<tr>");
                }

                wd.out.append("<td>");

                wd.out.append("<input type=\"");
                if (checkbox) {
                  wd.out.append("checkbox");
                } else {
                  wd.out.append("radio");
                }
                wd.out.append("\" ");

                if (radiobutton) {
                  if (ScriptUtil.scriptSupport(wd.getDevice())) {
                    wd.out.append("onclick=\"").append(selectTag.getId())
                        .append("_click('").append(
                            escapeScriptString(option.getValue())).append(
                            "')\" ");
                  }
                }

                if (option.isSelected()
                    || SelectUtil.isSelectedByBind(option.getValue(),
                        selectedByBind, false)) {
                  wd.out.append("checked ");
                  anySelected = true;
                }

                wd.out.append("name=\"").append(selectTag.getId()).append(
                    "_VAL").append("\" ");
                wd.out.append("value=\"").append(
                    escapeAttribute(option.getValue())).append(
                    "\" ");

                wd.out.append(" />");
                LabelHtmlWriter.write(wd, label, LabelUtil.MODE_GENERATE_ALL);

                wd.out.append("</td>");

                // A row closes after the last option, after every input in vertical layout, or
                // after every cols-th written input in grid layout, and the next row opens at once
                // unless this was the last option. With cols 3 and five options, the rows hold a,
                // b, c and then d, e.
                if (i == optionSet[0].size() - 1
                    || layoutVertical
                    || layoutGrid && ((cont + 1) % grid == 0)) {
                  wd.out.append("</tr>");
                }

                if (i < optionSet[0].size() - 1
                    && (layoutVertical || layoutGrid && ((cont + 1) % grid == 0))) {
                  wd.out.append("<tr>");
                  wd.out.incLines();
                }
                cont++;
              }
            }
            wd.out.append("</table>");
            // CLOSE RADIO BUTTON GROUP OF CHECKBOX
          }
        }
      }

      // A checked radio already submits a value, so only in that case is the empty hidden field
      // dropped.
      if (radiobutton && anySelected) {
        putHidden = false;
      }
      // Checkbox, radio, entry-field and multiple-select forms get an empty hidden field named
      // id_VAL, because unchecked boxes and unselected options are not submitted. The request
      // therefore still carries the parameter when nothing is chosen. Single combos and menus get
      // no hidden field.
      if ((!combo || (combo && selectTag.getStyleValueAsBoolean("multiple")))
          && putHidden && !menu) {
        wd.out.append("<input type=\"hidden\" name=\"").append(
            selectTag.getId()).append("_VAL").append("\" value=\"\"/>");
      }
    }
  }
}
