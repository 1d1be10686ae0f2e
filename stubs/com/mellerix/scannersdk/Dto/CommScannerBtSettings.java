// Stand-in for the SP1 scanner's SDK: a plain replacement, not the maker's code.
package com.mellerix.scannersdk.Dto;

public class CommScannerBtSettings {
    public Master master = new Master();

    public static class Master {
        public TryingTime tryingTime;

        public enum TryingTime { NONE }
    }
}
