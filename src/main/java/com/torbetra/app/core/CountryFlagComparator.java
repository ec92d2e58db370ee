/*
 * Orders country entries by their country number string: "@" sorts before every other value, "#"
 * after every other value, and the rest in natural String order.
 */
package com.torbetra.app.core;

import com.torbetra.app.common.bean.CountryFlagBean;

import java.util.Comparator;

public class CountryFlagComparator implements Comparator<CountryFlagBean> {

    @Override
    public int compare(CountryFlagBean o1, CountryFlagBean o2) {

        // Equality is tested first, so two "@" or two "#" values compare as 0. Example: ("@","B")
        // gives -1, ("B","#") gives -1, ("#","B") gives 1.
        if (o1.getCountryNum().equals(o2.getCountryNum())) {
            return 0;
        } else if (o1.getCountryNum().equals("@") || o2.getCountryNum().equals("#")) {
            return -1;
        } else if (o1.getCountryNum().equals("#") || o2.getCountryNum().equals("@")) {
            return 1;
        } else {
            return o1.getCountryNum().compareTo(o2.getCountryNum());
        }
    }

}
