// Stand-in for the SP1 scanner's SDK: a plain replacement, not the maker's code.
package com.mellerix.scannersdk.Barcode;

public class BarcodeException extends Exception {
    public BarcodeException(String message) {
        super(message);
    }
}
