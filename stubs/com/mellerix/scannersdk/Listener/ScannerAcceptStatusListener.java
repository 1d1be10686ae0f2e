// Stand-in for the SP1 scanner's SDK: a plain replacement, not the maker's code.
package com.mellerix.scannersdk.Listener;

import com.mellerix.scannersdk.Common.CommScanner;

public interface ScannerAcceptStatusListener {
    void OnScannerAppeared(CommScanner scanner);
}
