/*
 * Handles a click on one of the thickness buttons (SMALL, MEDIUM, LARGE) in the secondary tool
 * panel. It follows the same path as the colour listener: it deselects the other thickness buttons
 * and selects the clicked one. It then writes the thickness id to the selected first-level tool's
 * style and to the context, clears the selected action and repaints. Colour buttons keep their
 * selection.
 */
package com.soldalor.screenshot;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;

public class SecondButtonThicknessActionListener extends MouseAdapter
		implements ActionListener {
	private ScreenshotContext screenshotContext;
	
	public SecondButtonThicknessActionListener(ScreenshotContext screenshotContext) {
		this.screenshotContext = screenshotContext;
	}
	
	public void actionPerformed(ActionEvent e) {
		screenshotContext.handleSelectedWordsAction();
		
		// 自己点中的二级菜单按钮设置成选中效果，其它的二级菜单按钮设置成未选中
		IdentifierButton button = (IdentifierButton)e.getSource();
		int identifier = button.getIdentifier();
		Component[] components = screenshotContext.getSecondaryToolPanel().getComponents();
		for (int i = 0; i < components.length; i++) {
			Component component = components[i];
			if (component instanceof IdentifierButton) {
				IdentifierButton secondaryButton = (IdentifierButton)component;
				// Colour ids are not listed here, so the colour choice survives a change of
				// thickness.
				switch (secondaryButton.getIdentifier()) {
				case IdentifierConstance.SMALL:
				case IdentifierConstance.MEDIUM:
				case IdentifierConstance.LARGE:
					secondaryButton.setSelected(false);
					break;
				}
			}
		}
		
		// 设置一级菜单，选中时模式记录
		IdentifierButton firstLevelButton = screenshotContext.getToolsPanel().getSelectedButton();
		if (firstLevelButton != null) {
			firstLevelButton.getSecondaryMenuStyle().setThickness(identifier);
		}
		
		button.setSelected(true);
		
		screenshotContext.setThickness(identifier);
		screenshotContext.setSelectedAction(null);
		screenshotContext.getSecondaryToolPanel().setVisible(true);
		screenshotContext.getContentPanel().updateUI();
	}
}
