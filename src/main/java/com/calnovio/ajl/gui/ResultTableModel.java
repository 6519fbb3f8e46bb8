/*
 * Presents a DB.Result as a Swing table whose cells are addressed by row index, then column index.
 * The result is held by reference, and the column names, row count and cells are read from it on
 * every call.
 */
package com.calnovio.ajl.gui;

import com.calnovio.ajl.DB;

import javax.swing.table.AbstractTableModel;

public class ResultTableModel  extends AbstractTableModel{
    
    DB.Result result;
    
    public ResultTableModel(DB.Result result) {
        this.result=result;
    }
    
    @Override
    public int getColumnCount() {
        return result.getColumnNames().length;
    }
    
    @Override
    public int getRowCount() {
        return result.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return result.get(rowIndex).get(columnIndex);
    }

    public  String getColumnName(int column) {
      return result.getColumnNames()[column];
    }

    public DB.Result getResult() {
        return result;
    } 
}
