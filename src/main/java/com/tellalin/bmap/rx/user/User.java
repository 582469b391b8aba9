package com.tellalin.bmap.rx.user;

/** Represents basic information about a user. */
public class User {
 /** The user's name. */
 public final String name;
 /** The user's email. */
 public final String email;

 /**
  * Holds name and email as given; either may be null.
  */
 public User(String name, String email) {
  this.name = name;
  this.email = email;
 }
}
