// Stand-in for the host platform: an entry grid and its selected rows.
package kd.bos.form.control;

public class EntryGrid extends Control {

    private int[] selectRows;

    public int[] getSelectRows() {
        return selectRows;
    }

    public void setSelectRows(int... selectRows) {
        this.selectRows = selectRows;
    }
}
