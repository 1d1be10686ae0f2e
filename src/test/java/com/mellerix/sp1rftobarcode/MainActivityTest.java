/*
 * Robolectric tests that drive MainActivity against the stub scanner SDK and check what it shows
 * in tv_result and what settings it writes to the scanner. Each test pairs devices with
 * CommManager.pair and launches the activity. It then acts as the device through connect,
 * disconnect and read. MainActivity's static scanner fields and CommManager's static lists outlive
 * a single test, so launch resets both before building the activity.
 */
package com.mellerix.sp1rftobarcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mellerix.scannersdk.Common.CommManager;
import com.mellerix.scannersdk.Common.CommScanner;
import com.mellerix.scannersdk.Dto.BarcodeScannerSettings;
import com.mellerix.scannersdk.Dto.CommScannerBtSettings;
import com.mellerix.scannersdk.Dto.CommScannerParams;
import com.mellerix.scannersdk.Dto.RFIDScannerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.Charset;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh sp1 with default
     * settings and no listeners.
     */
    private final CommScanner sp1 = new CommScanner("SP1-0001", "00:11:22:33:44:01");
    private ActivityController<MainActivity> controller;

    private MainActivity launch(CommScanner... paired) {
        // These statics survive from earlier tests in the same JVM; clearing them stops a scanner
        // left by another test from being reused.
        MainActivity.mScanner = null;
        MainActivity.mBarcodeScanner = null;
        MainActivity.mRFIDScanner = null;
        // pair also clears accept listeners and the accepting flag, so an activity from an earlier
        // test cannot react to this test's connects.
        CommManager.pair(paired);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * The cast holds only while the latest shown dialog is an androidx AlertDialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Launches with two SP1s paired, picks the first in the dialog and lets it connect. */
    private MainActivity connected() {
        MainActivity activity = launch(sp1, new CommScanner("SP1-0002", "00:11:22:33:44:02"));
        // Position 0 is SP1-0001, which is sp1, because the list keeps pairing order.
        dialog().getListView().performItemClick(null, 0, 0);
        // The stub's connect does nothing unless CommManager is accepting, so it is called only
        // after the pick.
        sp1.connect();
        return activity;
    }

    private static String result(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void startListsPairedSp1sInADialogThatCannotBeCancelled() {
        // The third paired device is not an SP1 and must be left out, so the adapter holds 2 names
        // in pairing order.
        launch(sp1, new CommScanner("SP1-0002", "00:11:22:33:44:02"),
                new CommScanner("Headset", "00:11:22:33:44:03"));
        ListView items = dialog().getListView();
        assertFalse(shadowOf(dialog()).isCancelable());
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("SP1-0001", items.getAdapter().getItem(0));
        assertEquals("SP1-0002", items.getAdapter().getItem(1));
    }

    @Test
    public void startWithNoSp1PairedSaysSoAndFinishes() {
        MainActivity activity = launch();
        TextView message = dialog().findViewById(android.R.id.message);
        assertEquals("接続可能なSP1が存在しません", message.getText().toString());
        assertEquals("はい", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button's click reaches its handler through a message on the main looper, so
        // the looper is idled before the finish is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedScannerIsTakenWithItsSettingsWritten() throws Exception {
        connected();
        assertSame(sp1, MainActivity.mScanner);
        // getParams throws CommException while sp1 is disconnected, hence the throws clause. The
        // values read here are the ones the activity wrote.
        CommScannerParams params = sp1.getParams();
        assertEquals(CommScannerParams.Btbutton.ReConnect.WAITHOST, params.btbutton.reConnect);
        assertEquals(CommScannerParams.BuzzerVolume.LOW, params.buzzerVolume);
        assertTrue(params.autopoweroff.settings);
        assertEquals(CommScannerBtSettings.Master.TryingTime.NONE, sp1.getBtSettings().master.tryingTime);
        BarcodeScannerSettings barcode = sp1.getBarcodeScanner().getSettings();
        assertEquals(BarcodeScannerSettings.Scan.TriggerMode.AUTO_OFF, barcode.scan.triggerMode);
        assertTrue(barcode.decode.symbologies.qrCode.model2.enabled);
        assertFalse(barcode.decode.symbologies.dataMatrix.enabled);
        RFIDScannerSettings.Scan rfid = sp1.getRFIDScanner().getSettings().scan;
        assertEquals(30, rfid.powerLevelRead);
        assertEquals(30, rfid.powerLevelWrite);
        assertEquals(4, rfid.qParam);
        assertEquals(4, rfid.linkProfile);
        assertEquals(RFIDScannerSettings.Scan.PowerSaveExt.DISABLE, rfid.powerSaveExt);
    }

    @Test
    public void inventoryShowsLastTagUiiAsUppercaseHex() {
        MainActivity activity = connected();
        // There are two tags in one event, and only the last is shown: 0x0a, 0xff and 0x30 become
        // "0A", "FF" and "30", giving "0AFF30".
        sp1.getRFIDScanner().read(new byte[] {0x01}, new byte[] {0x0a, (byte) 0xff, 0x30});
        assertEquals("0AFF30", result(activity));
    }

    @Test
    public void barcodeButtonStopsInventoryAndReadsShiftJisCodes() {
        MainActivity activity = connected();
        activity.findViewById(R.id.bt_barcode).performClick();
        // After the barcode button the inventory is closed, so the stub drops this read and the
        // result stays empty.
        sp1.getRFIDScanner().read(new byte[] {0x01});
        assertEquals("", result(activity));
        // The expected text matches only if the activity decodes the bytes as Shift_JIS.
        sp1.getBarcodeScanner().read("商品4901234567894".getBytes(Charset.forName("Shift_JIS")));
        assertEquals("商品4901234567894", result(activity));
    }

    @Test
    public void rfidButtonClosesReaderAndReopensInventory() {
        MainActivity activity = connected();
        activity.findViewById(R.id.bt_barcode).performClick();
        activity.findViewById(R.id.bt_rfid).performClick();
        // The barcode reader is closed again, so the stub drops this read.
        sp1.getBarcodeScanner().read("4901234567894".getBytes());
        assertEquals("", result(activity));
        sp1.getRFIDScanner().read(new byte[] {(byte) 0xe2, 0x00});
        assertEquals("E200", result(activity));
    }

    @Test
    public void pauseStopsBothReadersAndBarcodeButtonReadsAgainAfterResume() {
        MainActivity activity = connected();
        // After the pause, neither reader may be open, so both reads below are dropped.
        controller.pause();
        sp1.getRFIDScanner().read(new byte[] {0x01});
        sp1.getBarcodeScanner().read("4901234567894".getBytes());
        assertEquals("", result(activity));
        controller.resume();
        activity.findViewById(R.id.bt_barcode).performClick();
        sp1.getBarcodeScanner().read("4901234567894".getBytes());
        assertEquals("4901234567894", result(activity));
    }

    @Test
    public void disconnectedScannerIsTakenAgainWhenItReconnects() throws Exception {
        MainActivity activity = connected();
        // Clearing the value makes the check after reconnecting prove that the settings were
        // written again, not kept from the first connect.
        sp1.getBtSettings().master.tryingTime = null;
        sp1.disconnect();
        sp1.connect();
        assertEquals(CommScannerBtSettings.Master.TryingTime.NONE, sp1.getBtSettings().master.tryingTime);
        sp1.getRFIDScanner().read(new byte[] {(byte) 0xe2, 0x01});
        assertEquals("E201", result(activity));
        activity.findViewById(R.id.bt_barcode).performClick();
        sp1.getBarcodeScanner().read("4901234567894".getBytes());
        assertEquals("4901234567894", result(activity));

        // recreate makes a new activity, so results are read through controller.get() rather than
        // the old instance.
        controller.recreate();
        sp1.disconnect();
        sp1.connect();
        sp1.getRFIDScanner().read(new byte[] {(byte) 0xe2, 0x02});
        assertEquals("E202", result(controller.get()));

        controller.pause().stop().destroy();
        sp1.disconnect();
        // This is built without launch, so the pairing and the static scanner fields from before
        // stay in place.
        MainActivity relaunched = Robolectric.buildActivity(MainActivity.class).setup().get();
        sp1.connect();
        sp1.getRFIDScanner().read(new byte[] {(byte) 0xe2, 0x03});
        assertEquals("E203", result(relaunched));
    }

    @Test
    public void failedOpensAndClosesReturnZeroAndAreNotRetried() {
        MainActivity activity = launch(sp1);
        dialog().getListView().performItemClick(null, 0, 0);
        // sp1 is picked but not yet connected, so the stub's openReader would throw.
        assertEquals(0, activity.openbarcode());
        sp1.connect();
        sp1.disconnect();
        // sp1 is disconnected here, and every stub close throws while disconnected. The repeat
        // call is still expected to give 1.
        assertEquals(0, activity.closerfid());
        assertEquals(1, activity.closerfid());
        assertEquals(0, activity.openbarcode());
        assertEquals(1, activity.closebarcode());

        sp1.connect();
        // Once sp1 is connected again, opening succeeds and gives 1.
        assertEquals(1, activity.openbarcode());
        sp1.disconnect();
        // The same pattern holds for the barcode reader: 0 for the failed close after a
        // disconnect, then 1.
        assertEquals(0, activity.closebarcode());
        assertEquals(1, activity.closebarcode());
    }
}
