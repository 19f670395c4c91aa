/*
 * A list of strings whose indexOf and contains ignore letter case, so contains("abc") is true when
 * "ABC" is stored. A null argument matches only a null entry.
 */
package pt.brileza.android.myteam.assetsmanagement.utils;

import java.util.ArrayList;

public class CustomArrayList extends ArrayList<String> {

    @Override
    public int indexOf(Object o) {
        // An argument that is not a String throws ClassCastException here.
        String target = (String) o;
        if (target == null) {
            for (int i = 0; i < size(); i++)
                if (get(i)==null)
                    return i;
        } else {
            for (int i = 0; i < size(); i++)
                if (target.equalsIgnoreCase(get(i)))
                    return i;
        }
        return -1;
    }

    @Override
    public boolean contains(Object o) {
        return indexOf(o) >= 0;
    }
}
