/*
 * Binds a page view and a connection handler to the shared connect-presenter base and adds no
 * behaviour of its own. PageView adds nothing to ConnectView.
 */
package com.tellalin.bmap.ui.pages;

import com.tellalin.bmap.ui.callbacks.ConnectionHandler;
import com.tellalin.bmap.ui.connect.base.AbstractConnectPresenter;

public class PagePresenter extends AbstractConnectPresenter<PagePresenter.PageView, ConnectionHandler> {

	public interface PageView extends ConnectView {
	}

	public PagePresenter(PageView view, ConnectionHandler handler) {
		super(view, handler);
	}

}
