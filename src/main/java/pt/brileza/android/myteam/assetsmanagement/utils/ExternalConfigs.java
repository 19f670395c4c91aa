/*
 * Reads optional app settings from a text file on external storage into one shared instance, which
 * the rest of the app queries through getters. Each setting is found by searching for its opening
 * and closing tag in the raw text, not by an XML parser. A tag that is absent leaves the field's
 * default in place. If the file is missing or cannot be read or parsed, hasConfigs is false.
 */
package pt.brileza.android.myteam.assetsmanagement.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ExternalConfigs {

    /**
     * Created when the class is first loaded, so the file is read once; later edits to it are not
     * seen by this instance.
     */
    private static ExternalConfigs extConfigs = new ExternalConfigs();
    private static final String TAG = "ExternalConfigs";
    /**
     * Appended to the external storage root path in the constructor.
     */
    private static final String FILENAME = "/PowerSales/CONFIGS.xml";
    private boolean hasConfigs;
    /**
     * Defaults that apply when the file is missing or a tag is absent.
     */
    private boolean newSaleDisc1 = true;
    private boolean newSaleDisc2 = true;
    private boolean newSaleDisc3 = true;
    private boolean newSaleDiscVal = true;
    private boolean newSaleUnit = true;
    private boolean newSaleNetWeight = false;
    private boolean newSaleDrainedWeight = false;
    private boolean addProductCodeDecimal = false;
    private boolean addProductFocusName = false;
    private boolean printModePause = false;
    private boolean isBixolon = false;
    /**
     * Default font value; APEX_FONT accepts any integer, not only 0 or 1.
     */
    private int apexFont = 3;

    public static ExternalConfigs getInstance() {
        return extConfigs;
    }

    private ExternalConfigs() {
        //Get the text file
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = sdcard + FILENAME;
        try {
            File file = new File(path);

            if (file.exists()) {
                StringBuilder text = new StringBuilder();

                // Lines are joined with '\n' so the tags can be searched in one string.
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();

                readConfigurations(text.toString());
            } else {
                hasConfigs = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred acessing to the configs file.", e);
            // Also reached when readConfigurations throws, for example when parseInt gets
            // non-numeric text.
            hasConfigs = false;
        }
    }

    private void readConfigurations(String text) throws Exception {
        // Set before parsing. If a later tag fails to parse, the constructor's catch resets this
        // to false, but fields parsed before the failure keep their new values.
        hasConfigs = true;

        // <NEW_SALE_DISC1></NEW_SALE_DISC1>
        if (text.contains("<NEW_SALE_DISC1>")) {
            // For "<NEW_SALE_DISC1>0</NEW_SALE_DISC1>", the text after the opening tag is cut at
            // the closing tag, giving "0", so the field becomes false. Only 1 gives true, so "2"
            // also gives false. Spaces inside the tag make parseInt throw.
            newSaleDisc1 = Integer.parseInt(text.split("<NEW_SALE_DISC1>")[1].split("</NEW_SALE_DISC1>")[0]) == 1;
        }

        // <NEW_SALE_DISC2></NEW_SALE_DISC2>
        if (text.contains("<NEW_SALE_DISC2>")) {
            newSaleDisc2 = Integer.parseInt(text.split("<NEW_SALE_DISC2>")[1].split("</NEW_SALE_DISC2>")[0]) == 1;
        }

        // <NEW_SALE_DISC3></NEW_SALE_DISC3>
        if (text.contains("<NEW_SALE_DISC3>")) {
            newSaleDisc3 = Integer.parseInt(text.split("<NEW_SALE_DISC3>")[1].split("</NEW_SALE_DISC3>")[0]) == 1;
        }

        // <NEW_SALE_DISC_VAL></NEW_SALE_DISC_VAL>
        if (text.contains("<NEW_SALE_DISC_VAL>")) {
            newSaleDiscVal = Integer.parseInt(text.split("<NEW_SALE_DISC_VAL>")[1].split("</NEW_SALE_DISC_VAL>")[0]) == 1;
        }

        // <NEW_SALE_UNIT></NEW_SALE_UNIT>
        if (text.contains("<NEW_SALE_UNIT>")) {
            newSaleUnit = Integer.parseInt(text.split("<NEW_SALE_UNIT>")[1].split("</NEW_SALE_UNIT>")[0]) == 1;
        }

        // <NEW_SALE_PL></NEW_SALE_PL>
        if (text.contains("<NEW_SALE_PL>")) {
            newSaleNetWeight = Integer.parseInt(text.split("<NEW_SALE_PL>")[1].split("</NEW_SALE_PL>")[0]) == 1;
        }

        // <NEW_SALE_PLE></NEW_SALE_PLE>
        if (text.contains("<NEW_SALE_PLE>")) {
            newSaleDrainedWeight = Integer.parseInt(text.split("<NEW_SALE_PLE>")[1].split("</NEW_SALE_PLE>")[0]) == 1;
        }

        // <ADD_PRODUCT_CODE_DECIMAL></ADD_PRODUCT_CODE_DECIMAL>
        if (text.contains("<ADD_PRODUCT_CODE_DECIMAL>")) {
            addProductCodeDecimal = Integer.parseInt(text.split("<ADD_PRODUCT_CODE_DECIMAL>")[1].split("</ADD_PRODUCT_CODE_DECIMAL>")[0]) == 1;
        }

        // <ADD_PRODUCT_FOCUS_NAME></ADD_PRODUCT_FOCUS_NAME>
        if (text.contains("<ADD_PRODUCT_FOCUS_NAME>")) {
            addProductFocusName = Integer.parseInt(text.split("<ADD_PRODUCT_FOCUS_NAME>")[1].split("</ADD_PRODUCT_FOCUS_NAME>")[0]) == 1;
        }

        // <PRINT_MODE_PAUSE></PRINT_MODE_PAUSE>
        if (text.contains("<PRINT_MODE_PAUSE>")) {
            // split drops trailing empty strings, so this check stops the [1] index failing when
            // nothing follows the tag.
            String[] p = text.split("<PRINT_MODE_PAUSE>");
            if (p.length > 1){
                printModePause = Integer.parseInt(p[1].split("</PRINT_MODE_PAUSE>")[0]) == 1;
            }
        }

        // <IS_BIXOLON></IS_BIXOLON>
        if (text.contains("<IS_BIXOLON>")) {
            String[] p = text.split("<IS_BIXOLON>");
            if (p.length > 1){
                isBixolon = Integer.parseInt(p[1].split("</IS_BIXOLON>")[0]) == 1;
            }
        }

        // <APEX_FONT></APEX_FONT>
        if (text.contains("<APEX_FONT>")) {
            String[] p = text.split("<APEX_FONT>");
            if (p.length > 1){
                // The parsed value is stored as is, with no range check.
                apexFont = Integer.parseInt(p[1].split("</APEX_FONT>")[0]);
            }
        }
    }

    /**
     * True only when the file existed and every present tag parsed.
     */
    public boolean isHasConfigs() {
        return hasConfigs;
    }

    public boolean isNewSaleDisc1() {
        return newSaleDisc1;
    }

    public boolean isNewSaleDisc2() {
        return newSaleDisc2;
    }

    public boolean isNewSaleDisc3() {
        return newSaleDisc3;
    }

    public boolean isNewSaleDiscVal() {
        return newSaleDiscVal;
    }

    public boolean isNewSaleUnit() {
        return newSaleUnit;
    }

    public boolean isNewSaleNetWeight() {
        return newSaleNetWeight;
    }

    public boolean isNewSaleDrainedWeight() {
        return newSaleDrainedWeight;
    }

    public boolean isAddProductCodeDecimal() {
        return addProductCodeDecimal;
    }

    public boolean isAddProductFocusName() {
        return addProductFocusName;
    }

    public boolean isPrintModePause() {
        return printModePause;
    }

    public boolean isBixolon() {
        return isBixolon;
    }

    public int getApexFont() {
        return apexFont;
    }
}
