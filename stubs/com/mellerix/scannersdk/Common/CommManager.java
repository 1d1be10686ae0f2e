// Stand-in for the SP1 scanner's SDK: a plain replacement, not the maker's code.
package com.mellerix.scannersdk.Common;

import com.mellerix.scannersdk.Listener.ScannerAcceptStatusListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The paired scanners, and the accepting of their connections. */
public class CommManager {
    private static List<CommScanner> scanners = new ArrayList<>();
    private static final List<ScannerAcceptStatusListener> acceptListeners = new ArrayList<>();
    private static boolean accepting;

    public static List<CommScanner> getScanners() {
        return new ArrayList<>(scanners);
    }

    public static void addAcceptStatusListener(ScannerAcceptStatusListener listener) {
        if (!acceptListeners.contains(listener)) {
            acceptListeners.add(listener);
        }
    }

    public static void removeAcceptStatusListener(ScannerAcceptStatusListener listener) {
        acceptListeners.remove(listener);
    }

    public static void startAccept() {
        accepting = true;
    }

    public static void endAccept() {
        accepting = false;
    }

    /** Device side: from now on these are the paired scanners; listeners and accepting are reset. */
    public static void pair(CommScanner... paired) {
        scanners = new ArrayList<>(Arrays.asList(paired));
        acceptListeners.clear();
        accepting = false;
    }

    /** Connects the scanner while accepting, and tells every accept listener. */
    static void accept(CommScanner scanner) {
        if (accepting) {
            scanner.connected = true;
            for (ScannerAcceptStatusListener listener : new ArrayList<>(acceptListeners)) {
                listener.OnScannerAppeared(scanner);
            }
        }
    }
}
