/*
 * Builds the hex command strings that the lights receive by advertisement, and parses their
 * scanned replies. Most builders put a one-byte opcode and then the eight-digit app id from
 * getAppId. That id is generated once and cached in PrefsStore under APP_ID. buildCommand72 then
 * wraps any such inner string in an outer frame with a rolling serial from nextSerial and turns it
 * into bytes. PrefsStore.init must run before getAppId or nextSerial. setContext must also run
 * first when the id is generated on API 23 and up. parseResponse goes the other way, pulling the
 * address, app id and status out of a scan record.
 */
package com.priredex.light.Helper;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.priredex.light.ble.CodeHelper;

public class CommandBuilder {
    /**
     * Read only by generateAppId, to reach the content resolver on API 23 and up; LightController
     * sets it in its constructor.
     */
    public static Context context;

    public static void setContext(Context cxt) {
        context = cxt;
    }

    /**
     * Turns each pair of hex digits into one byte, high digit first: "7264" gives {0x72, 0x64}. It
     * expects an even-length string of hex digits.
     */
    public static byte[] hexToBytes(String hexstr) {
        int len = hexstr.length();
        byte[] b = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            b[i / 2] = (byte) ((Character.digit(hexstr.charAt(i), 16) << 4) + Character.digit(hexstr.charAt(i + 1), 16));
        }
        return b;
    }

    /**
     * Combines two fixed bytes through CodeHelper.bytesToInt into the manufacturer id that
     * LightController advertises under.
     */
    public static int readManufacturerId() {
        return CodeHelper.bytesToInt((byte) 0x4e, (byte) 0x6f);
    }

    /**
     * Draws iHowMany distinct values in [iRangeStart, iRangeEnd] by retrying any duplicate. It
     * returns null when the range is reversed or holds fewer values than asked for. The duplicate
     * scan covers the whole array, including slots still at 0; the caller here uses 1 to 255, so
     * those slots never match.
     */
    public static int[] randomDistinctInts(int iRangeStart, int iRangeEnd, int iHowMany) {
        if (iHowMany > (iRangeEnd - iRangeStart + 1) || iRangeEnd < iRangeStart)
            return null;
        int[] intHolder = new int[iHowMany];
        int i = 0;
        while (i < iHowMany) {
            // Math.random() is in [0,1), so scaling by the range width and adding the start gives
            // 1 to 255 for start 1 and end 255.
            int iRandomNumber = (int) (Math.random() * (iRangeEnd - iRangeStart + 1)) + iRangeStart;
            boolean bDuplicate = false;
            for (int j = 0; j < iHowMany; j++)
                if (iRandomNumber == intHolder[j]) {
                    bDuplicate = true;
                    break;
                }
            if (bDuplicate == false)
                intHolder[i++] = iRandomNumber;
        }
        return intHolder;
    }

    /**
     * Builds the app id from the adapter's address: "AA:BB:CC:DD:EE:FF" yields "BBDDEEFF" from the
     * second, fourth, fifth and sixth octets. If no address comes back, six distinct random octets
     * from 1 to 255 are used instead, in the same colon format. Any string that doesn't split into
     * six parts gives "".
     */
    private static String generateAppId() {
        // FF:FF:FF:FF:FF:FF
        String str;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            str = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
        } else {
            str = BluetoothAdapter.getDefaultAdapter().getAddress();
        }
        if (TextUtils.isEmpty(str)) {
            int[] s = CommandBuilder.randomDistinctInts(1, 255, 6);
            StringBuilder m = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                String s1 = Integer.toHexString(s[i]);
                // Single-digit octets are padded so that 10 becomes "0a" and every part keeps two
                // digits.
                if (s1.length() < 2) s1 = "0" + s1;
                m.append(s1);
                if (i < 5) m.append(":");
            }
            str = m.toString().toUpperCase();
        }
        String[] rv = str.split(":");
        if (rv.length == 6) {
            return (rv[1] + rv[3] + rv[4] + rv[5]).toUpperCase();
        }
        return "";
    }

    /**
     * Generates and stores an id only when none is saved, so every later command carries the same
     * id. That lets LightController.handleScanData match replies against it.
     */
    public static String getAppId() {
        String appId = PrefsStore.getStringPref("APP_ID", "");
        if (TextUtils.isEmpty(appId)) {
            appId = generateAppId();
            PrefsStore.putPref("APP_ID", appId);
        }
        return appId;
    }


    /**
     * Maps 10 to 15 to "A" to "F"; any other value, including 0 to 9, is written in decimal.
     */
    public static String digitToHex(int inp) {
        String hexS = "";
        switch (inp) {
            case 10:
                hexS = "A";
                break;
            case 11:
                hexS = "B";
                break;
            case 12:
                hexS = "C";
                break;
            case 13:
                hexS = "D";
                break;
            case 14:
                hexS = "E";
                break;
            case 15:
                hexS = "F";
                break;
            default:
                hexS = inp + "";
        }
        return hexS;
    }

    /**
     * Left-pads with zeros to four characters; longer input and the empty string pass through
     * unchanged.
     */
    private static String padToFourDigits(String inp) {
        String outputS;

        switch (inp.length()) {
            case 1:
                outputS = "000" + inp;
                break;
            case 2:
                outputS = "00" + inp;
                break;
            case 3:
                outputS = "0" + inp;
                break;
            case 4:
                outputS = inp;
                break;
            default:
                outputS = inp;
        }

        return outputS;
    }


    /**
     * Builds the uppercase hex digits from the lowest up, then pads to at least two. For example,
     * 5 gives "05", 255 gives "FF", and 300 gives "12C".
     */
    public static String toHexByte(int inp) {
        int mostSig = inp / 16;
        int leastSig = inp % 16;

        String retS = digitToHex(leastSig);

        while (mostSig > 0) {
            leastSig = mostSig % 16;
            mostSig = mostSig / 16;
            retS = digitToHex(leastSig) + retS;
        }

        if (retS.length() <= 1) {
            retS = "0" + retS;
        }

        return retS;
    }

    /**
     * Uses the same digit loop as toHexByte but pads to four: 1 gives "0001" and 4095 gives
     * "0FFF".
     */
    public static String toPaddedHex(int inp) {

        int mostSig = inp / 16;
        int leastSig = inp % 16;

        String retS = digitToHex(leastSig);

        while (mostSig > 0) {
            leastSig = mostSig % 16;
            mostSig = mostSig / 16;
            retS = digitToHex(leastSig) + retS;
        }

        return padToFourDigits(retS);
    }

    /**
     * Returns the stored serial as four hex digits and saves the next one, starting from 1 when
     * nothing is stored. At 4095 it wraps back to 1, so values run "0001" to "0FFF" and never
     * "0000".
     */
    public static String nextSerial() {
        int currSerial = PrefsStore.getIntPref("SERIAL", 1);

        String retS = toPaddedHex(currSerial);

        currSerial++;

        if (currSerial > 4095) {
            currSerial = 1;
        }

        PrefsStore.putPref("SERIAL", currSerial);
        return retS;
    }

    /**
     * The outer frame is "7264", the serial, "06", the inner hex, "00", the extra byte and a final
     * "00". With a two-digit extra byte that is 16 hex digits (8 bytes) of framing around the
     * inner string.
     */
    public static byte[] buildCommand72(String dataS, String in_byteS) {
        String reqS = "7264" + nextSerial() + "06" + dataS + "00" + in_byteS + "00";

        return hexToBytes(reqS);
    }

    /**
     * Opcode 05 with the app id and five data bytes; buildAllOnCommand differs only in its first
     * data byte being 01.
     */
    public static String buildAllOffCommand() {
        String dataS = "0000000000";
        String reqS = "05" + getAppId() + dataS;

        return reqS;
    }

    public static String buildAllOnCommand() {
        String dataS = "0100000000";

        String reqS = "05" + getAppId() + dataS;

        return reqS;
    }

    /**
     * Opcode 05 with four zero data bytes and the group number as the last byte.
     * buildCommand05Status sends 01 as the first of those four instead.
     */
    public static String buildCommand05Zeros(int ledNum) {
        String hexGroupString = toHexByte(ledNum);
        String dataS = "00000000";

        return "05" + getAppId() + dataS + hexGroupString;
    }

    public static String buildCommand05Status(int ledNum) {
        String hexGroupString = toHexByte(ledNum);
        String dataS = "01000000";

        return "05" + getAppId() + dataS + hexGroupString;
    }

    /**
     * hexState is placed between the app id and a fixed "FF0000" before the group byte. It is
     * inserted as given, so its length shifts the group byte.
     */
    public static String buildGroupAuxCommand(int ledNum, String hexState) {
        String hexGroupString = toHexByte(ledNum);
        String aux = "FF0000" + hexGroupString;
        return "05" + getAppId() + hexState + aux;
    }

    /**
     * Takes length characters from startAt; parseResponse calls it with hex-digit offsets, two per
     * byte.
     */
    public static String substringAt(String inputS, int startAt, int length) {
        return inputS.substring(startAt, startAt + length);
    }

    /**
     * Hex-encodes at most byteLenS bytes, two uppercase digits each; an array shorter than
     * byteLenS is encoded whole.
     */
    public static String bytesToHex(byte[] bytesS, int byteLenS) {
        String s = "";
        if (bytesS.length <= byteLenS) {
            byteLenS = bytesS.length;
        }
        for (int i = 0; i < byteLenS; i++) {
            // Masking with 0xFF keeps negative bytes in 0 to 255, so (byte) 0xF1 gives "f1" rather
            // than a sign-extended value.
            String shex = Integer.toHexString(bytesS[i] & 0xFF);
            if (shex.length() == 1) {
                shex = '0' + shex;
            }
            s = s + shex.toUpperCase();
        }
        return s;
    }

    /**
     * Encodes each value in hex, padded to an even number of digits. For example, (255, 0, 16, 5)
     * gives "FF001005", while 256 becomes "0100" and widens the frame.
     */
    public static String intsToHex(int... values) {
        StringBuffer rsbuff = new StringBuffer("");
        for (int i = 0; i < values.length; i++) {
            String s = Integer.toHexString(values[i]);
            if (s.length() % 2 != 0) {
                s = "0" + s;
            }
            rsbuff.append(s.toUpperCase());
        }
        return rsbuff.toString();
    }

    /**
     * Opcode 02 commands address a light by the caller's dataS instead of the app id; the three
     * variants differ only in the trailing data.
     */
    public static String buildCommand02(String dataS, String alphaS) {
        return "02" + dataS + alphaS + "FF000000";
    }

    public static String buildCommand02On(String dataS) {
        return "02" + dataS + "0100000000";
    }

    public static String buildCommand02Zeros(String dataS) {
        return "02" + dataS + "0000000000";
    }

    /**
     * Opcode 07 puts the app id first, then the four colour values, then the group byte last.
     */
    public static String buildCommand07(int ledNum, int redV, int greenV, int blueV, int whiteV) {
        String hexGroupString = toHexByte(ledNum);
        String intsToHex = intsToHex(redV, greenV, blueV, whiteV);
        return "07" + getAppId() + intsToHex + hexGroupString;

    }

    /**
     * Opcode 03 addresses one light by dataS, so no app id is included.
     */
    public static String buildCommand03(String dataS, int redV, int greenV, int blueV, int whiteV) {
        String intsToHex = intsToHex(redV, greenV, blueV, whiteV);
        return "03" + dataS + intsToHex + "00";
    }

    /**
     * Opcode 08 puts the light's dataS after the app id and the group byte last.
     * buildCommand08Zero sends group 00, which LightController uses to remove a light from a
     * group.
     */
    public static String buildCommand08(String dataS, int group) {
        String hexGroupString = toHexByte(group);
        return "08" + getAppId() + dataS + hexGroupString;
    }

    public static String buildCommand08Zero(String dataS) {
        return "08" + getAppId() + dataS + "00";
    }

    /**
     * Opcodes 09 and 81 share the layout of app id, dataS, then "00"; LightController uses 09 to
     * delete a light and 81 to add one.
     */
    public static String buildCommand09(String dataS) {
        return "09" + getAppId() + dataS + "00";
    }

    public static String buildCommand81(String dataS) {
        return "81" + getAppId() + dataS + "00";
    }

    /**
     * Hex-encodes at most 26 bytes. It returns {address, app id, status} only when bytes 5 to 8
     * equal the expected device type and byte 12 is F1; otherwise it returns null. Bytes 13 to 16
     * hold the address, 17 to 20 the app id, and byte 21 the status. The 25-byte minimum keeps
     * every substring, the last ending at digit 44, inside the string.
     */
    public static String[] parseResponse(byte[] scanBytes) {
        if (scanBytes.length >= 25) {
            String hex = CommandBuilder.bytesToHex(scanBytes, 26);
            String devType = CommandBuilder.substringAt(hex, 10, 8);
            String macAdd = CommandBuilder.substringAt(hex, 26, 8);
            String cmd = CommandBuilder.substringAt(hex, 24, 2);
            String appId = CommandBuilder.substringAt(hex, 34, 8);
            String sc = CommandBuilder.substringAt(hex, 42, 2);

            if (devType.equals("4E6F7264") && cmd.equals("F1")) {
                return new String[]{macAdd, appId, sc};
            }
        }
        return null;

    }
}
