/*
 * Builds a device id string from the Android ID, IMEI, MAC, serial, root flag and virtual-machine
 * score, then Base64-encodes it. Each of the three identifiers gets a one-letter status: 'A' if
 * malformed, 'B' if it equals a known placeholder, otherwise a weighted check character from 'C'
 * to 'Y'. The identifiers and serial are joined with dashes, followed by root and VM letters, the
 * three statuses, and a final check character over the whole dashless string. All state is static
 * and read-only, so the class keeps nothing between calls.
 */
package info_get;

import android.util.Base64;

public class DeviceIdGenerator {
    /**
     * Each check method multiplies a character's code by the weight at the same index.
     * androidIdWeights (12 entries) is read by macCheckChar for the 12 MAC hex digits. macWeights
     * (17 entries) is read by androidIdCheckChar for the 16 Android ID characters. imeiWeights
     * covers IMEIs of up to 24 digits.
     */
    private static int[] androidIdWeights = {1,8,5,1,1,8,9,7,2,1,6,9};
    private static int[] imeiWeights = {3,4,2,4,10,1,9,9,1,0,7,2,1,4,2,9,12,10,5,6,1,10,9,2};
    private static int[] macWeights = {1,5,5,1,9,1,2,2,1,3,1,3,3,9,6,9,7};
    /**
     * Only the char codes and the length (87) of this concatenation matter. fullCheckChar uses
     * them as position weights, so editing the text changes every generated id.
     */
    private static char[] checkCharTable = ("Bulbasaur"
            + "Charmander"
            + "Squirtle"
            + "Chikorita"
            + "Cyndaquil"
            + "Totodile"
            + "Treecko"
            + "Mudkip"
            + "Turtwig"
            + "Chimchar"
            + "Piplup").toCharArray();

    public static String generateDeviceId(String androidId, String mac, String imei, String serial, String isRoot, int isVM){
        // Step (1): Fill in the Mac Layer data and generate check codes.
        String formattedMac = mac.replace("-","");
        // Dashes are removed before uppercasing, so "aa-bb-cc-dd-ee-ff" becomes "AABBCCDDEEFF",
        // which is the form the MAC checks and the id body use.
        formattedMac = formattedMac.toUpperCase();

        // Set QA of macStatus header code.
        String macStatusHeaderCode;

        // QA (1) A : Abnormal.
        // QA (2) B : Suspicious.
        // QA (3) Other : Normal.
        if(!isValidMac(formattedMac)){
            macStatusHeaderCode = "A";
        }else if(isDefaultMac(formattedMac)){
            macStatusHeaderCode = "B";
        }else{
            // A computed check letter is always 'C' to 'Y' (n % 23 + 'C'), so it can never collide
            // with the 'A' and 'B' status letters.
            macStatusHeaderCode = macCheckChar(formattedMac)+"";
        }

        // Step (2): Fill in the AndroidID Layer data and generate check codes.
        String formattedAndroidId = androidId.toUpperCase();
        String androidIdStatusHeaderCode;
        // The collector substitutes sixteen zeros when no Android ID is available, so a missing ID
        // passes validation and lands on 'B' rather than 'A'.
        if(!isValidAndroidId(formattedAndroidId)){
            androidIdStatusHeaderCode = "A";
        }else if(isZeroAndroidId(formattedAndroidId)){
            androidIdStatusHeaderCode = "B";
        }else{
            androidIdStatusHeaderCode =  androidIdCheckChar(formattedAndroidId) + "";
        }

        // Step (3): Fill in the Imei Layer data and generate check codes.
        String formattedImei = imei.toUpperCase();
        String imeiStatusHeaderCode;
        // The collector substitutes fifteen zeros when no IMEI is readable, which yields status
        // 'B'. A MAC reported as "02-00-00-00-00-00" likewise yields 'B' above.
        if(!isValidImei(formattedImei)){
            imeiStatusHeaderCode = "A";
        }else if(isZeroImei(formattedImei)){
            imeiStatusHeaderCode = "B";
        }else{
            imeiStatusHeaderCode =  imeiCheckChar(formattedImei) + "";;
        }

        // Step (4): Organizing data in layers.
        StringBuilder orgDeviceId = new StringBuilder();
        // Body layout is ANDROIDID-IMEI-MAC-SERIAL, each uppercased. Only fullCheckChar removes
        // the dashes again, so the visible separators do not affect the final check letter.
        orgDeviceId.append(formattedAndroidId);
        orgDeviceId.append("-");
        orgDeviceId.append(formattedImei);
        orgDeviceId.append("-");
        orgDeviceId.append(formattedMac);
        orgDeviceId.append("-");
        orgDeviceId.append(serial.toUpperCase());
        String formattedRoot = "F";
        // Any value other than the exact strings "true" and "false" maps to 'U'. This covers the
        // collector's "unknown" when the root probe throws.
        if(isRoot.equals("true")){
            formattedRoot = "T";
        }else if(isRoot.equals("false")){
            formattedRoot = "F";
        }else{
            formattedRoot = "U";
        };

        String formattedVM = "F";
        // The score maps as follows: above 10 gives 'U', 9 or 10 gives 'T', and 8 or less gives
        // 'F'. The collector's fallback of 99, used when detection throws, therefore gives 'U'.
        if(isVM > 10) {
            formattedVM = "U";
        }else if(isVM > 8){
            formattedVM = "T";
        }else{
            formattedVM = "F";
        }
        orgDeviceId.append("-");
        orgDeviceId.append(formattedRoot+""+formattedVM);
        // The suffix is the root and VM letters, then the status letters in the order Android ID,
        // IMEI, MAC. This differs from the order in which steps 1 to 3 compute them.
        orgDeviceId.append(androidIdStatusHeaderCode);
        orgDeviceId.append(imeiStatusHeaderCode);
        orgDeviceId.append(macStatusHeaderCode);
        String organizedData = orgDeviceId.toString();

        // Step (5): Generate the full check code.
        char totalCheckCode = fullCheckChar(organizedData);

        // The full check letter is appended after it is computed over the dashless body, so it is
        // not part of its own input.
        String fullDeviceId = organizedData + totalCheckCode;

        // Step (6): The layered data and the full check code are filled into the Base64 algorithm.
        String result = new String(Base64.encode(fullDeviceId.getBytes(),Base64.DEFAULT));

        // Base64.DEFAULT wraps lines and ends the output with a newline. getBytes uses the
        // platform default charset.
        return result;
    }

    // Test if android id is normal.
    // Abnormal standard:
    //  1. length != 16
    //  2. unexpected char
    private static boolean isValidAndroidId(String srcAndroidId){
        boolean result = false;
        // Exactly 16 hex characters are required. For example, a 15-character ID returns false and
        // gets status 'A'.
        if(srcAndroidId.length() != 16){
            return result;
        }
        for(char currentChar : srcAndroidId.toCharArray()){
            if((currentChar < '0' || currentChar > '9')
                    && (currentChar < 'A' || currentChar > 'F')
                    && (currentChar < 'a' || currentChar > 'f')){
                return result;
            }
        }
        return  true;
    }

    /* Suspicious standard:
    *   1. equal 0000000000000000
    */
    private static boolean isZeroAndroidId(String srcAndroidId){
        return srcAndroidId.equals("0000000000000000");
    }

    // Test if mac address is normal.
    // Abnormal standard:
    //  1. length without '-' != 12
    //  2. unexpected char
    private static boolean isValidMac(String srcMacAddress){
        boolean result = false;
        int length = srcMacAddress.length();
        srcMacAddress = srcMacAddress.replace("-","");
        // Dashes are stripped here too, so both dashed and plain 12-digit forms are accepted.
        if(srcMacAddress.length() != 12){
            return result;
        }
        for(char currentChar : srcMacAddress.toCharArray()){
            if((currentChar < '0' || currentChar > '9')
                    && (currentChar < 'A' || currentChar > 'F')
                    && (currentChar < 'a' || currentChar > 'f')){
                return result;
            }
        }
        return  true;
    }

    // Suspicious standard: 02-00-00-00-00-00
    private static boolean isDefaultMac(String srcMacAddress){
        // The comparison runs on the dashless form, so "02-00-00-00-00-00" and "020000000000" both
        // count as the default address.
        return srcMacAddress.replace("-","").equals("020000000000");
    }

    // Abnormal standard:
    //  1. length < 15
    //  2. unexpected char
    private static boolean isValidImei(String srcImei){
        boolean result = false;
        // There is no upper length bound here. An all-digit IMEI longer than 24 digits passes, but
        // it indexes past imeiWeights, so imeiCheckChar returns 'A', the same letter as an invalid
        // IMEI.
        if(srcImei.length() < 15){
            return result;
        }
        for(char currentChar : srcImei.toCharArray()){
            if(currentChar < '0' || currentChar > '9'){
                return result;
            }
        }
        return true;
    }

    // Suspicious standard: equal 000000000000000
    private static boolean isZeroImei(String srcImei){
        return srcImei.equals("000000000000000");
    }


    /**
     * Sums each character code times macWeights at its index. Only 16-character IDs reach this
     * method, so all indexes stay within the 17 weights.
     */
    private static char androidIdCheckChar(String androidId){
        int n = 0;
        try {
            for(int i = 0; i < androidId.length(); i++){
                n += ((int )androidId.toCharArray()[i] * macWeights[i]);
            }
            // Taking n modulo 23 and adding 'C' maps any sum onto the letters 'C' through 'Y'.
            return (char)(n % 23 + 'C');
        } catch (Throwable e) {
        }
        // Any exception, such as an index past the weight table, is swallowed and reported as 'A'.
        return 'A';
    }


    private static char imeiCheckChar(String imei){
        int n = 0;
        try {
            for(int i = 0; i < imei.length(); i++){
                // For a 15-digit IMEI only the first 15 weights are used. The remaining entries
                // matter only for longer IMEIs.
                n += ((int)imei.toCharArray()[i] * imeiWeights[i]);
            }
            return (char)(n % 23 + 'C');
        } catch (Throwable e) {
        }
        return 'A';
    }

    private static char macCheckChar(String mac){
        int n = 0;
        try {
            String macNoLine = mac.replace("-","");
            for(int i = 0; i < macNoLine.length(); i++){
                // Example: "000000000001" gives 48 × 58 (the sum of all 12 weights) = 2784, plus 9
                // for the last '1' (49 × 9 versus 48 × 9), totalling 2793. Since 2793 % 23 = 10,
                // the result is 'M'.
                n += ((int)macNoLine.toCharArray()[i] * androidIdWeights[i]);
            }
            return (char)(n % 23 + 'C');
        } catch (Throwable e) {
        }
        return 'A';
    }

    private static char fullCheckChar(String deviceId){
        int n = 0;
        try {
            String deviceIdNoLine = deviceId.replace("-","");
            for(int i = 0; i < deviceIdNoLine.length(); i++){
                // Each dashless character is weighted by the char code of the table entry at its
                // position, not by a small integer. A body longer than the 87-entry table throws,
                // and the method returns 'A'.
                n += ((int)deviceIdNoLine.toCharArray()[i] * checkCharTable[i]);
            }
            return (char)(n % 23 + 'C');
        } catch (Throwable e) {
        }
        return 'A';
    }
}
