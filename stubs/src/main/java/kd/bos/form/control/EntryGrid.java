// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.form.control;

public class EntryGrid {

    private int[] selectRows = new int[0];

    public int[] getSelectRows() {
        return selectRows;
    }

    /** A user selects these rows, counted from 0. */
    public void selectRows(int... rows) {
        selectRows = rows;
    }
}
