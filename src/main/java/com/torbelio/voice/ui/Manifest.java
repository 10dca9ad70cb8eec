/*
 * Declares the app's custom permission name as a string constant for code references.
 */
package com.torbelio.voice.ui;

public final class Manifest {
  public static final class permission {
    public static final String WS_RECEIVER = "org.join.ws.permission.WS_RECEIVER";
  }
}
