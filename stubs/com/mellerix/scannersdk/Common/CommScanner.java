// Stand-in for the SP1 scanner's SDK: a plain replacement, not the maker's code.
package com.mellerix.scannersdk.Common;

import com.mellerix.scannersdk.Barcode.BarcodeScanner;
import com.mellerix.scannersdk.Dto.CommScannerBtSettings;
import com.mellerix.scannersdk.Dto.CommScannerParams;
import com.mellerix.scannersdk.Listener.ScannerStatusListener;
import com.mellerix.scannersdk.RFID.RFIDScanner;

import java.util.ArrayList;
import java.util.List;

/** One paired scanner, with its barcode and RFID readers and the settings last written to it. */
public class CommScanner {
    private final String btLocalName;
    private final String btAddress;
    private final List<ScannerStatusListener> statusListeners = new ArrayList<>();
    private final BarcodeScanner barcodeScanner = new BarcodeScanner(this);
    private final RFIDScanner rfidScanner = new RFIDScanner(this);
    private CommScannerParams params = new CommScannerParams();
    private CommScannerBtSettings btSettings = new CommScannerBtSettings();
    boolean connected;

    public CommScanner(String btLocalName, String btAddress) {
        this.btLocalName = btLocalName;
        this.btAddress = btAddress;
    }

    public String getBTLocalName() {
        return btLocalName;
    }

    public String getBTAddress() {
        return btAddress;
    }

    public boolean isConnected() {
        return connected;
    }

    public void claim() throws CommException {
        checkConnected();
    }

    public void addStatusListener(ScannerStatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removeStatusListener(ScannerStatusListener listener) {
        statusListeners.remove(listener);
    }

    public BarcodeScanner getBarcodeScanner() {
        return barcodeScanner;
    }

    public RFIDScanner getRFIDScanner() {
        return rfidScanner;
    }

    public CommScannerParams getParams() throws CommException {
        checkConnected();
        return params;
    }

    public void setParams(CommScannerParams params) throws CommException {
        checkConnected();
        this.params = params;
    }

    public CommScannerBtSettings getBtSettings() throws CommException {
        checkConnected();
        return btSettings;
    }

    public void setBtSettings(CommScannerBtSettings btSettings) throws CommException {
        checkConnected();
        this.btSettings = btSettings;
    }

    /** Device side: connects while CommManager is accepting; otherwise nothing happens. */
    public void connect() {
        CommManager.accept(this);
    }

    /** Device side: the connection is lost, and every status listener is told. */
    public void disconnect() {
        connected = false;
        for (ScannerStatusListener listener : new ArrayList<>(statusListeners)) {
            listener.onScannerStatusChanged(this, new CommStatusChangedEvent());
        }
    }

    private void checkConnected() throws CommException {
        if (!connected) {
            throw new CommException("Scanner " + btLocalName + " is not connected");
        }
    }
}
