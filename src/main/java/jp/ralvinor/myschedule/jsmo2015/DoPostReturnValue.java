/*
 * Extends ReturnValue with one public string field, initially null.
 */
package jp.ralvinor.myschedule.jsmo2015;

public class DoPostReturnValue extends ReturnValue {

    public String jsonString_ = null;

    public DoPostReturnValue() {
        super();
    }
}
