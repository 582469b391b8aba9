/*
 * Drives an icon picker: on start it hands the view every mode icon in index order and marks the
 * starting icon if one was given. Later picks are only forwarded to the view as highlights and do
 * not change the stored selection.
 */
package com.tellalin.bmap.ui.mode.select;

import com.tellalin.bmap.ui.hearing.DefaultPresenter;

import java.util.List;

public class ModeIconPresenter extends DefaultPresenter {
    private final ModeIconView view;

    private ModeIcon selectedIcon;

    public ModeIconPresenter(ModeIconView view, ModeIcon startIcon) {
        this.view = view;
        this.selectedIcon = startIcon;
    }

    @Override
    public void start() {
        super.start();

        // The ordered list is built anew from the icon registry on each start.
        view.showIconList(ModeIcon.getOrderedIconTypes());

        if (selectedIcon != null) {
            view.showSelectedIcon(selectedIcon);
        }
    }

    /**
     * Handles selection of a mode icon.
     *
     * @param icon ModeIcon that was selected.
     */
    public void onIconSelected(ModeIcon icon) {
        // A null pick is ignored.
        if (icon != null) {
            view.highlightIcon(icon);
        }
    }

    public interface ModeIconView {
        void showIconList(List<ModeIcon> orderedIconTypes);

        void showSelectedIcon(ModeIcon icon);

        void highlightIcon(ModeIcon icon);
    }

}
