// Stand-in for the SP1 scanner's SDK: a plain replacement, not the maker's code.
package com.mellerix.scannersdk.RFID;

import com.mellerix.scannersdk.Common.CommScanner;
import com.mellerix.scannersdk.Dto.RFIDScannerSettings;
import com.mellerix.scannersdk.Listener.RFIDDataDelegate;

import java.util.ArrayList;
import java.util.List;

/** The RFID reader of one scanner. */
public class RFIDScanner {
    public final NavigationTag navigationTag = new NavigationTag();
    private final CommScanner scanner;
    private RFIDDataDelegate delegate;
    private RFIDScannerSettings settings = new RFIDScannerSettings();
    private boolean inventoryOpen;

    public RFIDScanner(CommScanner scanner) {
        this.scanner = scanner;
    }

    public void setDataDelegate(RFIDDataDelegate delegate) {
        this.delegate = delegate;
    }

    public void openInventory() throws RFIDException {
        checkConnected();
        inventoryOpen = true;
    }

    public void close() throws RFIDException {
        checkConnected();
        inventoryOpen = false;
    }

    public RFIDScannerSettings getSettings() throws RFIDException {
        checkConnected();
        return settings;
    }

    public void setSettings(RFIDScannerSettings settings) throws RFIDException {
        checkConnected();
        this.settings = settings;
    }

    /** Device side: the trigger reads these tags in one event. */
    public void read(byte[]... uiis) {
        if (inventoryOpen && delegate != null) {
            List<RFIDData> tags = new ArrayList<>();
            for (byte[] uii : uiis) {
                tags.add(new RFIDData(uii));
            }
            delegate.onRFIDDataReceived(scanner, new RFIDDataReceivedEvent(tags));
        }
    }

    private void checkConnected() throws RFIDException {
        if (!scanner.isConnected()) {
            throw new RFIDException("Scanner " + scanner.getBTLocalName() + " is not connected");
        }
    }

    /** The tag-finding light, lit by the trigger. */
    public class NavigationTag {
        public void stopLightOnByTrigger() throws RFIDException {
            checkConnected();
        }
    }
}
