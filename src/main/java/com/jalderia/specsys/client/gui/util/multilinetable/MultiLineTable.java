package com.jalderia.specsys.client.gui.util.multilinetable;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Table whose rows are as high as their highest cell, for cells drawn on several lines (see
 * MultiLineCellRenderer). When a model is set, each column gets the width of its longest text
 * line, at most MAX_COLUMN_WIDTH pixels, so longer lines wrap.
 */
public class MultiLineTable extends JTable {

	/** widest column in pixels made to fit the text */
	public static final int MAX_COLUMN_WIDTH = 400;

	/** the narrowest column in pixels */
	private static final int MIN_COLUMN_WIDTH = 15;

	/** space left and right of the text in pixels */
	private static final int TEXT_MARGIN = 6;

	public MultiLineTable() {
		super();
	}

	/**
	 * Columns are fitted when they are created from a new model.
	 */
	@Override
	public void createDefaultColumnsFromModel() {
		super.createDefaultColumnsFromModel();
		fitColumnWidths();
		updateRowHeights();
	}

	/**
	 * The widths are final only here, so the heights are checked again.
	 */
	@Override
	public void doLayout() {
		super.doLayout();
		updateRowHeights();
	}

	/**
	 * Gives each column the width of its longest text line, between MIN_COLUMN_WIDTH and
	 * MAX_COLUMN_WIDTH.
	 */
	protected void fitColumnWidths() {
		// JTable creates its first columns before it has a font.
		if (getFont() == null || getColumnCount() == 0)
			return;
		FontMetrics fm = getFontMetrics(getFont());
		for (int col = 0; col < getColumnCount(); col++) {
			int width = MIN_COLUMN_WIDTH;
			for (int row = 0; row < getRowCount(); row++) {
				Object value = getValueAt(row, col);
				if (value == null)
					continue;
				String[] lines = value.toString().split("\n");
				for (int i = 0; i < lines.length; i++)
					width = Math.max(width, fm.stringWidth(lines[i]) + TEXT_MARGIN);
			}
			TableColumn column = getColumnModel().getColumn(col);
			column.setPreferredWidth(Math.min(width, MAX_COLUMN_WIDTH));
			column.setWidth(column.getPreferredWidth());
		}
	}

	/**
	 * Sets each row to the preferred height of its highest rendered cell. Heights are only set
	 * when they differ, so the relayout that follows ends here.
	 */
	protected void updateRowHeights() {
		for (int row = 0; row < getRowCount(); row++) {
			int height = 1;
			for (int col = 0; col < getColumnCount(); col++) {
				Component c = prepareRenderer(getCellRenderer(row, col), row, col);
				height = Math.max(height, c.getPreferredSize().height);
			}
			if (getRowHeight(row) != height)
				setRowHeight(row, height);
		}
	}
}
