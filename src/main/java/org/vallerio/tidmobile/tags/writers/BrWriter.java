/*
 * Writes a line break for each markup target, and each method skips output when the tag is not
 * visible in the writer's context. The WML overload with inCard wraps the break in its own
 * paragraph and writes only when outside a card. The XHTML and imode versions also bump the
 * output's line counter through incLines.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class BrWriter
{
    public static void wml_1(WriterData wd, BrTag brTag) throws IOException
    {
        if(brTag.isVisible(wd.getContext()))
            wd.out.append("<br/>");
    }

    public static void wml_1(WriterData wd, BrTag brTag, boolean inCard) throws IOException
    {
        if(!inCard && brTag.isVisible(wd.getContext()))
            wd.out.append("<p><br/></p>");
    }



    public static void xhtml_mp(WriterData wd, BrTag brTag) throws IOException
    {
        if(brTag.isVisible(wd.getContext())){
            wd.out.append("<br/>");
            wd.out.incLines();
        }
    }

    public static void html_wi_imode(WriterData wd, BrTag brTag) throws IOException
    {
        if(brTag.isVisible(wd.getContext())){
            wd.out.append("<br/>");
            wd.out.incLines();
        }
    }
}
