// Stand-in for the SP1 scanner's SDK: a plain replacement, not the maker's code.
package com.mellerix.scannersdk.Barcode;

public class BarcodeData {
    private final byte[] data;

    BarcodeData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
