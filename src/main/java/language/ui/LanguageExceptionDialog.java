package language.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import language.LanguageException;

import mimosa.scheduler.Entity;
import mimosa.scheduler.ui.ExceptionDialog;

/**
 * Exception display dialog that highlights the offending line for language exceptions
 */
public class LanguageExceptionDialog extends ExceptionDialog implements ActionListener {

  //////////////
  // constants //
  //////////////

  /** Maximum number of characters for the exception message **/
  private final static int MAX_CHARACTERS = 200;

  //////////
  // data //
  //////////

  /** We display cancel and can display messages */
  private JButton cancelButton;

  /** The program */
  private String program;

  /** The line number */
  private int lineNumber;

  /** The entity */
  private Entity entity;
  
  //////////////////////
  // public interface //
  //////////////////////

  /**
   * Constructor just sets the exception to display.
   */
  public LanguageExceptionDialog(LanguageException exception) {
	  setException(exception);
  }
  
  /**
   * Set the exception
   */
  public void setException(Exception ex) {
	  LanguageException exception = (LanguageException) ex;
	  
	  program = exception.getProgram();
	  lineNumber = exception.getLineNumber();
	  entity = exception.getEntity();
	  
	  setTitle("Error in " + entity.getBehaviour()); //$NON-NLS-1$
	  Container content = getContentPane();
	  content.setLayout(new BoxLayout(content,BoxLayout.Y_AXIS));
	  JTextArea message = new JTextArea();
	  message.setBorder(BorderFactory.createTitledBorder(Messages.getString("LanguageExceptionDialog.1"))); //$NON-NLS-1$
	  String mess = exception.getMessage();
	  if (mess != null && mess.length() > MAX_CHARACTERS) {
		  message.setText(mess.substring(0, MAX_CHARACTERS));		      
	  } else {
		  message.setText(mess);
	  } 
		
	  message.setLineWrap(true);
	  message.setWrapStyleWord(true);
	  message.setAlignmentX(Component.CENTER_ALIGNMENT);
	  content.add(message);
	  JTextArea programArea = new JTextArea();
	  programArea.setBorder(BorderFactory.createTitledBorder(Messages.getString("LanguageExceptionDialog.2"))); //$NON-NLS-1$
	  programArea.setText(program);
	  programArea.setEditable(false);
	  if (lineNumber != -1) {
		  int position = findLinePosition(program, lineNumber - 1, 0);
		  programArea.setSelectionStart(position);
		  programArea.setSelectionEnd(findLinePosition(program, 1, position + 1));
		  programArea.setSelectedTextColor(Color.RED);
	  }
	  programArea.setAlignmentX(Component.CENTER_ALIGNMENT);
	  content.add(programArea);
	  JPanel pane = new JPanel();
	  pane.setLayout(new BoxLayout(pane,BoxLayout.X_AXIS));
	  pane.add(cancelButton = new JButton(Messages.getString("LanguageExceptionDialog.4"))); //$NON-NLS-1$
	  cancelButton.addActionListener(this);
	  pane.setAlignmentX(Component.CENTER_ALIGNMENT);
	  content.add(pane);
  }
  
  private int findLinePosition(String program, int lineNumber, int startingFrom) {
	  int position = startingFrom;
	  //Each line of a program ends with \n, whatever the operating system
	  String lineEnd = "\n"; //$NON-NLS-1$
	  for (int i = 0; i < lineNumber; i++) {
		  position = program.indexOf(lineEnd, position + 1);
	  }
	  return position < 0 ? program.length() : position;
  }

  /**
   * Callback for cancel.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == cancelButton) {
      setVisible(false);
    }
  }
  
  ////////////////////////
  // class method(s)    //
  ////////////////////////

  /**
   * Display a pre-built LanguageExceptionDialog
   */
  public static void showNewDialog(LanguageExceptionDialog newDialog) {
    newDialog.pack();
    newDialog.setVisible(true);
    newDialog.dispose();
  }

}
