// Stand-in for the SP1 scanner's SDK: a plain replacement, not the maker's code.
package com.mellerix.scannersdk.Barcode;

import java.util.List;

public class BarcodeDataReceivedEvent {
    private final List<BarcodeData> barcodeData;

    BarcodeDataReceivedEvent(List<BarcodeData> barcodeData) {
        this.barcodeData = barcodeData;
    }

    public List<BarcodeData> getBarcodeData() {
        return barcodeData;
    }
}
