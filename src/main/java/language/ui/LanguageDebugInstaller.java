/*
 * Adds two items to a debug menu: one prints the interpreter predefinitions, the other opens an
 * interpreter window.
 */
package language.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import language.InterpreterFactory;

import mimosa.DebugInstaller;

/**
 * <code>DebugInstaller</code> that adds the language debug items to the debug
 * menu
 */
public class LanguageDebugInstaller implements DebugInstaller {

	/**
	 * Static, so the window is created on first use and then reshown by every installer and menu,
	 * keeping its contents between openings.
	 */
	private static MimosaInterpreter interpreterWindow;
	
	/**
	 * Add item to the debug menu
	 */
	public void addDebugitems(JMenu menu) {
		JMenuItem item;
		menu.add(item=new JMenuItem(Messages.getString("LanguageDebugInstaller.1"))); //$NON-NLS-1$
		item.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					InterpreterFactory.printPredefinition();			
				}
			}
		);
		menu.add(item=new JMenuItem(Messages.getString("LanguageDebugInstaller.2"))); //$NON-NLS-1$
		item.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Created lazily; the window title uses the same message key as the menu item.
					if (interpreterWindow == null) {
						interpreterWindow = new MimosaInterpreter(Messages.getString("LanguageDebugInstaller.2")); //$NON-NLS-1$
					}
					interpreterWindow.setVisible(true);
				}		
			}
		);
	}

}
