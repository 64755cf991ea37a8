/*
 * Callback for GakkaiPasswordChecker's dialog: the password was accepted, the password was
 * rejected, or the dialog was cancelled.
 */
package jp.ralvinor.myschedule.jsmo2015.util;

/**
 * PasswordCheckerのダイアログに対するCallback
 *
 */
public interface AlertDialogOnPasswordListener {
	public void onDialogPasswordPassed();
	public void onDialogPasswordInvalid();
	public void onDialogNegativeClick();
}
