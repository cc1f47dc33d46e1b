/*
 * Pairs a text label with an integer position, and searches a list of labels for one inside a
 * half-open position range.
 */
package com.github.mikephil.charting.components;

import java.util.List;

public class XScatterLabel {
    private String label;
    private int position;

    public XScatterLabel(String val, int pos) {
        this.label = val;
        this.position = pos;
    }

    public String getLabel() {
        return this.label;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    /**
     * Returns the index of the first label at or past posStart, or -1 if that label lies at or
     * beyond posEnd or no label qualifies. With positions 2, 5, 9, the range 4 to 8 gives 1 and
     * the range 6 to 8 gives -1.
     */
    public static int findFirstLabelInRange(List<XScatterLabel> list, long posStart, long posEnd) {
        if (list == null || list.size() == 0) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            XScatterLabel l = list.get(i);
            long pos = l.getPosition();
            if (pos < posStart) {
                continue;
            } else {
                if (pos >= posEnd) {
                    return -1;
                }
                return i;
            }
        }
        return -1;
    }
}
