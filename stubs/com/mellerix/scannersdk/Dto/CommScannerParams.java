// Stand-in for the SP1 scanner's SDK: a plain replacement, not the maker's code.
package com.mellerix.scannersdk.Dto;

public class CommScannerParams {
    public Btbutton btbutton = new Btbutton();
    public BuzzerVolume buzzerVolume;
    public Autopoweroff autopoweroff = new Autopoweroff();

    public static class Btbutton {
        public ReConnect reConnect;

        public enum ReConnect { ANY, WAITHOST }
    }

    public enum BuzzerVolume { LOW }

    public static class Autopoweroff {
        public boolean settings;
    }
}
