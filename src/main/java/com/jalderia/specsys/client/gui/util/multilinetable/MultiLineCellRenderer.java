package com.jalderia.specsys.client.gui.util.multilinetable;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the text of a cell on as many lines as it needs: line breaks in the text are kept and long
 * lines are wrapped at word boundaries to the width of the column. Its preferred height is the
 * height of the wrapped text, which MultiLineTable uses as the row height.
 */
public class MultiLineCellRenderer extends JTextArea implements TableCellRenderer {

	private static final Border m_noFocusBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

	public MultiLineCellRenderer() {
		setLineWrap(true);
		setWrapStyleWord(true);
		setOpaque(true);
		setEditable(false);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		setFont(table.getFont());
		Border focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
		setBorder((hasFocus && focusBorder != null) ? focusBorder : m_noFocusBorder);
		setText((value == null) ? "" : value.toString());
		// The width decides where the lines wrap, and so the preferred height.
		setSize(table.getColumnModel().getColumn(column).getWidth(), Short.MAX_VALUE);
		return this;
	}
}
