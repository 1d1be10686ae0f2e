// Stand-in for the SP1 scanner's SDK: a plain replacement, not the maker's code.
package com.mellerix.scannersdk.Common;

public class CommException extends Exception {
    public CommException(String message) {
        super(message);
    }
}
