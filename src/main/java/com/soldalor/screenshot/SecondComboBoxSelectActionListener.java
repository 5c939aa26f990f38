/*
 * Handles a selection change in the thickness combo box, which the word style shows in place of
 * the thickness buttons. It turns the shown label into a thickness id, then stores it on the
 * selected first-level tool's style and in the context, just as the thickness buttons do. It
 * changes no button selection states.
 */
package com.soldalor.screenshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;

public class SecondComboBoxSelectActionListener extends MouseAdapter
		implements ActionListener {
	private ScreenshotContext screenshotContext;
	
	public SecondComboBoxSelectActionListener(ScreenshotContext screenshotContext) {
		this.screenshotContext = screenshotContext;
	}
	
	public void actionPerformed(ActionEvent e) {
		screenshotContext.handleSelectedWordsAction();
		
		// The cast holds because addSelectComboBox registers this listener only on the
		// IdentifierComboBox it creates.
		IdentifierComboBox jComboBox = (IdentifierComboBox)e.getSource();
		// The combo box maps the shown label to a thickness id (LARGE, MEDIUM or SMALL, as added in
		// addSelectComboBox).
		int identifier = jComboBox.getValue(jComboBox.getSelectedItem().toString());
		
		// 设置一级菜单，选中时模式记录
		IdentifierButton firstLevelButton = screenshotContext.getToolsPanel().getSelectedButton();
		if (firstLevelButton != null) {
			firstLevelButton.getSecondaryMenuStyle().setThickness(identifier);
		}
		
		screenshotContext.setThickness(identifier);
		screenshotContext.setSelectedAction(null);
		screenshotContext.getSecondaryToolPanel().setVisible(true);
		screenshotContext.getContentPanel().updateUI();
	}
}
