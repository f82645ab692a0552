/*
 * Writes a panel by printing its title and then walking its container in order. Each P, BR and HR
 * child is handed to the matching writer for the same markup, and any other tag kind is skipped.
 * WML always prints the title, while the other two methods print it only when printTitle is set.
 * The title comes before the container null check, so a panel with no container still shows its
 * title.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.HrTag;
import org.vallerio.tidmobile.tags.PTag;
import org.vallerio.tidmobile.tags.PanelTag;
import org.vallerio.tidmobile.tags.Tag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.PanelUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class PanelWriter {


	public static void wml_1( WriterData wd, PanelTag panelTag ) throws IOException {

		if( panelTag != null && panelTag.isVisible(wd.getContext()) ) {
			PanelUtil.printTitle(wd, panelTag);

			if( panelTag.getContainer() == null) return;

			int size = panelTag.getContainer().size();
			for( int i=0; i < size ; i++ ) {

				// Children are cast to Tag, so the container must hold only Tag objects.
				Tag tag = (Tag) panelTag.getContainer().get(i);

				if( tag.getTmTag() == TidMobileTag.TAG_P ) {
					PWriter.wml_1( wd, (PTag) tag, false );
				}
				else if( tag.getTmTag() == TidMobileTag.TAG_BR ) {
					BrWriter.wml_1( wd, (BrTag) tag, false );
					// Only the WML path counts a line for each BR child.
					wd.out.incLines();
				}
				else if( tag.getTmTag() == TidMobileTag.TAG_HR ) {
					HrWriter.wml_1( wd, (HrTag) tag, false );
				}
			}
		}
	}


	public static void html_wi_imode( WriterData wd, PanelTag panelTag, boolean printTitle )throws IOException {

		if( panelTag != null && panelTag.isVisible(wd.getContext()) ){

			if( printTitle )
				PanelUtil.printTitle(wd, panelTag);

			if( panelTag.getContainer() == null) return;

			int size = panelTag.getContainer().size();
			for( int i=0; i < size ; i++ ) {

				Tag tag = (Tag) panelTag.getContainer().get(i);

			  if( tag.getTmTag() == TidMobileTag.TAG_P ){
					PWriter.html_wi_imode( wd, (PTag) tag );
			  }
			  else if( tag.getTmTag() == TidMobileTag.TAG_BR ){
					BrWriter.html_wi_imode( wd, (BrTag) tag );
			  }			
			  else if( tag.getTmTag() == TidMobileTag.TAG_HR ){
					HrWriter.html_wi_imode( wd, (HrTag) tag);
			  }
			}
		}
	}



	public static void xhtml_mp( WriterData wd, PanelTag panelTag, boolean printTitle )
		throws IOException {

		if( panelTag != null && panelTag.isVisible(wd.getContext()) ){

			if( printTitle )
				PanelUtil.printTitle(wd, panelTag);

			if( panelTag.getContainer() == null) return;

			int size = panelTag.getContainer().size();
			for( int i=0; i < size ; i++ ) {

				Tag tag = (Tag) panelTag.getContainer().get(i);

				if( tag.getTmTag() == TidMobileTag.TAG_P ){
					PWriter.xhtml_mp( wd, (PTag)tag );
				}
				else if( tag.getTmTag() == TidMobileTag.TAG_BR ){
					BrWriter.xhtml_mp( wd, (BrTag) tag );
				}
				else if( tag.getTmTag() == TidMobileTag.TAG_HR ){
					HrWriter.xhtml_mp( wd, (HrTag) tag );
				}
			}
		}
	}

}
