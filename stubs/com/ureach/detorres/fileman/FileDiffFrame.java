/*
 * Stand-in for the outside diff viewer com.ureach.detorres.fileman (not available).
 * Reads both files of the pair at once (the caller may delete them right after),
 * computes the line diff with java-diff-utils and shows it side by side.
 * Its panel holds, as direct children, one name field for each file and the diff table.
 */
package com.ureach.detorres.fileman;

import com.github.difflib.text.DiffRow;
import com.github.difflib.text.DiffRowGenerator;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class FileDiffFrame {

	private final JPanel m_panel = new JPanel(new GridBagLayout());
	private final List<DiffRow> m_rows;

	public FileDiffFrame(FilePair pair) {
		try {
			m_rows = DiffRowGenerator.create().lineNormalizer(line -> line).build().generateDiffRows(
					Files.readAllLines(Paths.get(pair.getFile1())),
					Files.readAllLines(Paths.get(pair.getFile2())));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		JTable table = new JTable(new AbstractTableModel() {
			public int getRowCount() { return m_rows.size(); }
			public int getColumnCount() { return 2; }
			public String getColumnName(int c) { return c == 0 ? pair.getFile1() : pair.getFile2(); }
			public Object getValueAt(int r, int c) {
				return c == 0 ? m_rows.get(r).getOldLine() : m_rows.get(r).getNewLine();
			}
		});
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object v, boolean sel, boolean foc, int r, int c) {
				super.getTableCellRendererComponent(t, v, sel, foc, r, c);
				DiffRow.Tag tag = m_rows.get(r).getTag();
				setBackground(tag == DiffRow.Tag.EQUAL ? Color.WHITE : tag == DiffRow.Tag.CHANGE ? Color.YELLOW
						: tag == DiffRow.Tag.INSERT ? Color.GREEN : Color.PINK);
				return this;
			}
		});
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		m_panel.add(new JTextField(pair.getFile1()), gbc);
		m_panel.add(new JTextField(pair.getFile2()), gbc);
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.weighty = 1;
		m_panel.add(new JScrollPane(table), gbc);
	}

	public JPanel getPanel() {
		return m_panel;
	}
}
