// Stand-in for the SP1 scanner's SDK: a plain replacement, not the maker's code.
package com.mellerix.scannersdk.Dto;

public class RFIDScannerSettings {
    public Scan scan = new Scan();

    public static class Scan {
        public TriggerMode triggerMode;
        public int powerLevelRead;
        public int powerLevelWrite;
        public int qParam;
        public SessionFlag sessionFlag;
        public boolean sessionInit;
        public Polarization polarization;
        public DoubleReading doubleReading;
        public int linkProfile;
        public PowerSaveExt powerSaveExt;

        public enum TriggerMode { AUTO_OFF }

        public enum SessionFlag { S0 }

        public enum Polarization { Both }

        public enum DoubleReading { Free }

        public enum PowerSaveExt { DISABLE }
    }
}
