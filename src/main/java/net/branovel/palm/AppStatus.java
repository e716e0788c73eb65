/*
 * Three application states; PalmApp stores one of them to tell whether the app has been in the
 * background.
 */
package net.branovel.palm;

public enum AppStatus {
  BACKGROUND,
  RETURNED_TO_FOREGROUND,
  FOREGROUND;
}
