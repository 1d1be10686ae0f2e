// Stand-in for the SP1 scanner's SDK: a plain replacement, not the maker's code.
package com.mellerix.scannersdk.RFID;

public class RFIDException extends Exception {
    public RFIDException(String message) {
        super(message);
    }
}
