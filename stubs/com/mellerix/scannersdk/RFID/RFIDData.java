// Stand-in for the SP1 scanner's SDK: a plain replacement, not the maker's code.
package com.mellerix.scannersdk.RFID;

public class RFIDData {
    private final byte[] uii;

    RFIDData(byte[] uii) {
        this.uii = uii;
    }

    public byte[] getUII() {
        return uii;
    }
}
