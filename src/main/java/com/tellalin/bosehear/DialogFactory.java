package com.tellalin.bosehear;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

import com.tellalin.bmap.ui.c.AccountManager;
import com.tellalin.bmap.ui.widget.ChoiceDialogFragment;

/**
 * The prompt the mode screens show when their mode store has modes to sync: an account keeps the
 * modes. The positive answer opens the account screen (register/login, or the profile when logged
 * in).
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    public static DialogFragment create(Activity activity) {
        ChoiceDialogFragment dialog = ChoiceDialogFragment.newInstance(0,
                activity.getString(R.string.mode_sync_account_title),
                activity.getString(R.string.mode_sync_account_message),
                R.string.mode_sync_account_create, R.string.mode_sync_account_later);
        // 1 is the positive button.
        dialog.getResult().filter(choice -> choice == 1).subscribe(choice -> AccountManager.get().showLoginScreen());
        return dialog;
    }

    public static DialogFragment get(Activity activity) {
        return create(activity);
    }
}
