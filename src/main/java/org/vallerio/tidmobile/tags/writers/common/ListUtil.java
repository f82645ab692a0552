/*
 * Writes a list's title through the technology-specific title printer, but only when the list has
 * a defined title and its title tag's "include" style is true.
 */
package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;

import org.vallerio.tidmobile.tags.ListTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TitleTag;

public class ListUtil {
    
    public static void printTitle(WriterData wd, ListTag listTag) throws IOException{

        if (TidMobileTag.isDefined(listTag.getTitle())){

            TitleTag title= listTag.getTitleAsTag();

            boolean include = title.getStyleValueAsBoolean("include");

            if (include){
                WriterUtil.printTitleTech(wd,title);
            } 
        }         
    }

}
