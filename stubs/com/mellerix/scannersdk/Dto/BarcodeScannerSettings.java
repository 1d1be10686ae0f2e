// Stand-in for the SP1 scanner's SDK: a plain replacement, not the maker's code.
package com.mellerix.scannersdk.Dto;

public class BarcodeScannerSettings {
    public Scan scan = new Scan();
    public Decode decode = new Decode();

    public static class Scan {
        public TriggerMode triggerMode;
        public LightMode lightMode;
        public MarkerMode markerMode;
        public SideLightMode sideLightMode;

        public enum TriggerMode { AUTO_OFF }

        public enum LightMode { AUTO }

        public enum MarkerMode { NORMAL }

        public enum SideLightMode { OFF }
    }

    public static class Decode {
        public Symbologies symbologies = new Symbologies();
    }

    public static class Symbologies {
        public Symbology ean13upcA = new Symbology();
        public Symbology ean8 = new Symbology();
        public Symbology upcE = new Symbology();
        public Symbology itf = new Symbology();
        public Symbology stf = new Symbology();
        public Symbology codabar = new Symbology();
        public Symbology code39 = new Symbology();
        public Symbology code93 = new Symbology();
        public Symbology code128 = new Symbology();
        public Symbology msi = new Symbology();
        public Symbology gs1DataBar = new Symbology();
        public Symbology gs1DataBarLimited = new Symbology();
        public Symbology gs1DataBarExpanded = new Symbology();
        public QrCode qrCode = new QrCode();
        public Symbology microQr = new Symbology();
        public ShapedCode iqrCode = new ShapedCode();
        public ShapedCode dataMatrix = new ShapedCode();
        public Symbology pdf417 = new Symbology();
        public Symbology microPdf417 = new Symbology();
        public Symbology maxiCode = new Symbology();
        public Symbology gs1Composite = new Symbology();
        public Symbology plessey = new Symbology();
        public Symbology aztec = new Symbology();
    }

    public static class Symbology {
        public boolean enabled;
    }

    public static class QrCode extends Symbology {
        public Symbology model1 = new Symbology();
        public Symbology model2 = new Symbology();
    }

    /** A two-dimensional code read in square and rectangular form. */
    public static class ShapedCode extends Symbology {
        public Symbology square = new Symbology();
        public Symbology rectangle = new Symbology();
    }
}
