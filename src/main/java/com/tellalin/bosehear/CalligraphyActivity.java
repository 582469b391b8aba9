/*
 * Makes every activity built on it draw text, options-menu titles included, with a font from
 * Calligraphy. The base context is wrapped so inflated views pick up the configured font.
 * getMenuInflater hands menu inflation a dynamic proxy of the real menu. The proxy sends each call
 * named add to SpannableMenu, which puts a typeface span over the title and then adds the item to
 * the real menu; every other call goes straight to the real menu. The font path is looked up for
 * each added title, and a title stays plain when no path is set.
 */
package com.tellalin.bosehear;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;

import com.tellalin.bmap.ui.widget.CalligraphyToolbar;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@SuppressLint("Registered")
public class CalligraphyActivity extends RxAppCompatActivity {
    /**
     * Built on the first getMenuInflater call and reused after that; it wraps the inflater
     * returned by super.
     */
    private MenuInflater menuInflater;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Handing the wrapped context to super makes it the base context, so later inflation from
        // this activity goes through Calligraphy's wrapper.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public MenuInflater getMenuInflater() {
        // The inner inflater only forwards to the platform one, swapping the menu it receives for
        // the proxy so the add calls made while inflating the resource pass through SpannableMenu.
        if (menuInflater == null) {
            final MenuInflater inflater = super.getMenuInflater();
            menuInflater = new MenuInflater(this) {
                @Override
                public void inflate(int menuRes, Menu menu) {
                    inflater.inflate(menuRes, MenuProxyHandler.wrap(CalligraphyActivity.this, menu));
                }
            };
        }
        return menuInflater;
    }

    public static final class MenuProxyHandler implements InvocationHandler {

        /**
         * The real menu; every call ends here, either directly or after SpannableMenu has styled
         * the title.
         */
        final Menu originalMenu;

        final Menu proxyMenu;

        /**
         * The activity passed in by getMenuInflater, used to read string resources and assets.
         */
        final Context context;

        static Menu wrap(Context context, Menu menu) {
            // The proxy implements only the interfaces that the menu's concrete class declares
            // directly, because getInterfaces leaves out inherited ones, so the cast to Menu holds
            // only when that class lists Menu itself.
            return (Menu) Proxy.newProxyInstance(menu.getClass().getClassLoader(), menu
                    .getClass().getInterfaces(), new MenuProxyHandler(context, menu));
        }

        MenuProxyHandler(Context context, Menu menu) {
            this.originalMenu = menu;
            this.proxyMenu = new SpannableMenu();
            this.context = context;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws
                IllegalAccessException, InvocationTargetException {
            // Routing is by name only, so all four add overloads reach SpannableMenu, which
            // implements Menu and so accepts these Method objects; addSubMenu and addIntentOptions
            // have other names and go to the real menu.
            if ("add".equals(method.getName())) {
                return method.invoke(proxyMenu, args);
            }
            return method.invoke(originalMenu, args);
        }

        private final class SpannableMenu implements Menu {

            private Object createFontSpan() {
                // An empty or null path means no font is configured, and the title is then left as
                // it is.
                String path = CalligraphyToolbar.getFontPath(context, 0);
                return TextUtils.isEmpty(path) ? null : TypefaceUtils.getSpan(TypefaceUtils.load(context.getAssets(),
                        path));
            }

            private CharSequence resolveTitle(int resId) {
                return applyFontSpan(context.getString(resId));
            }

            private CharSequence applyFontSpan(CharSequence title) {
                // Titles that are already spannable are returned untouched, keeping any spans they
                // carry and getting no font span.
                if (title instanceof Spannable) {
                    return title;
                }
                Object fontSpan = createFontSpan();
                if (fontSpan != null) {
                    // The span covers the whole title; a five-character title, for example, gets
                    // the span from 0 to 5. A null title passes the instanceof test but fails at
                    // toString here when a font span exists.
                    Spannable sb = new SpannableStringBuilder(title.toString());
                    sb.setSpan(fontSpan, 0, title.length(), 0);
                    return sb;
                } else {
                    return title;
                }
            }

            @Override
            public MenuItem add(CharSequence title) {
                return originalMenu.add(applyFontSpan(title));
            }

            @Override
            public MenuItem add(int titleRes) {
                return originalMenu.add(resolveTitle(titleRes));
            }

            @Override
            public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
                return originalMenu.add(groupId, itemId, order, applyFontSpan(title));
            }

            @Override
            public MenuItem add(int groupId, int itemId, int order, int titleRes) {
                return originalMenu.add(groupId, itemId, order, resolveTitle(titleRes));
            }

            @Override
            public int addIntentOptions(int groupId, int itemId, int order,
                                        ComponentName caller, Intent[] specifics, Intent intent,
                                        int flags, MenuItem[] outSpecificItems) {
                return 0;
            }

            @Override
            public SubMenu addSubMenu(int titleRes) {
                return null;
            }

            @Override
            public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
                return null;
            }

            @Override
            public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
                return null;
            }

            @Override
            public SubMenu addSubMenu(CharSequence title) {
                return null;
            }

            @Override
            public void clear() {

            }

            @Override
            public void close() {

            }

            @Override
            public MenuItem findItem(int id) {
                return null;
            }

            @Override
            public MenuItem getItem(int index) {
                return null;
            }

            @Override
            public boolean hasVisibleItems() {
                return false;
            }

            @Override
            public boolean isShortcutKey(int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public boolean performIdentifierAction(int id, int flags) {
                return false;
            }

            @Override
            public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
                return false;
            }

            @Override
            public void removeGroup(int groupId) {

            }

            @Override
            public void removeItem(int id) {

            }

            @Override
            public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {

            }

            @Override
            public void setGroupEnabled(int group, boolean enabled) {

            }

            @Override
            public void setGroupVisible(int group, boolean visible) {

            }

            @Override
            public void setQwertyMode(boolean isQwerty) {

            }

            @Override
            public int size() {
                return 0;
            }
        }
    }

}
