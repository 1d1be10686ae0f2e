/*
 * Connects to a Bluetooth handheld scanner that the user picks from a dialog. It switches the
 * scanner between RFID inventory and barcode reading, and shows each read in a text view. onCreate
 * either runs connectSP1, whose dialog leads to startSP1 and an accept wait, or reuses the static
 * scanner. OnScannerAppeared claims the device and wires up its readers, and getallsettings writes
 * fixed settings and then opens RFID. The two buttons call setRFID and openbarcode, and each
 * closes the other mode first, as tracked by bBarcodeOpen and bRFIDOpen. onPause closes both
 * readers and detaches their delegates, and onDestroy removes the listeners.
 */
package com.mellerix.sp1rftobarcode;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mellerix.scannersdk.Barcode.BarcodeData;
import com.mellerix.scannersdk.Barcode.BarcodeDataReceivedEvent;
import com.mellerix.scannersdk.Barcode.BarcodeException;
import com.mellerix.scannersdk.Barcode.BarcodeScanner;
import com.mellerix.scannersdk.Common.CommException;
import com.mellerix.scannersdk.Common.CommManager;
import com.mellerix.scannersdk.Common.CommScanner;
import com.mellerix.scannersdk.Common.CommStatusChangedEvent;
import com.mellerix.scannersdk.Dto.BarcodeScannerSettings;
import com.mellerix.scannersdk.Dto.CommScannerBtSettings;
import com.mellerix.scannersdk.Dto.CommScannerParams;
import com.mellerix.scannersdk.Dto.RFIDScannerSettings;
import com.mellerix.scannersdk.Listener.BarcodeDataDelegate;
import com.mellerix.scannersdk.Listener.RFIDDataDelegate;
import com.mellerix.scannersdk.Listener.ScannerAcceptStatusListener;
import com.mellerix.scannersdk.Listener.ScannerStatusListener;
import com.mellerix.scannersdk.RFID.RFIDData;
import com.mellerix.scannersdk.RFID.RFIDDataReceivedEvent;
import com.mellerix.scannersdk.RFID.RFIDException;
import com.mellerix.scannersdk.RFID.RFIDScanner;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the accept listener, the status listener and both data delegates, so
 * every SDK registration passes this.
 */
public class MainActivity extends AppCompatActivity implements ScannerAcceptStatusListener,
        ScannerStatusListener, BarcodeDataDelegate, RFIDDataDelegate {

    /**
     * Holds only the filtered scanner names, in dialog order; startSP1 maps a dialog index back to
     * a scanner by name through this list.
     */
    private List<String> sp1Names;
    private List<CommScanner> scannerList;
    /**
     * Static so a connection outlives a recreated activity; onCreate decides between connecting
     * and reusing by testing mScanner for null.
     */
    public static CommScanner mScanner = null;
    public static BarcodeScanner mBarcodeScanner = null;
    public static RFIDScanner mRFIDScanner = null;
    /**
     * Each settings object is read from the device in getallsettings, changed by the matching
     * setSettings method and then written back.
     */
    public static BarcodeScannerSettings mBarcodeScannerSettings = null;
    public static RFIDScannerSettings mRFIDScannerSettings = null;
    public static CommScannerParams mCommScannerParams = null;
    public static CommScannerBtSettings mCommScannerBtSettings = null;
    /**
     * The open flags make closing idempotent: closebarcode and closerfid return 1 without touching
     * the device when their flag is clear.
     */
    private boolean bBarcodeOpen = false;
    private boolean bRFIDOpen = false;
    /**
     * These record whether onPause still has a delegate to detach, so it detaches each one at most
     * once per attach.
     */
    private boolean bBarcodeSetDataDelegate = false;
    private boolean bRFIDSetDataDelegate = false;
    /**
     * Instance RFID handle used by setRFID; it is fetched lazily from mScanner and then kept for
     * the life of this activity.
     */
    private RFIDScanner mRfidScanner = null;
    private Button bt_barcode;
    private Button bt_rfid;
    private TextView tv_result;
    private boolean pauseMainActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The scanner fields are static, so a recreated activity reuses the existing connection
        // instead of showing the selection dialog again, and takes over the listeners that the
        // old activity removed in onDestroy; a scanner lost meanwhile is accepted again.
        if(mScanner == null){
            connectSP1();
        } else {
            CommManager.addAcceptStatusListener(this);
            mScanner.addStatusListener(this);
            if(!mScanner.isConnected()) {
                CommManager.startAccept();
            }
        }

        // The RFID button opens inventory and the barcode button opens the reader; each entry
        // point closes the other mode before opening its own.
        bt_rfid = findViewById(R.id.bt_rfid);
        bt_rfid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRFID(false);
            }
        });

        bt_barcode = findViewById(R.id.bt_barcode);
        bt_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openbarcode();
            }
        });

        tv_result = findViewById(R.id.tv_result);

    }

    private void connectSP1(){
        try {
            // Any exception while listing or filtering devices is only printed, and in that case
            // neither dialog appears.
            this.scannerList = CommManager.getScanners();

            this.sp1Names = new ArrayList<>();

            for (int i = 0; i < this.scannerList.size(); i++) {
                Log.d("ExecuteRFIDActivity", "BT Address=" + this.scannerList.get(i).getBTAddress());
                Log.d("ExecuteRFIDActivity", "BT LC=" + this.scannerList.get(i).getBTLocalName());
                // Only devices whose Bluetooth local name starts with "SP1-" are offered; the
                // dialog index matches positions in sp1Names, not in scannerList.
                if (this.scannerList.get(i).getBTLocalName().startsWith("SP1-")) {
                    this.sp1Names.add(this.scannerList.get(i).getBTLocalName());
                }
            }
            // Both dialogs are not cancelable, so the user must pick a scanner or, when none
            // match, press the only button, which finishes the activity. Example: devices named
            // SP1-A, X and SP1-B give the items SP1-A and SP1-B, and tapping the second passes
            // which = 1.
            if (this.sp1Names.size() > 0) {
                String[] names = this.sp1Names.toArray(new String[this.sp1Names.size()]);
                new AlertDialog.Builder(this).setCancelable(false)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.this.startSP1(which);
                            }
                        }).show();
            } else {
                new AlertDialog.Builder(this).setMessage("接続可能なSP1が存在しません").setCancelable(false)
                        .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.this.finish();
                            }
                        }).show();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the scanner whose local name equals the chosen entry; if two share a name, the last
     * one in scannerList wins. The connection then completes asynchronously in OnScannerAppeared,
     * which replaces mScanner with the scanner that actually appears.
     */
    public void startSP1(int index) {
        for (CommScanner scanner : this.scannerList) {
            if (scanner.getBTLocalName().equals(this.sp1Names.get(index))) {
                mScanner = scanner;
            }
        }
        try {
            CommManager.addAcceptStatusListener(this);
            CommManager.startAccept();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Any status change sends the app back to accepting, so a reconnect runs OnScannerAppeared
     * again. Both data delegates are detached meanwhile; OnScannerAppeared sets the static readers
     * before it adds this status listener.
     */
    public void onScannerStatusChanged(CommScanner commScanner, CommStatusChangedEvent commStatusChangedEvent) {
        CommManager.addAcceptStatusListener(this);
        CommManager.startAccept();
        mBarcodeScanner.setDataDelegate(null);
        mRFIDScanner.setDataDelegate(null);
    }

    /**
     * The order is: claim the device, stop accepting and drop the accept listener, then listen for
     * status so that later drops reach onScannerStatusChanged. A failed claim is only logged, and
     * setup continues.
     */
    @Override
    public void OnScannerAppeared(CommScanner commScanner) {
        mScanner = commScanner;
        try {
            commScanner.claim();
        } catch (CommException e) {
            e.printStackTrace();
            Log.d("LightTag", "Error5");
        }
        CommManager.endAccept();
        CommManager.removeAcceptStatusListener(this);
        commScanner.addStatusListener(this);

        mBarcodeScanner = mScanner.getBarcodeScanner();
        // Barcode data now reaches onBarcodeDataReceived; the flags tell onPause to detach these
        // delegates later.
        mBarcodeScanner.setDataDelegate(this);
        bBarcodeSetDataDelegate = true;

        mRFIDScanner = commScanner.getRFIDScanner();
        bRFIDSetDataDelegate = true;
        // A scanner that appears again after a lost connection has no inventory open, and its
        // delegate was detached, so setRFID below must open it again.
        bRFIDOpen = false;

        // getallsettings ends with setRFID(false), so a newly appeared scanner starts in RFID
        // mode.
        getallsettings();
    }

    /**
     * With close true, this detaches and closes the instance RFID handle without touching
     * bRFIDOpen; with false, it opens inventory. Any exception is printed and not rethrown.
     */
    public void setRFID(boolean close) {
        try {
            if (close) {
                if (this.mRfidScanner != null) {
                    try {
                        this.mRfidScanner.setDataDelegate(null);
                        this.mRfidScanner.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else{
                // Opens inventory only once; bRFIDOpen stays set until closerfid clears it, or the
                // scanner appears again in OnScannerAppeared. The barcode reader is closed first so
                // the two modes never overlap.
                if(!bRFIDOpen) {
                    closebarcode();
                    if (mScanner != null) {
                        // These params are written on every opening and replace the reconnect mode
                        // ANY that getallsettings wrote just before.
                        CommScannerParams params = new CommScannerParams();
                        params.btbutton.reConnect = CommScannerParams.Btbutton.ReConnect.WAITHOST;
                        params.buzzerVolume = CommScannerParams.BuzzerVolume.LOW;
                        params.autopoweroff.settings = true;
                        mScanner.setParams(params);
                        if (this.mRfidScanner == null) {
                            this.mRfidScanner = mScanner.getRFIDScanner();
                        }
                        if (this.mRfidScanner != null) {
                            this.mRfidScanner.setDataDelegate(this);
                        }
                    }
                    if (this.mRfidScanner != null) {
                        this.mRfidScanner.getSettings();
                        // Once inventory is open, tag reads arrive in onRFIDDataReceived through
                        // the delegate set above.
                        this.mRfidScanner.openInventory();
                    }
                    bRFIDOpen = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One event can carry several tags; each one overwrites the text, so only the last tag's UII
     * stays visible. Example: tags 0A01 then 0A02 leave 0A02 on screen.
     */
    @Override
    public void onRFIDDataReceived(CommScanner commScanner, RFIDDataReceivedEvent rfidDataReceivedEvent) {
        List<RFIDData> dataList = rfidDataReceivedEvent.getRFIDData();

        for (RFIDData data : dataList){
            tv_result.setText(byteToString(data.getUII()));
        }
    }

    /**
     * Parses pairs of hex digits; an odd last character is ignored. Example: "0AF" has length 3,
     * gives byteLength 1 and returns {0x0A}. "FF" parses to 255 and is cast to byte -1, and a
     * non-hex pair throws NumberFormatException.
     */
    private byte[] stringToByte(String str) {
        //16進数の文字列からbyte配列へ変換
        int byteLength = str.length() / 2; //1バイト2文字で構成されるため
        byte[] resByte = new byte[byteLength];
        for (int i = 0; i < byteLength; i++) {
            int temp = Integer.parseInt(str.substring(i * 2, (i + 1) * 2), 16);
            resByte[i] = (byte) temp;
        }
        return resByte;
    }

    /**
     * Formats each byte as two upper-case hex digits, and a negative byte prints as its unsigned
     * value. Example: {0x0A, (byte) 0xFF} gives "0AFF", and an empty array gives "".
     */
    private String byteToString(byte[] tag) {
        StringBuilder tmp = new StringBuilder();
        for (byte b : tag) {
            tmp.append(String.format("%02X", b));
        }
        return tmp.toString();
    }

    /**
     * Only the first barcode in the event is shown; get(0) on an empty list throws
     * IndexOutOfBoundsException, which the catch below does not handle.
     */
    @Override
    public void onBarcodeDataReceived(CommScanner commScanner, BarcodeDataReceivedEvent barcodeDataReceivedEvent) {
        BarcodeData data = barcodeDataReceivedEvent.getBarcodeData().get(0);
        try {
            byte[] bytes = data.getData();
            // The raw bytes are decoded as Shift-JIS; the exception is thrown only if the platform
            // lacks that charset.
            String text = new String(bytes, "Shift-JIS");
            tv_result.setText(text);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.d("LightTag", "Error7");
        }
    }

    /**
     * Returns 1 when the reader is open, whether already or just now, and 0 when openReader
     * failed or no scanner has appeared yet. RFID is closed first so only one reader is active.
     */
    int openbarcode() {
        if(!bBarcodeOpen) {
            closerfid();
            try {
                // onPause detaches the delegate, so it is attached again each time the reader opens.
                mBarcodeScanner.setDataDelegate(this);
                bBarcodeSetDataDelegate = true;
                // bBarcodeOpen is set only after openReader returns, so a failed open leaves the
                // flag clear and the next press tries again.
                mBarcodeScanner.openReader();
                bBarcodeOpen = true;
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("LightTag", "Error3");
            }
        } else
            return 1;
        return 0;
    }

    /**
     * Returns 1 when the reader is already closed or the close succeeds, and 0 when closeReader
     * throws.
     */
    int closebarcode() {
        if(bBarcodeOpen) {
            try {
                // The flag is cleared before closeReader, so even a failed close counts as closed,
                // and later calls return 1 without retrying.
                bBarcodeOpen = false;
                mBarcodeScanner.closeReader();
                return 1;
            } catch (BarcodeException e) {
                e.printStackTrace();
                Log.d("LightTag", "Error1");
            }
        } else
            return 1;
        return 0;
    }

    /**
     * Stops the trigger-driven tag light on every call, whether or not inventory is open, and only
     * prints a failure. It then closes the static RFID reader under the same rules as
     * closebarcode, clearing the flag before close.
     */
    int closerfid() {
        try {
            mRFIDScanner.navigationTag.stopLightOnByTrigger();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(bRFIDOpen) {
            try {
                bRFIDOpen = false;
                mRFIDScanner.close();
                return 1;
            } catch (RFIDException e) {
                e.printStackTrace();
            }
        } else
            return 1;
        return 0;
    }

    /**
     * Runs four independent read-modify-write steps; a failure in one is logged and the rest still
     * run. Each setSettings method needs its static object already read in the same step, and RFID
     * is opened only after all four steps.
     */
    public void getallsettings(){
        // 全設定を取得＆設定する
        try {
            MainActivity.mCommScannerParams = mScanner.getParams();
            setSettingsParams();
            MainActivity.mScanner.setParams(MainActivity.mCommScannerParams);
        }catch(CommException e){
            e.printStackTrace();
            Log.d("LightTag","Error18");
        }

        try {
            MainActivity.mCommScannerBtSettings = MainActivity.mScanner.getBtSettings();
            setSettingsBT();
            MainActivity.mScanner.setBtSettings(MainActivity.mCommScannerBtSettings);
        }catch(CommException e){
            e.printStackTrace();
            Log.d("LightTag","Error19");
        }

        try {
            MainActivity.mBarcodeScannerSettings =  MainActivity.mBarcodeScanner.getSettings();
            setSettingsBarcodeScanner();
            MainActivity.mBarcodeScanner.setSettings(MainActivity.mBarcodeScannerSettings);
        }catch(BarcodeException e){
            e.printStackTrace();
            Log.d("LightTag","Error20");
        }

        try {
            MainActivity.mRFIDScannerSettings = MainActivity.mRFIDScanner.getSettings();
            setSettingsRFIDScanner();
            MainActivity.mRFIDScanner.setSettings(MainActivity.mRFIDScannerSettings);
        }catch(RFIDException e){
            e.printStackTrace();
            Log.d("LightTag","Error21");
        }
        setRFID(false);
    }

    /**
     * The reconnect mode ANY written here lasts only until setRFID(false) writes WAITHOST at the
     * end of getallsettings.
     */
    private void  setSettingsParams(){
        // 全設定
        MainActivity.mCommScannerParams.btbutton.reConnect =
                CommScannerParams.Btbutton.ReConnect.ANY;// 再接続先準備

        MainActivity.mCommScannerParams.buzzerVolume =
                CommScannerParams.BuzzerVolume.LOW; // ブザー音量
    }

    /**
     * The trying time is set to NONE in the master settings, then written back to the scanner by
     * getallsettings.
     */
    public void  setSettingsBT(){
        // BT設定
        MainActivity.mCommScannerBtSettings.master.tryingTime =
                CommScannerBtSettings.Master.TryingTime.NONE;// 再接続先試行時間
    }

    /**
     * Enables the listed one-dimensional codes and QR models 1 and 2; Micro QR, iQR, Data Matrix,
     * the PDF417 family, GS1 DataBar and the other two-dimensional and composite codes are turned
     * off.
     */
    public void  setSettingsBarcodeScanner(){
        // バーコード設定
        // スキャン
        MainActivity.mBarcodeScannerSettings.scan.triggerMode = BarcodeScannerSettings.Scan.TriggerMode.AUTO_OFF;//トリガーモード
        MainActivity.mBarcodeScannerSettings.scan.lightMode = BarcodeScannerSettings.Scan.LightMode.AUTO;//補助光
        MainActivity.mBarcodeScannerSettings.scan.markerMode = BarcodeScannerSettings.Scan.MarkerMode.NORMAL;//エイミング
        MainActivity.mBarcodeScannerSettings.scan.sideLightMode = BarcodeScannerSettings.Scan.SideLightMode.OFF;//補助光（側面）

        // コード
        MainActivity.mBarcodeScannerSettings.decode.symbologies.ean13upcA.enabled = true;//JAN13/UPC-A
        MainActivity.mBarcodeScannerSettings.decode.symbologies.ean8.enabled = true;//JAN8
        MainActivity.mBarcodeScannerSettings.decode.symbologies.upcE.enabled = true;//UPC-E
        MainActivity.mBarcodeScannerSettings.decode.symbologies.itf.enabled = true;//ITF
        MainActivity.mBarcodeScannerSettings.decode.symbologies.stf.enabled = true;//STF
        MainActivity.mBarcodeScannerSettings.decode.symbologies.codabar.enabled = true;//NW-7
        MainActivity.mBarcodeScannerSettings.decode.symbologies.code39.enabled = true;//CODE39
        MainActivity.mBarcodeScannerSettings.decode.symbologies.code93.enabled = true;//CODE93
        MainActivity.mBarcodeScannerSettings.decode.symbologies.code128.enabled = true;//CODE128
        MainActivity.mBarcodeScannerSettings.decode.symbologies.msi.enabled = true;//MSI

        MainActivity.mBarcodeScannerSettings.decode.symbologies.gs1DataBar.enabled = false;//GS1 DataBar
        MainActivity.mBarcodeScannerSettings.decode.symbologies.gs1DataBarLimited.enabled = false;//GS1 DataBar リミテッド
        MainActivity.mBarcodeScannerSettings.decode.symbologies.gs1DataBarExpanded.enabled = false;//GS1 DataBar エクスパンデッド

        MainActivity.mBarcodeScannerSettings.decode.symbologies.qrCode.enabled = true;//QRコード
        MainActivity.mBarcodeScannerSettings.decode.symbologies.qrCode.model1.enabled = true;//Model 1
        MainActivity.mBarcodeScannerSettings.decode.symbologies.qrCode.model2.enabled = true;//Model 2
        MainActivity.mBarcodeScannerSettings.decode.symbologies.microQr.enabled = false;//Micro QR

        MainActivity.mBarcodeScannerSettings.decode.symbologies.iqrCode.enabled = false;//iQRコード
        MainActivity.mBarcodeScannerSettings.decode.symbologies.iqrCode.square.enabled = false;//iQRコード 正方形
        MainActivity.mBarcodeScannerSettings.decode.symbologies.iqrCode.rectangle.enabled = false;//iQRコード 長方形

        MainActivity.mBarcodeScannerSettings.decode.symbologies.dataMatrix.enabled = false;//Data Matrix
        MainActivity.mBarcodeScannerSettings.decode.symbologies.dataMatrix.square.enabled = false;//Data Matrix 正方形
        MainActivity.mBarcodeScannerSettings.decode.symbologies.dataMatrix.rectangle.enabled = false;//Data Matrix 長方形

        MainActivity.mBarcodeScannerSettings.decode.symbologies.pdf417.enabled = false;//PDF417
        MainActivity.mBarcodeScannerSettings.decode.symbologies.microPdf417.enabled = false;//Micro PDF417
        MainActivity.mBarcodeScannerSettings.decode.symbologies.maxiCode.enabled = false;//Maxi Code

        MainActivity.mBarcodeScannerSettings.decode.symbologies.gs1Composite.enabled = false;//GS1 複合コード
        MainActivity.mBarcodeScannerSettings.decode.symbologies.plessey.enabled = false;//プレッシー
        MainActivity.mBarcodeScannerSettings.decode.symbologies.aztec.enabled = false;//Aztec
    }

    /**
     * Fixed literal values are written back by getallsettings, and the read and write power use
     * the same level.
     */
    public void  setSettingsRFIDScanner(){
        // RFID設定
        MainActivity.mRFIDScannerSettings.scan.triggerMode =
                RFIDScannerSettings.Scan.TriggerMode.AUTO_OFF;//トリガーモード

        MainActivity.mRFIDScannerSettings.scan.powerLevelRead =
                30;// リーダライタパワー（読み取り）

        MainActivity.mRFIDScannerSettings.scan.powerLevelWrite =
                30;// リーダライタパワー（書き込み）

        MainActivity.mRFIDScannerSettings.scan.qParam =
                4;// Qパラメータ

        MainActivity.mRFIDScannerSettings.scan.sessionFlag =
                RFIDScannerSettings.Scan.SessionFlag.S0;// セッションフラグ

        MainActivity.mRFIDScannerSettings.scan.sessionInit = false;// セッションインベントリ

        MainActivity.mRFIDScannerSettings.scan.polarization =
                RFIDScannerSettings.Scan.Polarization.Both;// 偏波切替

        MainActivity.mRFIDScannerSettings.scan.doubleReading =
                RFIDScannerSettings.Scan.DoubleReading.Free;// ダブルスキャン

        MainActivity.mRFIDScannerSettings.scan.linkProfile =
                4;// 通信速度

        MainActivity.mRFIDScannerSettings.scan.powerSaveExt =
                RFIDScannerSettings.Scan.PowerSaveExt.DISABLE;// 省電力
    }

    /**
     * Nothing is reopened here; after a pause both readers stay closed until a button opens one,
     * and that reattaches its delegate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected  void onPause(){
        super.onPause();

        // Readers are closed before their delegates are detached, and each delegate is detached
        // only if its flag shows it is still attached.
        closebarcode();
        closerfid();
        if(bBarcodeSetDataDelegate) {
            mBarcodeScanner.setDataDelegate(null);
            bBarcodeSetDataDelegate = false;
        }
        if(bRFIDSetDataDelegate) {
            mRFIDScanner.setDataDelegate(null);
            bRFIDSetDataDelegate = false;
        }
        pauseMainActivity = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scanner is static and outlives this activity, so it must stop calling into it.
        CommManager.removeAcceptStatusListener(this);
        if(mScanner != null) {
            mScanner.removeStatusListener(this);
        }
    }

}
