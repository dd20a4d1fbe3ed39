/*
 * Checked exception whose message is built from its code alone, so code 104 gives "OneShot error
 * 104".
 */
package com.dravitra.larkairkiss;

/**
 * A smart-config sender's failure, by code (104: timeout).
 */
public class OneShotException extends Exception {

    public OneShotException(int code) {
        super("OneShot error " + code);
    }
}
