// Stand-in for the SP1 scanner's SDK: a plain replacement, not the maker's code.
package com.mellerix.scannersdk.RFID;

import java.util.List;

public class RFIDDataReceivedEvent {
    private final List<RFIDData> rfidData;

    RFIDDataReceivedEvent(List<RFIDData> rfidData) {
        this.rfidData = rfidData;
    }

    public List<RFIDData> getRFIDData() {
        return rfidData;
    }
}
