/*
 * Unchecked exception that FontUtil's constructor throws when its activity argument is invalid.
 */
package jp.ralvinor.myschedule.jsmo2015.exception;

public class ParamException extends RuntimeException {}
