package pt.brileza.android.myteam.assetsmanagement.db;

import java.util.ArrayList;

/**
 * Class responsible for bearing the list of scripts related to database
 * patches. It's a singleton.
 */
public class Patches {

    private static Patches patches = new Patches();

    /**
     * The scripts of the first patch (index 0).
     */
    String[] initialScript = {"alter table POS_CONFIGURATIONS add column BACKUP_DOMAIN text default '' ",
            "alter table POS_CONFIGURATIONS add column LOGIN_URL text default '' ",
            "alter table POS_CONFIGURATIONS add column ENTITY_NAME text default '' ",
            "alter table POS_OPERATORS add column OP_EMAIL text default '' ",
            "alter table POS_OPERATORS add column OP_PHONE text default '' ",
            "alter table POS_OPERATORS add column OP_MOBILE_PHONE text default '' ",
            "create table POS_PHOTOS(POS_PHOTOS_ID integer primary key autoincrement, NAME text default '', " +
                    "EXTENSION text default '', DATE text default CURRENT_TIMESTAMP, SUBJECT text default '', " +
                    "ID_EQUIPMENT integer default 0, NOTES text default '', TAG text default '', " +
                    "INVENTORY_ID integer default 0, SYNC_OK integer default 1)",
            "create table POS_PHOTOS_TAG(POS_PHOTOS_TAG_ID integer primary key autoincrement, " +
                    "SALESUP_ID integer default 0," +
                    "CODE text default '', " +
                    "NAME text default '', " +
                    "NOTES text default '', SYNC_OK integer default 1) "};

    /**
     * The list of scripts, indexed by version.
     */
    private ArrayList<String[]> scripts = new ArrayList<String[]>();

    private Patches() {

        //Add initial scripts.
        scripts.add(0, initialScript);
    }

    public static Patches getInstance() {
        return patches;
    }

    /**
     * Gets the array of scripts according to the database version.
     *
     * @param version The database version.
     * @return The requested array of scripts or null of the version doesn't exist.
     */
    public String[] getScripts(int version) {

        String[] result = null;

        if (version < scripts.size()) {
            result = scripts.get(version);
        }
        return result;
    }
}
