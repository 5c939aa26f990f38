/*
 * A combo box whose string labels each map to an integer identifier, so callers convert in both
 * directions: label to value with getValue and value to label with getKey. customUI applies the
 * custom look and shows the selection in a centred field that cannot be typed in.
 */
package com.soldalor.screenshot;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class IdentifierComboBox extends JComboBox {

    private Map<String,Integer> itemMap = new HashMap<String,Integer>();

    public void addItem(String key, Integer value)
    {
        super.addItem(key);
        // Adding a duplicate label puts it in the list twice, while the map keeps only the last
        // value for it.
        itemMap.put(key,value);
        // Lets screenshot shortcuts work while the combo box has focus; registered once, not once per item.
        this.removeKeyListener(ScreenShot.keyAdapter);
        this.addKeyListener(ScreenShot.keyAdapter);
    }

    public int getValue(String key)
    {
        // An unknown key makes get return null, and unboxing that null throws a
        // NullPointerException.
        return itemMap.get(key);
    }

    public String getKey(int value)
    {
        // A linear scan over the map. If two labels share a value, which one is returned depends
        // on HashMap order; with no match, it returns an empty string.
        Iterator<String> iterator = itemMap.keySet().iterator();
        while (iterator.hasNext())
        {
            String key = iterator.next();
            int val = itemMap.get(key);
            if(value == val)
            {
                return key;
            }
        }
        return "";
    }

    public void customUI()
    {
        this.setUI(new CustomComboBoxUI());
        this.setRenderer(new CustomCellRenderer());
        Component comp = this.getEditor().getEditorComponent();
        if (comp instanceof JTextField) {
            JTextField field = (JTextField)comp;
            field.setEditable(false);
            field.setHorizontalAlignment(JTextField.CENTER);
            field.setBackground(Color.WHITE);
            // An editable combo box shows its editor field; that field was made read-only above,
            // so the label shows centred but can't be typed over.
            this.setEditable(true);
        }
    }
}
