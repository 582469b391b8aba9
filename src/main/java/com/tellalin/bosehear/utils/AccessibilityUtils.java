/*
 * Builds spoken accessibility text and double-tap hints. appendText and appendState each create a
 * one-off DoubleTapTextBuilder that either joins a suffix sentence or appends the localized on or
 * off word. DoubleTapAction maps a numeric position onto a hint string resource.
 */
package com.tellalin.bosehear.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tellalin.bmap.ui.util.TextJoiner;
import com.tellalin.bosehear.R;

public class AccessibilityUtils {

    private static class DoubleTapTextBuilder {
        /**
         * A null field means the matching step is skipped in build, so each public helper applies
         * exactly one step.
         */
        private CharSequence state = null;
        private Boolean stateStatus = null;
        private CharSequence text = null;

        DoubleTapTextBuilder(CharSequence text) {
            this.text = text;
        }

        DoubleTapTextBuilder withSuffix(CharSequence suffix) {
            this.state = suffix;
            return this;
        }

        DoubleTapTextBuilder withState(boolean status) {
            this.stateStatus = status;
            return this;
        }

        public CharSequence build(Context context) {
            // A null or empty suffix leaves the text unchanged rather than joining an empty
            // sentence.
            if (!TextUtils.isEmpty(this.state)) {
                this.text = TextJoiner.joinSentence(this.text, this.state);
            }
            if (this.stateStatus != null) {
                // The on or off word is appended with no separator, so any spacing has to come
                // from the original text or from the string resource.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append((Object) this.text);
                stringBuilder.append(this.stateStatus.booleanValue() ? context.getString(R.string.settings_on_string) : context.getString(R.string.settings_off_string));
                this.text = stringBuilder.toString();
            }
            return this.text;
        }
    }

    public enum DoubleTapAction {
        /**
         * A resource id of 0 marks the action that has no hint, and getDoubleTapAction returns ""
         * for it.
         */
        NONE(0),
        OPEN(R.string.double_tap_open),
        VIEW(R.string.double_tap_view),
        TOGGLE(R.string.double_tap_toggle),
        EDIT(R.string.double_tap_edit),
        CHANGE(R.string.double_tap_change_setting),
        CLOSE(R.string.double_tap_to_close),
        MORE_INFO(R.string.double_tap_more_info),
        CONNECT(R.string.double_tap_to_connect),
        OPEN_APP(R.string.double_tap_to_open_app),
        OPEN_PLAY_STORE(R.string.double_tap_to_open_play_store);
        
        private final int actionStringRes;

        private DoubleTapAction(int res) {
            this.actionStringRes = res;
        }

        public int getActionStringRes() {
            return this.actionStringRes;
        }

        /**
         * NONE (position 0) and a position outside 0..10, which matches no constant, yield "".
         */
        public static String getDoubleTapAction(int position, Context context) {
            // Matching is by ordinal, so positions follow declaration order: position 3 yields the
            // TOGGLE string, and reordering the constants changes every mapping.
            for (DoubleTapAction dta : values()) {
                if (dta.ordinal() == position) {
                    return dta.getActionStringRes() == 0 ? "" : context.getString(dta.getActionStringRes());
                }
            }
            return "";
        }
    }

    public static CharSequence appendText(Context context, CharSequence original, CharSequence text) {
        return new DoubleTapTextBuilder(original).withSuffix(text).build(context);
    }

    public static CharSequence appendState(Context context, CharSequence original, boolean state) {
        return new DoubleTapTextBuilder(original).withState(state).build(context);
    }
}
