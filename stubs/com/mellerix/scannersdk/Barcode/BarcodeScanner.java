// Stand-in for the SP1 scanner's SDK: a plain replacement, not the maker's code.
package com.mellerix.scannersdk.Barcode;

import com.mellerix.scannersdk.Common.CommScanner;
import com.mellerix.scannersdk.Dto.BarcodeScannerSettings;
import com.mellerix.scannersdk.Listener.BarcodeDataDelegate;

import java.util.Collections;

/** The barcode reader of one scanner. */
public class BarcodeScanner {
    private final CommScanner scanner;
    private BarcodeDataDelegate delegate;
    private BarcodeScannerSettings settings = new BarcodeScannerSettings();
    private boolean open;

    public BarcodeScanner(CommScanner scanner) {
        this.scanner = scanner;
    }

    public void setDataDelegate(BarcodeDataDelegate delegate) {
        this.delegate = delegate;
    }

    public void openReader() throws BarcodeException {
        checkConnected();
        open = true;
    }

    public void closeReader() throws BarcodeException {
        checkConnected();
        open = false;
    }

    public BarcodeScannerSettings getSettings() throws BarcodeException {
        checkConnected();
        return settings;
    }

    public void setSettings(BarcodeScannerSettings settings) throws BarcodeException {
        checkConnected();
        this.settings = settings;
    }

    /** Device side: the trigger reads one code with these raw bytes. */
    public void read(byte[] data) {
        if (open && delegate != null) {
            delegate.onBarcodeDataReceived(scanner,
                    new BarcodeDataReceivedEvent(Collections.singletonList(new BarcodeData(data))));
        }
    }

    private void checkConnected() throws BarcodeException {
        if (!scanner.isConnected()) {
            throw new BarcodeException("Scanner " + scanner.getBTLocalName() + " is not connected");
        }
    }
}
