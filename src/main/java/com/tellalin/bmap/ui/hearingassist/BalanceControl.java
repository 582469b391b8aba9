/*
 * Shifts balance values by a fixed left/right offset given at construction: setLROffset subtracts
 * it before setting the view's progress, while showBalance adds it and passes the view the
 * magnitude plus a description picked by sign.
 */
package com.tellalin.bmap.ui.hearingassist;

import com.tellalin.bmap.ui.AppResources;

public class BalanceControl {

    private final BalanceView balanceView;
    private final int lrOffset;

    public BalanceControl(BalanceView balanceView, int lrOffset) {
        this.balanceView = balanceView;

        this.lrOffset = lrOffset;
    }

    public void setLROffset(int lrOffset) {
        final int balance = (lrOffset - this.lrOffset);

        balanceView.setProgress(balance);
    }

    public int applyOffset(int percent) {
        return percent + lrOffset;
    }

    public void showBalance(int percent){
        final int balance =  applyOffset(percent);

        final int description;
        // E.g. with a stored offset of 5, showBalance(-8) gives -3, so the negative description is
        // used and the view receives 3.
        if (balance < 0) {
            description = AppResources.MarketingNames.ear_balance_desc_neg;
        } else if (balance > 0) {
            description = AppResources.MarketingNames.ear_balance_desc_pos;
        } else {
            description = AppResources.MarketingNames.ear_balance_desc_0;
        }

        balanceView.showBalance(Math.abs(balance), description);
    }

    public interface BalanceView {

        void showBalance(int offset, int description);

        void setProgress(int progress);
    }
}
