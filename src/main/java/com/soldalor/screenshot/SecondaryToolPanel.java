/*
 * Builds the dark secondary toolbar that sits 46 px below the tools panel. It holds three
 * thickness buttons, six colour buttons and a thickness combo box, all placed by absolute bounds.
 * A single listener instance of each kind is shared by all the buttons of that kind. The three
 * transform methods set the panel width for each tool style and choose which children show: the
 * initial style shows every button, the mosaic style only the thickness buttons, and the word
 * style the colour buttons plus the combo box. move only moves the panel, keeping its size. The
 * panel starts hidden.
 */
package com.soldalor.screenshot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class SecondaryToolPanel extends JPanel {
	private ScreenshotContext screenshotContext;
	
	private Color backgroudColor = new Color(85, 85, 85);
	/**
	 * A single empty border instance is shared by every button and the combo box, so they draw no
	 * frame.
	 */
	private Border emptyBorder = BorderFactory.createEmptyBorder();
	
	/**
	 * These are null until the constructor builds them, so they must exist before createItems
	 * registers them on the children.
	 */
	private SecondButtonThicknessActionListener thicknessActionListener = null;
	private SecondButtonColourActionListener colourActionListener = null;

	private SecondComboBoxSelectActionListener comboBoxSelectActionListener = null;
	
	public SecondaryToolPanel(ScreenshotContext screenshotContext, Point position) {
		this.screenshotContext = screenshotContext;
		
		setBackground(backgroudColor);
		// With no layout manager, only the setBounds calls in createItems and addSelectComboBox
		// place the children.
		setLayout(null);
		
		// These must be built before createItems runs, since the add methods attach these fields
		// to each button and to the combo box.
		thicknessActionListener = new SecondButtonThicknessActionListener(screenshotContext);
		colourActionListener = new SecondButtonColourActionListener(screenshotContext);
		
		comboBoxSelectActionListener = new SecondComboBoxSelectActionListener(screenshotContext);
		
		// 设置位置及大小,第一个参数为横坐标，第二个参数为纵坐标，第三个参数为长，第四个参数为宽
		setBounds(position.x, position.y + 46, ScreenshotConstants.SECONDARY_TOOL_PANEL_STYLE0_WIDTH, ScreenshotConstants.SECONDARY_TOOL_PANEL_HEIGHT);
		createItems();
		
		// The panel stays hidden until other code makes it visible; the selection listeners set it
		// visible after each choice.
		setVisible(false);
	}
	
	/**
	 * 移动自身位置
	 */
	public void move() {
		// Keeps the same 46 px offset that the constructor and the transform methods use, and
		// keeps the current width, so the panel follows the tools panel in any style.
		Point toolsPanelLocation = screenshotContext.getToolsPanel().getLocation();
		setLocation(toolsPanelLocation.x, toolsPanelLocation.y + 46);
	}
	
	/**
	 * 第一次初始化二级菜单按钮的样式
	 */
	public void transformToInitStyle() {
		Point toolsPanelLocation = screenshotContext.getToolsPanel().getLocation();
		setBounds(toolsPanelLocation.x, toolsPanelLocation.y + 46, ScreenshotConstants.SECONDARY_TOOL_PANEL_STYLE0_WIDTH, ScreenshotConstants.SECONDARY_TOOL_PANEL_HEIGHT);
		// Every IdentifierButton is shown, whatever its id, and the combo box is hidden, so this
		// style offers thickness and colour through buttons.
		Component[] components = screenshotContext.getSecondaryToolPanel().getComponents();
		for (int i = 0; i < components.length; i++) {
			Component component = components[i];
			if (component instanceof IdentifierButton) {
				component.setVisible(true);
			} else if (component instanceof JComboBox) {
				component.setVisible(false);
			}
		}
	}
	
	/**
	 * 变换成马赛克形状的样式
	 */
	public void transformToMosaicStyle() {
		Point toolsPanelLocation = screenshotContext.getToolsPanel().getLocation();
		// Uses the STYLE2 width: only the three thickness buttons stay visible, at x 15 to 86.
		setBounds(toolsPanelLocation.x, toolsPanelLocation.y + 46, ScreenshotConstants.SECONDARY_TOOL_PANEL_STYLE2_WIDTH, ScreenshotConstants.SECONDARY_TOOL_PANEL_HEIGHT);
		Component[] components = screenshotContext.getSecondaryToolPanel().getComponents();
		for (int i = 0; i < components.length; i++) {
			Component component = components[i];
			if (component instanceof IdentifierButton) {
				IdentifierButton secondaryButton = (IdentifierButton)component;
				switch (secondaryButton.getIdentifier()) {
				case IdentifierConstance.SMALL:
				case IdentifierConstance.MEDIUM:
				case IdentifierConstance.LARGE:
					secondaryButton.setVisible(true);
					break;
				case IdentifierConstance.RED:
				case IdentifierConstance.YELLOW:
				case IdentifierConstance.BLUE:
				case IdentifierConstance.GREEN:
				case IdentifierConstance.GREY:
				case IdentifierConstance.WHITE:
					secondaryButton.setVisible(false);
					break;
				}
			} else if (component instanceof JComboBox) {
				component.setVisible(false);
			}
		}
	}
	
	/**
	 * 变换成文字形状的样式
	 */
	public void transformToWordStyle() {
		Point toolsPanelLocation = screenshotContext.getToolsPanel().getLocation();
		// Uses the STYLE1 width. The combo box at x 21 to 91 covers the area of the thickness
		// buttons (x 15 to 86), so they are hidden while the combo box stands in for them.
		setBounds(toolsPanelLocation.x, toolsPanelLocation.y + 46, ScreenshotConstants.SECONDARY_TOOL_PANEL_STYLE1_WIDTH, ScreenshotConstants.SECONDARY_TOOL_PANEL_HEIGHT);
		Component[] components = screenshotContext.getSecondaryToolPanel().getComponents();
		for (int i = 0; i < components.length; i++) {
			Component component = components[i];
			if (component instanceof IdentifierButton) {
				IdentifierButton secondaryButton = (IdentifierButton)component;
				switch (secondaryButton.getIdentifier()) {
				case IdentifierConstance.SMALL:
				case IdentifierConstance.MEDIUM:
				case IdentifierConstance.LARGE:
					secondaryButton.setVisible(false);
					break;
				case IdentifierConstance.RED:
				case IdentifierConstance.YELLOW:
				case IdentifierConstance.BLUE:
				case IdentifierConstance.GREEN:
				case IdentifierConstance.GREY:
				case IdentifierConstance.WHITE:
					secondaryButton.setVisible(true);
					break;
				}
			} else if (component instanceof JComboBox) {
				component.setVisible(true);
			}
		}
	}
	
    /**
     * The thickness buttons are 20, 8 and 14 px square at y 10, 16 and 13, so each is centred on y
     * = 20. For example, medium spans 16 + 8/2 = 20. The 16 px colour buttons at y 12 share that
     * centre, stepping 21 px from x 106 to 190, then white at 210.
     */
    public void createItems() {
    	// 1.创建一些按钮放进工具条里  
		IdentifierButton small = new IdentifierButton(IconResource.smallIcon, IdentifierConstance.SMALL);  
		small.setBounds(15, 10, 20, 20);
		small.setSelectedIcon(IconResource.smallSelectIcon);
		small.setRolloverIcon(IconResource.smallSelectIcon);
		addThicknessButton(small);

		IdentifierButton medium = new IdentifierButton(IconResource.mediumIcon, IdentifierConstance.MEDIUM);  
		medium.setBounds(44, 16, 8, 8);
		medium.setSelectedIcon(IconResource.mediumSelectIcon);
		medium.setRolloverIcon(IconResource.mediumSelectIcon);
		addThicknessButton(medium);
		
		IdentifierButton large = new IdentifierButton(IconResource.largeIcon, IdentifierConstance.LARGE);  
		large.setBounds(72, 13, 14, 14);
		large.setSelectedIcon(IconResource.largeSelectIcon);
		large.setRolloverIcon(IconResource.largeSelectIcon);
		addThicknessButton(large);

		IdentifierButton red = new IdentifierButton(IconResource.redIcon, IdentifierConstance.RED);
		red.setBounds(106, 12, 16, 16);
		red.setSelectedIcon(IconResource.redSelectIcon);
		red.setRolloverIcon(IconResource.redSelectIcon);
		addColorButton(red);

		IdentifierButton yellow = new IdentifierButton(IconResource.yellowIcon, IdentifierConstance.YELLOW);
		yellow.setBounds(127, 12, 16, 16);
		yellow.setSelectedIcon(IconResource.yellowSelectIcon);
		yellow.setRolloverIcon(IconResource.yellowSelectIcon);
		addColorButton(yellow);

		IdentifierButton blue = new IdentifierButton(IconResource.blueIcon, IdentifierConstance.BLUE);
		blue.setSelectedIcon(IconResource.blueSelectIcon);
		blue.setRolloverIcon(IconResource.blueSelectIcon);
		blue.setBounds(148, 12, 16, 16);
		addColorButton(blue);

		IdentifierButton green = new IdentifierButton(IconResource.greenIcon, IdentifierConstance.GREEN);
		green.setSelectedIcon(IconResource.greenSelectIcon);
		green.setRolloverIcon(IconResource.greenSelectIcon);
		green.setBounds(169, 12, 16, 16);
		addColorButton(green);

		IdentifierButton grey = new IdentifierButton(IconResource.greyIcon, IdentifierConstance.GREY);
		grey.setSelectedIcon(IconResource.greySelectIcon);
		grey.setRolloverIcon(IconResource.greySelectIcon);
		grey.setBounds(190, 12, 16, 16);
		addColorButton(grey);

		IdentifierButton white = new IdentifierButton(IconResource.whiteIcon, IdentifierConstance.WHITE);
		white.setSelectedIcon(IconResource.whiteSelectIcon);
		white.setRolloverIcon(IconResource.whiteSelectIcon);
		white.setBounds(210, 12, 16, 16);
		addColorButton(white);
		
    	addSelectComboBox();
    }
    
	/**
	 * No border and no filled content area, so only the icon is drawn; the selected and rollover
	 * icons set in createItems show the choice.
	 */
	public void addThicknessButton(IdentifierButton button) {
		button.setBorder(emptyBorder);
		button.addActionListener(thicknessActionListener);
		button.addMouseListener(thicknessActionListener);
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		add(button);
	}

	/**
	 * Same styling as the thickness buttons, but wired to the shared colour listener.
	 */
	public void addColorButton(IdentifierButton button) {
		button.setBorder(emptyBorder);
		button.addActionListener(colourActionListener);
		button.addMouseListener(colourActionListener);
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		add(button);
	}
	
	public void addSelectComboBox() {
		// The box is placed over the thickness-button area, because the word style shows it in
		// their place.
		IdentifierComboBox cmb = new IdentifierComboBox();
		cmb.setBounds(21, 9, 70, 22);
		cmb.setBorder(emptyBorder);
		cmb.setBackground(Color.white);
		// The labels map to the same ids as the thickness buttons.
		cmb.addItem("大", IdentifierConstance.LARGE);
		cmb.addItem("中", IdentifierConstance.MEDIUM);
		cmb.addItem("小", IdentifierConstance.SMALL);
		// The medium label is selected by default, so the box starts at the MEDIUM thickness id.
		cmb.setSelectedItem("中");
		cmb.customUI();
		// The listener is added after setSelectedItem, so choosing the default does not fire
		// SecondComboBoxSelectActionListener.
		cmb.addActionListener(comboBoxSelectActionListener);
		// The box stays hidden until transformToWordStyle shows it.
		cmb.setVisible(false);
		add(cmb);
	}
}
