/*
 * Picks the title, image and content-description resource ids for one help page and hands them to
 * the view when start runs. The page number is fixed at construction, nothing is shown before
 * start, and stop does nothing.
 */
package com.tellalin.bmap.ui.fitflowhelp;

import com.tellalin.bmap.ui.AppResources.Drawables;
import com.tellalin.bmap.ui.AppResources.MarketingNames;
import com.tellalin.bmap.ui.hearing.Lifecycle;

public class FitFlowHelpPresenter implements Lifecycle {
	private int page = -1;
	private HelpPageView view;

	public FitFlowHelpPresenter(HelpPageView view, int page) {
		this.view = view;
		this.page = page;
	}

	@Override
	public void start() {
		showHelpPage();
	}

	@Override
	public void stop() {
	}

	private void showHelpPage() {
		// Any page other than 1, 2 or 3 leaves all three ids at zero, and showPage is still called
		// with those zeros.
		int title = 0, image = 0, contentDescription = 0;

		switch (page) {
			case 1:
				title = MarketingNames.fit_flow_page_one;
				image = Drawables.fit_flow_help_page_one;
				contentDescription = MarketingNames.first_page_image_content_description;
				break;
			case 2:
				title = MarketingNames.fit_flow_page_two;
				image = Drawables.fit_flow_help_page_two;
				contentDescription = MarketingNames.second_page_image_content_description;
				break;
			case 3:
				title = MarketingNames.fit_flow_page_three;
				image = Drawables.fit_flow_help_page_three;
				contentDescription = MarketingNames.third_page_image_content_description;
				break;
		}

		view.showPage(title, image, contentDescription);
	}

	public interface HelpPageView {
		void showPage(int title, int image, int contentDescription);
	}
}
