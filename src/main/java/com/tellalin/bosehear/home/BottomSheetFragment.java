/*
 * Shows a bottom-sheet dialog that closes itself when the sheet is dragged down. Subclasses call
 * setBottomSheetBehavior with their content view once it is attached. That call opens the sheet
 * expanded, sets its peek height from a dimension resource, and routes state changes through
 * SheetCallback to onSheetStateChanged. By default onSheetStateChanged dismisses the dialog on the
 * hidden or collapsed state. setHeight pins the dialog window to the bottom at full width with a
 * transparent background, and onCreateDialog lets a tap outside cancel the dialog.
 */
package com.tellalin.bosehear.home;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tellalin.bosehear.R;

public class BottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * 如果父布局的行为是BottomSheetBehavior，则设置回调、展开状态和初始高度
     */
    protected void setBottomSheetBehavior(final View contentView) {
        // The content view must already sit in the sheet container, whose layout params are
        // CoordinatorLayout params; otherwise the parent lookup or the cast fails.
        final View parent = (View) contentView.getParent();
        final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        final CoordinatorLayout.Behavior behavior = lp.getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior bsb = (BottomSheetBehavior) behavior;
            bsb.setBottomSheetCallback(new SheetCallback());//是否展开状态的变化回调
            // The sheet starts expanded, so dragging it down to the peek height set below reaches
            // the collapsed state, which dismisses the dialog.
            bsb.setState(BottomSheetBehavior.STATE_EXPANDED);//设置为展开状态
            bsb.setPeekHeight(getResources().getDimensionPixelOffset(R.dimen.ear_balance_fragment_height));//设置开始高度
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Needs the dialog, so call it only after onCreateDialog has run; height is in pixels or a
     * ViewGroup.LayoutParams constant.
     */
    protected void setHeight(int height) {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * Collapsed counts as closed here, not just hidden; override this to keep the dialog open at
     * peek height.
     */
    protected void onSheetStateChanged(final View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN
                || newState == BottomSheetBehavior.STATE_COLLAPSED) {
            dismiss();
        }
    }

    private class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {

        @Override
        public void onStateChanged(final View bottomSheet, int newState) {
            onSheetStateChanged(bottomSheet, newState);
        }

        @Override
        public void onSlide(final View bottomSheet, float slideOffset) {
        }
    }
}
