/*
 * Orders ad sources by ascending getIndex, so a lower index sorts first: indexes 1 and 3 give -1.
 * Null or equal sources compare as 0.
 */
package com.meizu.comm.core;

import java.util.Comparator;

public class PriorityComparator implements Comparator<AdSource> {
    @Override
    public int compare(AdSource ac1, AdSource ac2) {
        if (ac1 != null && ac2 != null && !ac1.equals(ac2)) {
            if (ac1.getIndex() == ac2.getIndex()) {
                return 0;
            } else {
                return ac1.getIndex() > ac2.getIndex() ? 1 : -1;
            }
        } else {
            return 0;
        }
    }
}
