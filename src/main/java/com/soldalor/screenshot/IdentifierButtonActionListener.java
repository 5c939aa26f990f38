/*
 * Handles clicks on the screenshot toolbar. Each click marks one IdentifierButton as selected,
 * stores its identifier as the command in the shared ScreenshotContext, and then opens the
 * secondary panel, undoes, saves, cancels or copies, depending on that identifier. For drawing
 * tools, the secondary panel is placed under the clicked button and its colour and thickness
 * controls are synced from that button's SecondaryMenuStyle. Saving and copying both render the
 * last snapshot, plus shapes and text, cropped to the selection. Cancel puts false and OK puts
 * true on CommandHandler.queue.
 */
package com.soldalor.screenshot;

import com.sun.jna.Platform;
import com.soldalor.core.vo.SecondaryMenuStyle;
import com.soldalor.handler.CommandHandler;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class IdentifierButtonActionListener extends MouseAdapter implements ActionListener
{
    private ScreenshotContext screenshotContext;
    /**
     * The button that is currently selected, null before the first click; buildSecondaryToolPanel
     * reads it, so it is set before that method runs.
     */
    private IdentifierButton selected;

    public IdentifierButtonActionListener(ScreenshotContext screenshotContext)
    {
        this.screenshotContext = screenshotContext;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Runs before the command changes, while the context still holds the previous command.
        screenshotContext.handleSelectedWordsAction();

        IdentifierButton button = (IdentifierButton) e.getSource();
        int identifier = button.getIdentifier();
        // Only a different button is deselected, so clicking the selected button again leaves it
        // selected.
        if(selected != null && selected.getIdentifier() != identifier)
        {
            selected.setSelected(false);
        }
        selected = button;
        button.setSelected(true);
        screenshotContext.setCommand(identifier);
        screenshotContext.setSelectedAction(null);
        screenshotContext.getToolsPanel().setSelectedButton(button);

        SecondaryMenuStyle secondaryMenuStyle = button.getSecondaryMenuStyle();
        switch (identifier)
        {
            case IdentifierConstance.BRUSH:
            case IdentifierConstance.ARROW:
            case IdentifierConstance.OVEL:
            case IdentifierConstance.RECT:
            {
                // The triangle tip sits 10 px right of the button's left edge, at the bottom of
                // the tools panel. For example, a panel at (200, 500) and a button at x 60 give
                // (270, 500 + MAIN_TOOLS_PANEL_HEIGHT).
                Point p = button.getLocation();
                Point toolsPanelLocation = screenshotContext.getToolsPanel().getLocation();
                int y = toolsPanelLocation.y + ScreenshotConstants.MAIN_TOOLS_PANEL_HEIGHT;
                int x = toolsPanelLocation.x + p.x + 10;
                // While a drawing tool is active, the selection area can no longer be dragged.
                screenshotContext.setCouldDragSelectArea(false);
                screenshotContext.setTriangleTop(new Point(x, y));
                // Sync comes first, then the layout switch, then display, so the panel appears
                // already showing this tool's choices.
                buildSecondaryToolPanel(secondaryMenuStyle);
                screenshotContext.getSecondaryToolPanel().transformToInitStyle();
                screenshotContext.getSecondaryToolPanel().setVisible(true);
                screenshotContext.getContentPanel().updateUI();
                break;
            }

            case IdentifierConstance.MOSAIC:
            {
                Point p = button.getLocation();
                Point toolsPanelLocation = screenshotContext.getToolsPanel().getLocation();
                int y = toolsPanelLocation.y + ScreenshotConstants.MAIN_TOOLS_PANEL_HEIGHT;
                int x = toolsPanelLocation.x + p.x + 10;
                screenshotContext.setCouldDragSelectArea(false);
                screenshotContext.setTriangleTop(new Point(x, y));
                buildSecondaryToolPanel(secondaryMenuStyle);
                screenshotContext.getSecondaryToolPanel().transformToMosaicStyle();
                screenshotContext.getSecondaryToolPanel().setVisible(true);
                screenshotContext.getContentPanel().updateUI();
                // Mosaic has no colour: buildSecondaryToolPanel left the colour buttons alone for
                // mosaic, and the command colour is set to NONE here.
                screenshotContext.setColor(IdentifierConstance.NONE);
                break;
            }

            case IdentifierConstance.WORDS:
            {
                Point p = button.getLocation();
                Point toolsPanelLocation = screenshotContext.getToolsPanel().getLocation();
                int y = toolsPanelLocation.y + ScreenshotConstants.MAIN_TOOLS_PANEL_HEIGHT;
                // The text tool puts its triangle 7 px in, not 10.
                int x = toolsPanelLocation.x + p.x + 7;
                screenshotContext.setCouldDragSelectArea(false);
                screenshotContext.setTriangleTop(new Point(x, y));
                buildSecondaryToolPanel(secondaryMenuStyle);
                screenshotContext.getSecondaryToolPanel().transformToWordStyle();
                screenshotContext.getSecondaryToolPanel().setVisible(true);
                screenshotContext.getContentPanel().updateUI();
                break;
            }

            case IdentifierConstance.REVOKE:
            {
                screenshotContext.getSecondaryToolPanel().setVisible(false);
                screenshotContext.revoke();
                screenshotContext.getContentPanel().updateUI();
                break;
            }

            case IdentifierConstance.SAVE:
            {
                screenshotContext.getSecondaryToolPanel().setVisible(false);
                try
                {
                    // Any failure while saving is only printed; the screenshot stays in whatever
                    // state savePic left it.
                    savePic();
                } catch (Exception e1)
                {
                    e1.printStackTrace();
                }
                break;
            }
            case IdentifierConstance.CANCEL:
            {
                // False is offered before the context is destroyed, telling the queue's reader the
                // capture was dropped.
                CommandHandler.queue.offer(false);
                screenshotContext.getSecondaryToolPanel().setVisible(false);
                clean();
                screenshotContext.setDragFlag(false);
                break;
            }

            case IdentifierConstance.OK:
            {
                screenshotContext.getSecondaryToolPanel().setVisible(false);
                // The image is copied and the context destroyed before true is offered, so the
                // clipboard is filled by the time the queue's reader sees the result.
                pastePic();
                screenshotContext.setDragFlag(false);
                CommandHandler.queue.offer(true);
                break;
            }

            // Any other identifier gets the same handling as the shape tools.
            default:
            {
                Point p = button.getLocation();
                Point toolsPanelLocation = screenshotContext.getToolsPanel().getLocation();
                int y = toolsPanelLocation.y + ScreenshotConstants.MAIN_TOOLS_PANEL_HEIGHT;
                int x = toolsPanelLocation.x + p.x + 10;
                screenshotContext.setCouldDragSelectArea(false);
                screenshotContext.setTriangleTop(new Point(x, y));
                buildSecondaryToolPanel(secondaryMenuStyle);
                screenshotContext.getSecondaryToolPanel().transformToInitStyle();
                screenshotContext.getSecondaryToolPanel().setVisible(true);
                screenshotContext.getContentPanel().updateUI();
            }
        }
    }

    /**
     * Precondition: selected is not null. Each IdentifierButton in the secondary panel is compared
     * with the style's colour first, then its thickness. Colours (14–19) and thicknesses (11–13)
     * never overlap, so a button can match at most one. For example, RECT with style RED/MEDIUM
     * selects RED and MEDIUM, sets both in the context, and deselects the rest. The combo box is
     * touched only for the text tool.
     */
    public void buildSecondaryToolPanel(SecondaryMenuStyle secondaryMenuStyle)
    {
        Component[] components = screenshotContext.getSecondaryToolPanel().getComponents();
        for (int i =0 ;i <  components.length; i++)
        {
            Component component = components[i];
            if(component instanceof IdentifierButton)
            {
                IdentifierButton secondaryButton = (IdentifierButton)component;
                int secondaryIdentifier = secondaryButton.getIdentifier();
                if(secondaryIdentifier == secondaryMenuStyle.getColor())
                {
                    // For mosaic, the matching colour button is neither selected nor deselected,
                    // and no colour is set here.
                    if(selected.getIdentifier() != IdentifierConstance.MOSAIC)
                    {
                        secondaryButton.setSelected(true);
                        screenshotContext.setColor(secondaryIdentifier);
                    }
                }
                else
                    if(secondaryIdentifier == secondaryMenuStyle.getThickness())
                    {
                        // The text tool takes its size from the combo box below, so the thickness
                        // buttons are not selected for it.
                        if(selected.getIdentifier() != IdentifierConstance.WORDS)
                        {
                            secondaryButton.setSelected(true);
                            screenshotContext.setThickness(secondaryIdentifier);
                        }
                    }
                    else
                    {
                        secondaryButton.setSelected(false);
                    }
            }else
                if(component instanceof IdentifierComboBox)
                {
                    if(selected.getIdentifier() == IdentifierConstance.WORDS)
                    {
                        IdentifierComboBox identifierComboBox = (IdentifierComboBox)component;
                        identifierComboBox.customUI();
                        // The stored thickness is turned back into its label. If no label maps to
                        // it, getKey returns an empty string.
                        identifierComboBox.setSelectedItem(identifierComboBox.getKey(secondaryMenuStyle.getThickness()));
                    }
                }
        }
    }

    /**
     * Non-Windows systems go to saveMacPic. On Windows, the system look and feel is set for the
     * dialog, and Metal is set back on cancel, on a write error and after the dialog ends. Only
     * the path past the dialog calls clean(); cancel and a failed write keep the screenshot open.
     */
    public void savePic() throws  Exception
    {
        boolean isWindows = Platform.isWindows();
        if(!isWindows) {
            saveMacPic();
            return;
        }
        screenshotContext.setBusy(true);

        // The image is rendered before the dialog opens, so it shows the screen as it was when the
        // button was clicked.
        BufferedImage image = clipArea();

        if(isWindows) {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        }

        //创建FileChooser对象
        JFileChooser jfc=new JFileChooser(screenshotContext.getFilePath());
        jfc.setDialogTitle("保存");

        //设置保存文件类型
        jfc.removeChoosableFileFilter(jfc.getAcceptAllFileFilter());
        jfc.addChoosableFileFilter(new FileNameExtensionFilter("PNG  (*.png)","png"));

        //弹出保存文件对话框
        int retVal  =  jfc.showSaveDialog(screenshotContext.getScreenshotFrame());
        // Cancelling returns without clean(), so the user can keep editing or save again.
        if(retVal == JFileChooser.CANCEL_OPTION)
        {
            if(isWindows) {
                UIManager.setLookAndFeel(MetalLookAndFeel.class.getName());
            }
            return;
        }
        if(retVal==JFileChooser.APPROVE_OPTION)
        {//用户是否点击的保存
            File f = jfc.getSelectedFile();//选中的文件
            // Remembers the folder so the next save dialog opens there.
            screenshotContext.setFilePath(jfc.getCurrentDirectory().getAbsolutePath());
            FileNameExtensionFilter ff = (FileNameExtensionFilter)jfc.getFileFilter();//过滤器
            String[] extendList = ff.getExtensions();//可接受的文件扩展名

            String extendName = null;
            int i=0;
            // Checks whether the name already ends with an accepted extension. "shot.png" matches
            // "png" and is kept as is. "shot" leaves i at the array length, so ".png" is appended,
            // giving "shot.png". The check has no dot, so "shotpng" also counts as a match and is
            // kept unchanged.
            for(;i<extendList.length;i++){
                if(f.getName().endsWith(extendList[i])){
                    extendName = extendList[i];
                    break;
                }
            }

            if(i==extendList.length){
                extendName = extendList[0];
                f = new File(f.getAbsolutePath() + "." + extendName);
            }
            try
            {
                ImageIO.write(image, extendName, f);
            } catch (IOException e)
            {
                e.printStackTrace();
                // The user is told, and, as on cancel, the screenshot stays open to be saved again.
                JOptionPane.showMessageDialog(screenshotContext.getScreenshotFrame(), "保存失败：" + e.getMessage(), "保存", JOptionPane.ERROR_MESSAGE);
                if(isWindows) {
                    UIManager.setLookAndFeel(MetalLookAndFeel.class.getName());
                }
                return;
            }
        }
        //完成保存
        if(isWindows) {
            UIManager.setLookAndFeel(MetalLookAndFeel.class.getName());
        }
        // Reached after an approved save, and also for any dialog result other than cancel or
        // approve.
        clean();
    }

    /**
     * Sets the Aqua look on the frame, renders the image, and then calls ScreenShot.clear() before
     * the save dialog. The dialog has no parent, and nothing here calls clean() or restores the
     * look and feel.
     */
    public void saveMacPic() throws  Exception
    {
        MacUIManager.AquaUI(screenshotContext.getScreenshotFrame());

        BufferedImage image = clipArea();

        // clipArea has already run, so the image is taken before this clear call.
        ScreenShot.clear();

        //创建FileChooser对象
        JFileChooser jfc=new JFileChooser(screenshotContext.getFilePath());

        //设置保存文件类型
        jfc.removeChoosableFileFilter(jfc.getAcceptAllFileFilter());
        jfc.addChoosableFileFilter(new FileNameExtensionFilter("PNG  (*.png)","png"));

        //弹出保存文件对话框
        int retVal  =  jfc.showSaveDialog(null);
        if(retVal==JFileChooser.APPROVE_OPTION){//用户是否点击的保存
            File f = jfc.getSelectedFile();//选中的文件
            screenshotContext.setFilePath(jfc.getCurrentDirectory().getAbsolutePath());
            FileNameExtensionFilter ff = (FileNameExtensionFilter)jfc.getFileFilter();//过滤器
            String[] extendList = ff.getExtensions();//可接受的文件扩展名

            String extendName = null;
            int i=0;
            for(;i<extendList.length;i++){
                if(f.getName().endsWith(extendList[i])){
                    extendName = extendList[i];
                    break;
                }
            }

            if(i==extendList.length){
                extendName = extendList[0];
                f = new File(f.getAbsolutePath() + "." + extendName);
            }
            try
            {
                ImageIO.write(image, extendName, f);
            } catch (IOException e)
            {
                e.printStackTrace();
                // The capture screen is already closed here, so the user is at least told.
                JOptionPane.showMessageDialog(null, "保存失败：" + e.getMessage(), "保存", JOptionPane.ERROR_MESSAGE);
            }
        }
        //完成保存
        jfc.removeAll();
        jfc.cancelSelection();
    }

    public void clean()
    {
        screenshotContext.destroy();
    }

    /**
     * The crop rectangle is the first action's drawStart to drawEnd; end must lie right of and
     * below start, or the BufferedImage constructor rejects the size. Shapes and text are painted
     * onto the image returned by copyImage in screen coordinates, and then only the rectangle is
     * copied out. For start (100, 50) and end (400, 250), a 300×200 RGB image receives source
     * (100, 50)–(400, 250) at scale 1:1.
     */
    private BufferedImage clipArea()
    {
        Action firstAction = screenshotContext.getFirstAction();
        screenshotContext.getContentPanel().updateUI();
        Point start = firstAction.getDrawStart();
        Point end = firstAction.getDrawEnd();

        BufferedImage shotArea = new BufferedImage(end.x - start.x, end.y - start.y, BufferedImage.TYPE_INT_RGB);
        Graphics g = shotArea.getGraphics();
        BufferedImage lastImage = screenshotContext.getLastSnapshot().getImage();

        ContentPanel panel = screenshotContext.getContentPanel();
        BufferedImage lastImageCopy = DrawUtils.copyImage(lastImage);
        Graphics lg = lastImageCopy.getGraphics();
        // Shapes are painted first, and text after them, so text ends up on top.
        panel.paintShap(lg);

        drawWord(lg);
        lg.dispose();
        g.drawImage(lastImageCopy, 0, 0, end.x - start.x, end.y - start.y,
                                        start.x, start.y, end.x, end.y, null);

        g.dispose();
        return shotArea;
    }

    /**
     * For each visible WORDS action, the text area's wrapped lines are drawn again as plain
     * strings, in its font and in the colour RuleHandler maps from the action's colour id. The
     * cast assumes every WORDS action is a WordsAction.
     */
    public void drawWord(Graphics g)
    {
        List<Action> actions = screenshotContext.getActions();
        for (Action action : actions)
        {
            int command = action.getCommand();
            if(command == IdentifierConstance.WORDS && action.isVisible())
            {
                WordsAction wordsAction = (WordsAction) action;
                SelfResizeTextArea textArea = wordsAction.getTextArea();

                g.setColor(RuleHandler.getCurrentColor(wordsAction.getColor()));
                g.setFont(textArea.getFont());

                FontMetrics fm = textArea.getFontMetrics(textArea.getFont());
                int standardHeight = fm.getHeight();

                int lines = RXTextUtilities.getWrappedLines(textArea);
                int startOffset = 0;
                int width = textArea.getWidth();
                int height = textArea.getHeight();
                int textAreaY = textArea.getY();
                for(int i=0;i<lines;i++)
                {
                    // Line i (counting from 0) has its baseline at (i + 1) × font height. With a
                    // height of 20 and an area 50 high, lines are drawn at 20 and 40; 60 exceeds
                    // 50, so the loop stops there and lines that do not fit are dropped.
                    int y = (i + 1) * standardHeight;
                    if(y > height)
                    {
                        break;
                    }
                    Point point = new Point(width, y);
                    // The model offset at the area's right edge on this line's baseline marks the
                    // last character of the line.
                    int offset = textArea.viewToModel(point);
                    try
                    {
                        // The length includes the character at offset itself. If getText throws,
                        // that line is skipped but startOffset still advances.
                        String text = textArea.getText(startOffset, offset - startOffset + 1);
                        g.drawString(text,textArea.getX(), textAreaY + y);
                    } catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                    startOffset = offset + 1;
                }
            }
        }

    }

    /**
     * Puts the cropped image on the system clipboard as an image, then destroys the context.
     */
    public void pastePic()
    {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageSelection(clipArea()),null);
        clean();
    }

    /**
     * A clipboard wrapper offering only DataFlavor.imageFlavor. A request for any other flavor
     * throws UnsupportedFlavorException.
     */
    public class ImageSelection implements Transferable
    {
        private Image image;
        public ImageSelection(Image image)
        {
            this.image = image;
        }
        @Override
        public DataFlavor[] getTransferDataFlavors()
        {
            return new DataFlavor[]{DataFlavor.imageFlavor};
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor)
        {
            return DataFlavor.imageFlavor.equals(flavor);
        }

        @Override
        public Object getTransferData(DataFlavor flavor)
                throws UnsupportedFlavorException, IOException
        {
            if(!DataFlavor.imageFlavor.equals(flavor))
                throw new UnsupportedFlavorException(flavor);
            return image;
        }
    }
}
