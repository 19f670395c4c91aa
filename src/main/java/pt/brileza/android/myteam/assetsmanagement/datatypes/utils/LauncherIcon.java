package pt.brileza.android.myteam.assetsmanagement.datatypes.utils;

import java.util.List;

/**
 * Value class to define a launcher icon.
 */
public class LauncherIcon {
    /**
     * The Icon title.
     */
    public final String title;
    /**
     * The Icon image ID.
     */
    public final int imgId;
    /**
     * The Icon texts.
     */
    public final List<String> text;
    /**
     * The Icon values.
     */
    public final List<String> value;
    /**
     * The Icon option.
     */
    public final String option;

    /**
     * Constructor.
     *
     * @param aTitle  The Icon title.
     * @param aImgId  The Icon image ID.
     * @param aText   The Icon texts.
     * @param aValue  The Icon values.
     * @param aOption The Icon option.
     */
    public LauncherIcon(String aTitle, int aImgId, List<String> aText, List<String> aValue, String aOption) {
        title = aTitle;
        imgId = aImgId;
        text = aText;
        value = aValue;
        option = aOption;
    }
}
