// Stand-in for the SP1 scanner's SDK: a plain replacement, not the maker's code.
package com.mellerix.scannersdk.Listener;

import com.mellerix.scannersdk.Common.CommScanner;
import com.mellerix.scannersdk.RFID.RFIDDataReceivedEvent;

public interface RFIDDataDelegate {
    void onRFIDDataReceived(CommScanner scanner, RFIDDataReceivedEvent event);
}
