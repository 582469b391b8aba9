/*
 * Accumulates strings from batches, keeping only the last 100 items of each batch; the combined
 * list has no cap, so repeated calls keep growing it.
 */
package com.tellalin.bmap.ui.entries;

import java.util.ArrayList;
import java.util.List;

public class LimitedStringList {
    final List<String> entries = new ArrayList<>();

    public String getEntry(int position) {
        // Any out-of-range position, including every position on an empty list, yields an empty
        // string instead of throwing.
        if (position < 0 || position > entries.size() - 1) return "";
        return entries.get(position);
    }

    public int getNumberOfEntries() {
        return entries.size();
    }

    public void addEntries(List<String> list) {
        final List<String> trimmedList = trimToLimit(list, 100);
        entries.addAll(trimmedList);
    }

    private List<String> trimToLimit(List<String> list, int maxLogSize) {
        // For example, a 150-item list keeps items 50 to 149.
        return list.size() <= maxLogSize ? list : list.subList(list.size() - 100, list.size());
    }
}
