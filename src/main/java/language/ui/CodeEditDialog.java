/*
 * Shows a modal dialog holding a ScriptDynamicsEditor bound to a category's stored specification,
 * plus OK and Cancel buttons. showNewDialog packs and shows it, blocks until the dialog is hidden,
 * then disposes it and detaches the editor from its model. OK writes the edited code back through
 * the editor before hiding; Cancel hides without writing, so the edits are dropped.
 */
package language.ui;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import mimosa.ontology.Category;
import mimosa.util.DefaultStorage;

/**
 * Dialog for editing dynamics code
 */
public class CodeEditDialog extends JDialog implements ActionListener
{
  
  //////////
  // data //
  //////////

  /** We display state and interpreter */
  private ScriptDynamicsEditor codeEditPane;

  /** We display two buttons */
  private JButton okButton, cancelButton;

  //////////////////////
  // public interface //
  //////////////////////
  
  /**
   * Constructor just displays dynamics editor in a JDialog
   */
  public CodeEditDialog(Category category) {
    // No owner frame, and modal, so setVisible(true) in showNewDialog blocks until the dialog is
    // hidden.
    super((Frame)null,true);
    Container content = getContentPane();
    content.setLayout(new BoxLayout(content,BoxLayout.Y_AXIS));
    if (codeEditPane == null) {
      codeEditPane = new ScriptDynamicsEditor();
      codeEditPane.setModel(new DefaultStorage(category));
      content.add(codeEditPane);
      JPanel pane = new JPanel();
      pane.setLayout(new BoxLayout(pane,BoxLayout.X_AXIS));
      pane.add(okButton = new JButton(Messages.getString("CodeEditDialog.1"))); //$NON-NLS-1$
      pane.add(cancelButton = new JButton(Messages.getString("CodeEditDialog.2"))); //$NON-NLS-1$
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
      content.add(pane);
    }
  }
  
  /**
   * Callback for OK and cancel.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButton) {
      // The dialog stays open when validateAndStore reports failure; this editor's version always
      // reports success.
      if (codeEditPane.validateAndStore())
        setVisible(false);
    } else if (e.getSource() == cancelButton) {
      setVisible(false);
    }
  }
  
  ////////////////////////
  // class method(s)    //
  ////////////////////////

  /**
   * Display a pre-built CodeEditDialog
   */
  public static void showNewDialog(CodeEditDialog newDialog) {
    newDialog.pack();
    newDialog.setVisible(true);
    newDialog.dispose();
    // Clearing the model removes the editor from the specification's listeners, so the disposed
    // dialog no longer reacts to its changes.
    newDialog.codeEditPane.setModel(null);
  }

}
