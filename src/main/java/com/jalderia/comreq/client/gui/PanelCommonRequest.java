/*
 * Edits one common-request record together with the list of parent specs it belongs to, using the
 * remote spec manager reached through COMRService. The constructor builds the form and loads the
 * priority list. Then either initSpecRev starts a new record from the session user and fac, or
 * setSpecIDRev loads a stored record and its parents. setData copies the record into the fields,
 * getData copies the fields back, and doSpecSysAction asks for a comment, submits, and refreshes
 * the main spec panel. The parent table has a trailing blank row and "+"/"-" button columns that
 * attach or detach this spec. m_specrev must be set by initSpecRev or setSpecIDRev before setData,
 * getData or doSpecSysAction run, since each of them dereferences it.
 */
package com.jalderia.comreq.client.gui;

import com.jalderia.comreq.client.bl.COMRService;
import com.jalderia.comreq.serializables.SerCommonRequest;
import com.jalderia.comreq.serializables.SerializableSpecSystem;
import com.jalderia.specsys.client.gui.panelspecsystem.PanelSpecSystemMain;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanelCommonRequest extends JPanel implements IPanelSpecType
{
  private Logger logger = LoggerFactory.getLogger(PanelCommonRequest.class);

  // Felder aus DB
  JTextField m_tfSpecId = new JTextField(20);
  JTextField m_tfSpecRev = new JTextField(5);
  JTextField m_tfSpecName = new JTextField(50);
  JTextField m_tfSpecDecription = new JTextField(50);
  /**
   * Starts out as "FAB30", but setData overwrites it from the record as soon as one is loaded or
   * started.
   */
  JTextField m_tfSpecFac = new JTextField("FAB30", 6);
  JTextField m_tfSpectype = new JTextField(20);
  JTextField m_tfSpecRevState = new JTextField(20);
  JTextField m_tfSpecState = new JTextField(20);
  JTextField m_tfApprovalState = new JTextField(20);
  JTextField m_tfRequestorId = new JTextField(20);
  JTextField m_tfSubmUserId = new JTextField(20);
  JTextArea m_txtContent = new JTextArea(5, 50);

  /**
   * Its model is filled from the server in loadMainData; getData calls toString on the selected
   * item, so a priority must be selected before a submit.
   */
  JComboBox m_cbPrios = new JComboBox();
  JCheckBox m_chkReuseSpec = new JCheckBox();

  private TableParentLots m_tblParentSpecs = new TableParentLots();

  /**
   * Null until initSpecRev or setSpecIDRev runs.
   */
  private SerCommonRequest m_specrev; // aktuell zu bearbeitende specrev

  private COMRService m_service;

  /**
   * Asked to refresh its display for the spec id after each action in doSpecSysAction.
   */
  PanelSpecSystemMain m_ssmain;

  /**
   * The form and the parent table form the top strip and the content area fills the rest. Any
   * exception during building is only printed, so the panel can end up partly built. Priorities
   * are loaded last, once the combo box exists.
   */
  public PanelCommonRequest(COMRService service, PanelSpecSystemMain ssmain)
  {
    m_service = service;
    m_ssmain = ssmain;
    try
    {
      this.setLayout(new BorderLayout());
      JPanel p = new JPanel(new BorderLayout());
      p.add(new JScrollPane(new PanelSpecRevEdit()), BorderLayout.CENTER);
      p.add(new JScrollPane(jbInitParentPanel()), BorderLayout.EAST);

      this.add(p, BorderLayout.NORTH);
      this.add(new JScrollPane(m_txtContent), BorderLayout.CENTER);
      loadMainData();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * A new record has no spec id or revision, so setData leaves the id field editable and
   * doSpecSysAction later takes the submit path.
   */
  public void initSpecRev(String spectype)
  {
    m_specrev = new SerCommonRequest();

    m_specrev.setSpectype(spectype);
    m_specrev.setRequestor(m_service.getSessionUserId());
    m_specrev.setSubmittingUser(m_service.getSessionUserId());
    m_specrev.setFac(m_service.getSessionFac());

    setData();
  }

  /**
   * Order matters: the record is loaded first, then its parents by the record's own id and rev,
   * and only then are the fields filled.
   */
  public void setSpecIDRev(String specid, String specrev)
  {
    logger.info("setSpecIDRev(String, String) specid=" + specid + ", specrev=" + specrev);
    try
    {
      // If loading fails, the error is shown and passed on to the caller; the fields and parent list
      // below are not refilled.
      m_specrev = m_service.getSpecManager().getSpecRev(specid, specrev);
    }
    catch (Exception e)
    {
      logger.error("setSpecRev", e);
      JOptionPane.showMessageDialog(this, e.getMessage(), "Load spec", JOptionPane.PLAIN_MESSAGE);
      throw new RuntimeException(e.getMessage(), e);
    }

    loadParentData();
    setData();
  }

  /**
   * Copies every field back, including the read-only ones. Content is stored as bytes in the
   * platform default charset, the same charset setData uses to decode it.
   */
  private void getData()
  {
    m_specrev.setSpecId(m_tfSpecId.getText());
    m_specrev.setSpecName(m_tfSpecName.getText());
    m_specrev.setSpecRevDesc(m_tfSpecDecription.getText());
    m_specrev.setRequestor(m_tfRequestorId.getText());
    m_specrev.setSubmittingUser(m_tfSubmUserId.getText());
    m_specrev.setSpectype(m_tfSpectype.getText());

    m_specrev.setSpecRev(m_tfSpecRev.getText());
    m_specrev.setSpecRevPrio(m_cbPrios.getSelectedItem().toString());
    m_specrev.setFac(m_tfSpecFac.getText());

    m_specrev.setContent(m_txtContent.getText().getBytes());
  }

  /**
   * Null record values become empty strings. The id field is editable only while the record has no
   * spec id, or an empty one, so an id assigned by the server cannot be typed over.
   */
  private void setData()
  {
    m_tfSpecId.setText(m_specrev.getSpecId() != null ? m_specrev.getSpecId() : "");
    m_tfSpecId.setEditable(m_specrev != null && m_specrev.getSpecId() == null || m_specrev.getSpecId().length() == 0);
    m_tfSpecName.setText(m_specrev.getSpecName() != null ? m_specrev.getSpecName() : "");
    m_tfSpecDecription.setText(m_specrev.getSpecRevDesc() != null ? m_specrev.getSpecRevDesc() : "");
    m_tfRequestorId.setText(m_specrev.getRequestor() != null ? m_specrev.getRequestor() : "");
    m_tfSubmUserId.setText(m_specrev.getSubmittingUser() != null ? m_specrev.getSubmittingUser() : "");
    m_tfSpectype.setText(m_specrev.getSpectype() != null ? m_specrev.getSpectype() : "");
    m_tfSpecRev.setText(m_specrev.getSpecRev() != null ? m_specrev.getSpecRev() : "");
    m_tfSpectype.setText(m_specrev.getSpectype() != null ? m_specrev.getSpectype() : "");
    m_cbPrios.setSelectedItem(m_specrev.getSpecRevPrio() != null ? m_specrev.getSpecRevPrio() : "");

    m_tfApprovalState.setText(m_specrev.getApprovalstate() != null ? m_specrev.getApprovalstate() : "");
    m_tfSpecRevState.setText(m_specrev.getSpecRevState() != null ? m_specrev.getSpecRevState() : "");
    m_tfSpecState.setText(m_specrev.getSpecState() != null ? m_specrev.getSpecState() : "");
    m_tfSpecFac.setText(m_specrev.getFac() != null ? m_specrev.getFac() : "");

    // Decodes with the default charset, matching the encoding in getData.
    m_txtContent.setText(m_specrev.getContent() != null ? new String(m_specrev.getContent()) : "");

  }

  /**
   * A null result covers both a failed call, which has already shown its own error dialog, and a
   * null list returned by the server.
   */
  private void loadParentData()
  {
    Vector v = loadParents(m_specrev.getSpecId(), m_specrev.getSpecRev());
    if (v != null)
      m_tblParentSpecs.setParentLotList(v);
    else
      JOptionPane.showMessageDialog(this, "ParentSpecs not found.", "Error", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Returns null on any exception, after logging it and telling the user.
   */
  private Vector loadParents(String specid, String specrev)
  {
    try
    {
      return m_service.getSpecManager().getSpecParentSpecList(specid, specrev);
    }
    catch (Exception e)
    {
      logger.error("load", e);
      JOptionPane.showMessageDialog(this, "An error occured during load, ParentSpecs not loaded.", "Error",
          JOptionPane.ERROR_MESSAGE);
    }

    return null;
  }

  /**
   * If the server call fails, the combo box keeps its empty model and no priority can be chosen.
   */
  private void loadMainData()
  {

    try
    {
      DefaultComboBoxModel dcbm = new DefaultComboBoxModel(m_service.getSpecManager().getSpecPriorities());
      m_cbPrios.setModel(dcbm);
    }
    catch (Exception e)
    {
      logger.error("loadMainData", e);
      JOptionPane.showMessageDialog(this, "An error occured during load data.", "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Places the requestor and submitting-user fields in one row.
   */
  private JPanel getPanelReqSubmUser()
  {
    JPanel p = new JPanel();
    p.add(m_tfRequestorId);
    p.add(m_tfSubmUserId);
    return p;
  }

  /**
   * Holds the three state fields; PanelSpecRevEdit makes them read-only.
   */
  private class PanelStates extends JPanel
  {
    public PanelStates()
    {
      super(new FlowLayout(FlowLayout.LEFT, 0, 0));

      add(m_tfApprovalState);
      add(m_tfSpecRevState);
      add(m_tfSpecState);

    }
  }

  /**
   * Puts id, revision and fac in one row. Revision and fac are read-only because they come from
   * the server or the session, and only the id can be typed.
   */
  private class PanelSpecIdRev extends JPanel
  {

    public PanelSpecIdRev()
    {
      super(new BorderLayout());
      JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

      p.add(m_tfSpecId);
      p.add(m_tfSpecRev);
      p.add(m_tfSpecFac);
      m_tfSpecFac.setEditable(false);
      m_tfSpecRev.setEditable(false);

      this.add(p, BorderLayout.WEST);
    }
  }

  /**
   * These inner panels add the shared field instances. A Swing component has only one parent, so
   * building a panel a second time would move the fields out of the first.
   */
  private class PanelSpecRevEdit extends JPanel
  {

    public PanelSpecRevEdit()
    {
      super(new BorderLayout());

      JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

      PanelFormular pf = new PanelFormular(150);

      pf.addFormularRow(new JLabel("SpecId/Rev/Fac :"), new PanelSpecIdRev());
      pf.addFormularRow(new JLabel("Specname :"), m_tfSpecName);
      pf.addFormularRow(new JLabel("Spectype :"), m_tfSpectype);
      m_tfSpectype.setEditable(false);
      JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      p2.add(m_cbPrios);

      pf.addFormularRow(new JLabel("Priority for SpecRev:"), p2);

      pf.addFormularRow(new JLabel("Requestor/SubmittingUser :"), getPanelReqSubmUser());

      pf.addFormularRow(new JLabel("Description for SpecRev:"), m_tfSpecDecription);

      pf.addFormularRow(new JLabel("A-State/SrState/SpecState :"), new PanelStates());
      m_tfApprovalState.setEditable(false);
      m_tfSpecRevState.setEditable(false);
      m_tfSpecState.setEditable(false);

      p.add(pf, BorderLayout.CENTER);
      super.add(p, BorderLayout.CENTER);

    }
  }

  /**
   * Stacks rows vertically, each a left-aligned flow of label and component. Forcing the label
   * width lines up the right-hand components; with 150, every label's preferred width becomes 150
   * pixels and its height is kept.
   */
  public class PanelFormular extends JPanel
  {
    /**
     * Holds only the most recently added row.
     */
    private JPanel m_tmppanel = null;
    private int m_iWidthForLeftCol = 0;

    public PanelFormular(int iWidthForLeftCol)
    {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      m_iWidthForLeftCol = iWidthForLeftCol;
    }

    public void addFormularRow(JComponent cLeft, JComponent cRight)
    {
      m_tmppanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      m_tmppanel.add(cLeft);
      m_tmppanel.add(cRight);
      add(m_tmppanel);

      // A width of 0 or less keeps the label's natural size.
      if (m_iWidthForLeftCol > 0)
      {
        Dimension d = cLeft.getPreferredSize();
        d.width = m_iWidthForLeftCol;
        cLeft.setPreferredSize(d);
      }
    }
  }

  /**
   * Listeners passed in are ignored.
   */
  @Override
  public void addActionListener(ActionListener l)
  {

  }

  /**
   * Only logs the value; no control is enabled or disabled.
   */
  @Override
  public void setEnabledReadActions(boolean b)
  {
    logger.info("setEnabledReadActions b=" + b);
  }

  @Override
  public void setEnabledWriteActions(boolean b)
  {
    logger.info("setEnabledWriteActions b=" + b);
  }

  @Override
  public void setSpecApprovalStateName(String s)
  {
    logger.info("setSpecApprovalStateName s=" + s);
  }

  @Override
  public void setSpecRevStateName(String s)
  {
    logger.info("setSpecRevStateName s=" + s);
  }

  /**
   * specrev null means the record has not been submitted yet. Then the comment is asked for, the
   * fields are copied in, the record is submitted with the chosen approval state, and the
   * server-assigned id and rev are taken over. Otherwise only a comment is asked for and the main
   * panel is refreshed. The result is false only when the user cancels; errors are shown in a
   * dialog and still return true.
   */
  @Override
  public boolean doSpecSysAction(
    String actionname,
    String specid,
    String specrev,
    String spectype,
    int astateid,
    String astatename,
    int requestcomment)
  {

    logger.info("doSpecSysAction actionname=" + actionname);
    logger.debug("specid=" + specid + ", specrev =" + specrev + ", spectype=" + spectype + ", astateid=" + astateid
        + ", astatename=" + astatename + ", requestcomment=" + requestcomment);
    if (specrev == null) // first occasion
    {
      String comment = getComment(requestcomment, astatename);

      // do nothing if pressed cancel
      if (comment == null)
        return false;

      // getData does not touch the comment, so setting it first keeps it for the submit.
      m_specrev.setComment(comment);

      try
      {
        getData();
        SerializableSpecSystem spec = m_service.getSpecManager().submitRequest(m_specrev, astateid);
        // Copying the assigned id and rev back makes setData show them and lock the id field.
        m_specrev.setSpecId(spec.getSPECID());
        m_specrev.setSpecRev(spec.getSPECREV());
        m_ssmain.refreshSpecIdRev(spec.getSPECID(), false);
        setData();
      }
      catch (Exception e)
      {
        logger.error("doSpecSysAction", e);
        JOptionPane.showMessageDialog(this, e.getMessage(), "Submit spec", JOptionPane.PLAIN_MESSAGE);
      }
    }
    else
    // spec must be exists
    {

      String comment = getComment(requestcomment, astatename);

      // do nothing if pressed cancel
      if (comment == null)
        return false;

      try
      {

        m_ssmain.refreshSpecIdRev(specid, false);
      }
      catch (Exception e)
      {
        logger.error("doSpecSysAction", e);
        JOptionPane.showMessageDialog(this, e.getMessage(), "Set approvalstate", JOptionPane.PLAIN_MESSAGE);

      }
    }
    return true;
  }

  @Override
  public void setMaySubmit(boolean b)
  {
    logger.info("setMaySubmit b= " + b);
  }

  /**
   * Mode 1 shows an input box and returns the typed text, or null on cancel. Mode 2 asks yes/no
   * and returns null unless yes is chosen; OK_OPTION and YES_OPTION share the value 0. Any other
   * mode, for example 0, returns "" without a dialog, so the action goes ahead.
   */
  public String getComment(int iRequestComment, String astatename)
  {

    if (iRequestComment == 1)
    {
      return JOptionPane.showInputDialog(this, null, "Add comment for " + astatename,
          JOptionPane.INFORMATION_MESSAGE);
    }
    else if (iRequestComment == 2)
    {
      int answer = JOptionPane.showConfirmDialog(this, "Do you really want to set " + astatename + "?", astatename,
          JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

      if (answer != JOptionPane.OK_OPTION)
        return null;
    }

    return "";
  }

  /**
   * Read from the fields rather than the record, so unsaved edits are returned.
   */
  @Override
  public String getSpecId()
  {

    return m_tfSpecId.getText();
  }

  @Override
  public String getSpecRev()
  {
    return m_tfSpecRev.getText();
  }

  @Override
  public String getSpectype()
  {
    return m_tfSpectype.getText();
  }

  /**
   * Keeps the parent table small (150 by 60 pixels visible), with scrolling for longer lists.
   */
  private JPanel jbInitParentPanel()
  {
    JPanel p = new JPanel();
    p.setLayout(new BorderLayout());
    m_tblParentSpecs.setPreferredScrollableViewportSize(new Dimension(150, 60));
    p.add(new JScrollPane(m_tblParentSpecs), BorderLayout.CENTER);
    return p;
  }

  /**
   * Detaches the spec in the id and rev fields from the parent in the selected table row, then
   * reloads the list on success. Remote errors get a generic message; other errors show their own
   * message.
   */
  protected boolean removeChildSpecFromParent()
  {
    String specid = m_tfSpecId.getText();
    String specrev = m_tfSpecRev.getText();

    String parentspecid = m_tblParentSpecs.getSelectedSpecId();
    String parentspecrev = m_tblParentSpecs.getSelectedSpecRev();

    try
    {
      m_service.getSpecManager().removeChildSpecFromParent(specid, specrev, parentspecid, parentspecrev);
      loadParentData();
      return true;
    }
    catch (RemoteException e)
    {
      logger.error("detachSpecFromParent", e);
      JOptionPane.showMessageDialog(this, "An error occured during detaching subspec.", "Error",
          JOptionPane.ERROR_MESSAGE);
    }
    catch (Exception e)
    {
      logger.error("detachSpecFromParent", e);
      JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }

    return false;
  }

  /**
   * Same inputs as removal, but the parent list is not reloaded after a successful attach.
   */
  protected boolean addChildSpecToParent()
  {
    String specid = m_tfSpecId.getText();
    String specrev = m_tfSpecRev.getText();

    // The selected row may be the trailing blank row where the user typed a new parent id and rev.
    String parentspecid = m_tblParentSpecs.getSelectedSpecId();
    String parentspecrev = m_tblParentSpecs.getSelectedSpecRev();

    try
    {
      m_service.getSpecManager().addChildSpecToParent(specid, specrev, parentspecid, parentspecrev);
      return true;
    }
    catch (RemoteException e)
    {
      logger.error("attachSpecToParent", e);
      JOptionPane.showMessageDialog(this, "An error occured during attaching subspec.", "Error",
          JOptionPane.ERROR_MESSAGE);
    }
    catch (Exception e)
    {
      logger.error("attachSpecToParent", e);
      JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }

    return false;
  }

  /**
   * One button serves as both renderer and editor, and its label is the cell value's toString, so
   * "+" or "-".
   */
  protected static class ButtonSpecToParent extends AbstractCellEditor implements TableCellEditor, TableCellRenderer
  {
    JButton b = new JButton();
    /**
     * The value of the cell last rendered or edited, returned as the editor value.
     */
    Object value;

    public ButtonSpecToParent()
    {
      super();
    }

    public Object getCellEditorValue()
    {
      return value;
    }

    /**
     * Colours follow the table's selection state, so the button blends in with the selected row.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
      this.value = value;
      b.setText(value == null ? "" : value.toString());
      if (isSelected)
      {
        b.setForeground(table.getSelectionForeground());
        b.setBackground(table.getSelectionBackground());
      }
      else
      {
        b.setForeground(table.getForeground());
        b.setBackground(table.getBackground());
      }
      // The cast means this editor only works inside TableParentLots. The button reports clicks to
      // that table, registered once however often the cell is edited.
      if (!Arrays.asList(b.getActionListeners()).contains(table))
        b.addActionListener((TableParentLots) table);
      return b;
    }

    /**
     * Returning true lets a click select the cell, which actionPerformed needs in order to read
     * the clicked row and column.
     */
    public boolean shouldSelectCell(EventObject anEvent)
    {
      return true;
    }

    public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column)
    {

      this.value = value;
      b.setText(value == null ? "" : value.toString());
      if (isSelected)
      {
        b.setForeground(table.getSelectionForeground());
        b.setBackground(table.getSelectionBackground());
      }
      else
      {
        b.setForeground(table.getForeground());
        b.setBackground(table.getBackground());
      }
      // Rendering registers the table too, so the button is wired up even before it is first
      // edited.
      if (!Arrays.asList(b.getActionListeners()).contains(table))
        b.addActionListener((TableParentLots) table);
      return b;
    }
  }

  /**
   * Columns 0 and 1 hold the parent id and rev; column 2 attaches, column 3 detaches.
   */
  private static final String[] m_arrColumnNames =
    {"PSpecId", "PSpecRev", "+", "-"};
  /**
   * Multiplied by 4 in initColumnSizes, so 20 gives 80 pixels.
   */
  private static final int[] m_arrColumnSize =
    {20, 10, 10, 10};

  private class TableParentLots extends JTable implements ActionListener
  {

    public TableParentLots()
    {
      // Starts with an empty list, which still shows the one blank row.
      super(new TableModelParentLots(new Vector()));
      this.setCellSelectionEnabled(true);
      this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

      // Editors and renderers are found by class. This works because getColumnClass reports
      // AddAction for column 2 and RemoveAction for column 3 from the row-0 value, and row 0
      // always exists.
      this.setDefaultEditor(AddAction.class, new ButtonSpecToParent());
      this.setDefaultEditor(RemoveAction.class, new ButtonSpecToParent());
      this.setDefaultRenderer(AddAction.class, new ButtonSpecToParent());
      this.setDefaultRenderer(RemoveAction.class, new ButtonSpecToParent());
    }

    /**
     * Called by the cell button. It commits the edit, then looks at the clicked cell's value type
     * to choose attach or detach.
     */
    public void actionPerformed(ActionEvent e)
    {
      int row = this.getSelectedRow();
      int col = this.getSelectedColumn();
      this.getCellEditor(row, col).stopCellEditing();

      if (getModel().getValueAt(row, col) instanceof AddAction)
        addChildSpecToParent();
      else if (getModel().getValueAt(row, col) instanceof RemoveAction)
      {
        removeChildSpecFromParent();
      }
    }

    protected void setParentLotList(Vector v)
    {
      // Pending edits are committed into the old list before it is replaced, then the preferred
      // widths are applied again.
      this.stopCellEditing();
      ((TableModelParentLots) getModel()).setParentLots(v);
      initColumnSizes();
    }

    protected void initColumnSizes()
    {
      for (int i = 0; i < this.getColumnCount(); i++)
      {
        int w = m_arrColumnSize[i];
        this.getColumnModel().getColumn(i).setPreferredWidth(w * 4);
      }
    }

    /**
     * Editing is stopped first so a parent id still being typed is written to the model before it
     * is read; returns null when no row is selected.
     */
    protected String getSelectedSpecId()
    {
      this.stopCellEditing();
      int row = this.getSelectedRow();
      if (row >= 0)
        return (String) this.getValueAt(row, 0);
      return null;
    }

    protected String getSelectedSpecRev()
    {
      this.stopCellEditing();
      int row = this.getSelectedRow();
      if (row >= 0)
        return (String) this.getValueAt(row, 1);
      return null;
    }

    /**
     * Commits edits only in the selected rows of the selected column; with no column selected
     * nothing happens.
     */
    private void stopCellEditing()
    {
      int[] l_rows = this.getSelectedRows();
      int l_col = this.getSelectedColumn();
      for (int i = 0; i < l_rows.length && l_col != -1; i++)
      {
        if (this.isCellEditable(l_rows[i], l_col))
        {
          this.getCellEditor(l_rows[i], l_col).stopCellEditing();
        }
      }
    }

    /**
     * Uses the runtime class of the row-0 value, so the text columns get the class of the server's
     * values, or String in the blank row.
     */
    public Class getColumnClass(int columnIndex)
    {
      if (this.getValueAt(0, columnIndex) != null)
        return this.getValueAt(0, columnIndex).getClass();

      return Object.class;
    }

  }

  /**
   * v holds one Vector per parent, read by index, so a row needs at least as many elements as the
   * columns read from it (id at 0, rev at 1).
   */
  private class TableModelParentLots extends AbstractTableModel
  {
    Vector v;

    public TableModelParentLots(Vector v)
    {
      this.v = v;
    }

    public void setParentLots(Vector v)
    {
      this.v = v;
      fireTableDataChanged();
    }

    public String getColumnName(int column)
    {
      return m_arrColumnNames[column];
    }

    public int getColumnCount()
    {
      return m_arrColumnNames.length;
    }

    /**
     * One extra blank row for entering a new parent; 3 parents give 4 rows.
     */
    public int getRowCount()
    {
      return v.size() + 1;
    }

    public Object getValueAt(int row, int column)
    {
      // Button columns return fresh marker objects for every row, the blank row included.
      if (column == 2)
        return new AddAction();
      else
      if (column == 3)
      {
        return new RemoveAction();
      }
      else
      if (row < v.size() && v.get(row) instanceof Vector)
      {
        // Rows that are not Vectors, and the blank row, show "".
        return ((Vector) v.get(row)).get(column);
      }

      return "";
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
      // Writing into the blank row appends a new two-element row, so the row count grows and a
      // fresh blank row appears. Stopping a button edit in the blank row also passes through here
      // and appends an empty row.
      if (rowIndex >= v.size())
      {
        Vector v1 = new Vector();
        v1.add("");
        v1.add("");
        v.add(v1);
      }

      if (columnIndex == 0 || columnIndex == 1)
        ((Vector) v.get(rowIndex)).set(columnIndex, aValue);
    }

    /**
     * Every cell is editable, which is what lets the button columns receive clicks through the
     * editor.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      return true;
    }

  }

  /**
   * Marker value for the attach column; toString supplies the button label.
   */
  private class AddAction
  {
    public String toString()
    {
      return "+";
    }
  }

  /**
   * Marker value for the detach column, labelled "-".
   */
  private class RemoveAction
  {
    public String toString()
    {
      return "-";
    }
  }

}
