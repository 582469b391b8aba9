package com.tellalin.bmap.rx.user;

/**
 * Represents a current session for a user.
 */
public abstract class UserSession {
 /**
  * Null until a subclass calls set; get() may return null.
  */
 private static UserSession instance;

 public static UserSession get() {
  return instance;
 }

 protected static void set(UserSession instance) {
  UserSession.instance = instance;
 }

 /** Gets basic information about the user. */
 public abstract User getUser();
}
