/*
 * Renders a chained menu for the WML, XHTML and imode targets through one shared path. Each method
 * checks the tag's visibility in the writer's context and, if visible, hands all output to
 * ChainedMenuUtil.putChainedMenu, so any change to the menu markup applies to all three targets
 * alike.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.vallerio.tidmobile.tags.ChainedMenuTag;
import org.vallerio.tidmobile.tags.writers.common.ChainedMenuUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class ChainedMenuWriter
{
    public static void wml_1(WriterData wd, ChainedMenuTag chainedMenuTag) throws IOException
    {
        if(chainedMenuTag.isVisible(wd.getContext()))
            ChainedMenuUtil.putChainedMenu(wd, chainedMenuTag);
    }

    public static void xhtml_mp(WriterData wd, ChainedMenuTag chainedMenuTag) throws IOException
    {
        if(chainedMenuTag.isVisible(wd.getContext()))
            ChainedMenuUtil.putChainedMenu(wd, chainedMenuTag);
    }

    public static void html_wi_imode(WriterData wd, ChainedMenuTag chainedMenuTag) throws IOException
    {
        if(chainedMenuTag.isVisible(wd.getContext()))
            ChainedMenuUtil.putChainedMenu(wd, chainedMenuTag);
    }
}
