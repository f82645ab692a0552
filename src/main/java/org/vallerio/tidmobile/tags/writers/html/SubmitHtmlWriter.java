/*
 * Writes a form submit control for a SubmitTag, choosing its shape from whether an image is
 * configured, the img-display style and whether validation can run. Without an image, or with
 * img-display none, it is a plain submit input, or a script button calling tm_submit when
 * validation applies. With an image and img-display both, the image and the button are written
 * side by side or stacked in a table, as img-position says. With any other img-display, the image
 * itself is the control.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.SubmitTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.ImageUtil;
import org.vallerio.tidmobile.tags.writers.common.ScriptUtil;
import org.vallerio.tidmobile.tags.writers.common.SubmitUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;

public class SubmitHtmlWriter {

  /**
   * Writes a script function submit_<id> that points the first form's action at a URL carrying _C
   * set to the id and _E set to onsubmit. The function then either hands off to tm_submit or
   * submits the form directly. The image is wrapped in a link that calls this function. A resource
   * id, when present, is used instead of the plain image source.
   */
  private static void write_image_anchor(WriterData wd, SubmitTag submitTag,
      String imgSrc, String resId) throws IOException {
    wd.out.append("<script type=\"text/javascript\" charset=\"ISO-8859-1\"><!--\n");
    wd.out.append("function submit_").append(submitTag.getId()).append("(){");
    Map params = new HashMap();
    params.put("_C", submitTag.getId());
    params.put("_E", "onsubmit");
    String url = WriterUtil.getURL(wd, params);
    wd.out.append("document.forms[0].action=\"").append(url).append("\";");
    if (submitTag.getStyleValueAsBoolean("validate")) {
      wd.out.append("tm_submit").append("(\"").append(
          submitTag.getId()).append("\");");
    } else {
      wd.out.append("document.forms[0].submit();");
    }
    wd.out.append("}");
    wd.out.append("\n--></script>");
    wd.out.append("<a href=\"#\" onclick=\"submit_").append(
        submitTag.getId() + "()\">");
    ImageTag it = new ImageTag(submitTag.getId() + "_img", submitTag
        .getValue());
    if (resId != null) {
      it.setResourceid(resId);
      it.setStyleValues(submitTag.getStylesImage());
      it.setObtainTxtFromContextResourceid(submitTag
          .isObtainTxtFromContext());
    } else {
      it.setSrc(imgSrc);
      it.setObtainTxtFromContextSrc(submitTag.isObtainTxtFromContext());
    }
    it.setStyleValue("border-width", submitTag.getStyleValue("border-width"));
    ImageHtmlWriter.write(wd, it);
    wd.out.append("</a>");
  }

  private static void write_input_image(WriterData wd, SubmitTag submitTag,
      String imgSrc) throws IOException {
    wd.out.append("<input type=\"image\"");
    String align = submitTag.getStyleValue("align");
    if (TidMobileTag.isDefined(align)) {
      // The closing quote after getAlignHTML's output is appended here, as TableHtmlWriter does
      // with the same helper.
      wd.out.append(WriterUtil.getAlignHTML(wd, align)).append("\"");
    }
    // The name is _CM_SBMT_ followed by the tag id, the same name the plain submit input uses.
    wd.out.append(" name=\"").append("_CM_SBMT_").append(submitTag.getId())
        .append("\"");
    wd.out.append(" src=\"" + imgSrc + "\"");
    wd.out.append("/>");
  }

  private static void write_input_submit(WriterData wd, SubmitTag submitTag)
      throws IOException {
    wd.out.append("<font size=\"-1\">");
    wd.out.append("<input type=\"submit\"");
    wd.out.append(" name=\"").append("_CM_SBMT_").append(submitTag.getId())
        .append("\"");
    // A value attribute is written only for a defined value, with the text from putText placed
    // between the quotes. Inline style is added only in HTML4 contexts.
    if (TidMobileTag.isDefined(submitTag.getValue())) {
      wd.out.append(" value=\"");
      submitTag.putText(wd);
      wd.out.append("\"");
    }

    if (WriterUtil.isHTML4(wd.getContext())) {
      String style = SubmitUtil.getStylesSubmit(wd, submitTag);
      if (TidMobileTag.isDefined(style)) {
        wd.out.append(" style=\"").append(style).append("\"");
      }
    }

    wd.out.append("/>");
    wd.out.append("</font>");
  }

  /**
   * This is the validating variant. It has no name attribute and submits through tm_submit with
   * the tag id instead of a native submit.
   */
  private static void write_input_button(WriterData wd, SubmitTag submitTag)
      throws IOException {
    wd.out.append("<font size=\"-1\">");
    wd.out.append("<input type=\"button\"");
    if (TidMobileTag.isDefined(submitTag.getValue())) {
      wd.out.append(" value=\"");
      submitTag.putText(wd);
      wd.out.append("\"");
    }
    wd.out.append(" onclick=\"").append(
        "tm_submit").append("('").append(
        submitTag.getId()).append("')\"");

    if (WriterUtil.isHTML4(wd.getContext())) {
      String style = SubmitUtil.getStylesSubmit(wd, submitTag);
      if (TidMobileTag.isDefined(style)) {
        wd.out.append(" style=\"").append(style).append("\"");
      }
    }

    wd.out.append("/>");
    wd.out.append("</font>");

  }

  public static void write(WriterData wd, SubmitTag submitTag)
      throws IOException {
    if (submitTag.isVisible(wd.getContext())) {
      boolean support_JS = ScriptUtil.scriptSupport(wd.getDevice());
      // Validation needs both the validate style and script support on the device. Without script,
      // the native submit input is used even when validate is set.
      boolean validate = submitTag.getStyleValueAsBoolean("validate")
          && support_JS;

      String resId = null;
      String imgSrc = null;
      String imgDisplay = null;
      String imgPosition = null;

      // Image source: "src" style first, otherwise the resource id
      if ((imgSrc = submitTag.getStyleValue("src")) == null) {
        if (TidMobileTag.isDefined(resId = submitTag.getResourceid())) {
          imgSrc = ImageUtil.getImgTarget(wd, resId, new ImageTag(submitTag
              .getId()
              + "_img", ""));
        }
      }

      boolean imgSbt = (imgSrc != null) ? true : false; // image exists

      if (imgSbt) {
        imgDisplay = submitTag.getStyleValue("img-display");
        imgPosition = submitTag.getStyleValue("img-position");
      }

      if (imgSbt && "both".equals(imgDisplay)) {

        ImageTag it = new ImageTag(submitTag.getId() + "_img", "");
        it.setStyleValues(submitTag.getStylesImage());
        if (resId != null) {
          it.setResourceid(resId);
          it
              .setObtainTxtFromContextResourceid(submitTag
                  .isObtainTxtFromContext());
        } else {
          it.setSrc(imgSrc);
          it.setObtainTxtFromContextSrc(submitTag.isObtainTxtFromContext());
        }

        // top and bottom stack the image and the button in a two-row table, and bottom and right
        // write the button first. For example, bottom puts the button in the first row and the
        // image in the second, while left or an unset position writes the image and then the
        // button, with no table.
        boolean withTable = ("top".equals(imgPosition) || "bottom".equals(imgPosition));
        boolean afterSubmit = ("bottom".equals(imgPosition) || "right".equals(imgPosition));

        if (withTable) {
          wd.out
              .append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td>");
        }
        if (afterSubmit) {
          if (validate) {
            write_input_button(wd, submitTag);
          } else {
            write_input_submit(wd, submitTag);
          }
        } else {
          ImageHtmlWriter.write(wd, it);
        }
        if (withTable) {
          wd.out.append("</td></tr><tr><td>");
          wd.out.incLines();
        }
        if (afterSubmit) {
          ImageHtmlWriter.write(wd, it);
        } else {
          if (validate) {
            write_input_button(wd, submitTag);
          } else {
            write_input_submit(wd, submitTag);
          }
        }
        if (withTable) {
          wd.out.append("</td></tr></table>");
          wd.out.incLines();
        }

      } else if (!imgSbt || "none".equals(imgDisplay)) {
        if (validate) {
          write_input_button(wd, submitTag);
        } else {
          write_input_submit(wd, submitTag);
        }
      } else {
        if (validate) {
          write_image_anchor(wd, submitTag, imgSrc, resId);
        } else {
          write_input_image(wd, submitTag, imgSrc);
        }
      }
    }
  }
}
