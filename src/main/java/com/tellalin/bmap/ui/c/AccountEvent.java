/*
 * Describes one login or logout, with the account involved and the source the login library
 * reported. Equality uses all three fields through Objects.equals, so two null accounts or sources
 * count as equal, and hashCode hashes the same fields to stay consistent.
 */
package com.tellalin.bmap.ui.c;

import com.gigya.socialize.GSObject;

import java.util.Objects;

public class AccountEvent {
    public final GSObject account;
    public final Object source;
    public final boolean loggedIn;

    public AccountEvent(GSObject account, Object source, boolean loggedIn) {
        this.account = account;
        this.source = source;
        this.loggedIn = loggedIn;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof AccountEvent) && sameAs((AccountEvent) obj);
    }

    @Override
    public int hashCode() {
        return Objects.hash(account, source, loggedIn);
    }

    private boolean sameAs(AccountEvent other) {
        return Objects.equals(account, other.account)
                && Objects.equals(source, other.source)
                && loggedIn == other.loggedIn;
    }
}
