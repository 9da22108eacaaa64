/* Stand-in for the host program's ExceptionDialog: a dialog that shows an exception. */
package mimosa.scheduler.ui;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * A dialog showing an exception.
 */
@SuppressWarnings("serial")
public class ExceptionDialog extends JDialog {

	/**
	 * Creates a modal dialog.
	 */
	public ExceptionDialog() {
		super((Frame) null, true);
	}

	/**
	 * Shows the message of the exception.
	 * 
	 * @param exception
	 *            the exception
	 */
	public void setException(Exception exception) {
		getContentPane().add(new JLabel(exception.getMessage()));
	}
}
