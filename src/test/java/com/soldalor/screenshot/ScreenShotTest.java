/*
 * Runs the capture screen for real under a display, moving the mouse with one shared Robot. shot()
 * sends the shot command on a background thread, since its reply comes only after the capture
 * ends, then waits for the capture window. The tests then drag an area, click toolbar buttons
 * found by identifier, and read the reply and the clipboard through the server. Other tests start
 * ScreenShot directly, add an entry to its window list, or launch it in a separate JVM. Each mouse
 * step waits for the event queue to go idle so that the next check sees its effect.
 */
package com.soldalor.screenshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soldalor.server.TestServer;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.image.BaseMultiResolutionImage;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The capture screen driven by java.awt.Robot under a display, through the server's shot and clipboard commands,
 * or started directly where no answer to a shot is awaited.
 * The area is always dragged from (200, 200) to (600, 500), so the toolbar sits at (179, 505).
 */
class ScreenShotTest {

    private static Robot robot;

    /**
     * Asks TestServer for its port before any test runs, and creates the Robot that every helper
     * uses.
     */
    @BeforeAll
    static void startServer() throws AWTException {
        TestServer.port();
        robot = new Robot();
    }

    @Test
    void okCopiesTheChosenAreaWithWhatWasDrawn() throws Exception {
        CompletableFuture<TestServer.Reply> reply = shot();
        // The area is 400 by 300; the rectangle dragged next runs from (250, 250) to (350, 320),
        // which is (50, 50) to (150, 120) inside the copied image.
        drag(200, 200, 600, 500);
        click(IdentifierConstance.RECT);
        drag(250, 250, 350, 320);
        click(IdentifierConstance.OK);

        JSONObject answer = reply.get(30, TimeUnit.SECONDS).json();
        assertEquals(0, answer.getIntValue("code"));
        assertEquals("成功", answer.getString("msg"));
        BufferedImage copied = clipboardImage();
        // (50, 85) lies on the rectangle's left edge halfway down, so it must have the RGB of the
        // RED color.
        assertEquals(RuleHandler.getCurrentColor(IdentifierConstance.RED).getRGB(), copied.getRGB(50, 85));
        // (100, 85) is inside the outline, and it must differ from the edge pixel.
        assertNotEquals(copied.getRGB(50, 85), copied.getRGB(100, 85));
    }

    @Test
    void undoRemovesTheLastDrawing() throws Exception {
        CompletableFuture<TestServer.Reply> reply = shot();
        drag(200, 200, 600, 500);
        click(IdentifierConstance.RECT);
        drag(250, 250, 350, 320);
        IdentifierButton revoke = button(IdentifierConstance.REVOKE);
        // Undo is enabled once a drawing exists; after one undo nothing is left to undo, so it
        // turns disabled.
        assertTrue(revoke.isEnabled());
        click(IdentifierConstance.REVOKE);
        assertFalse(revoke.isEnabled());
        click(IdentifierConstance.OK);

        assertEquals(0, reply.get(30, TimeUnit.SECONDS).json().getIntValue("code"));
        BufferedImage copied = clipboardImage();
        // Once the drawing is undone, the edge pixel and the inside pixel must be equal again.
        assertEquals(copied.getRGB(100, 85), copied.getRGB(50, 85));
    }

    @Test
    void cancelAnswersAndASecondShotIsBusy() throws Exception {
        CompletableFuture<TestServer.Reply> reply = shot();
        // While a capture is open, a second shot command answers straight away with 2001 instead
        // of opening another screen.
        assertEquals(2001, TestServer.command("{\"command\":\"shot\"}").json().getIntValue("code"));
        drag(200, 200, 600, 500);
        click(IdentifierConstance.CANCEL);

        JSONObject answer = reply.get(30, TimeUnit.SECONDS).json();
        // Cancel answers code 1 with the cancel message, and the shooting flag is cleared
        // afterwards.
        assertEquals(1, answer.getIntValue("code"));
        assertEquals("取消截图", answer.getString("msg"));
        assertFalse(ScreenShot.isIsShoting());
    }

    @Test
    void clipboardListsCopiedFiles(@TempDir Path dir) throws Exception {
        // "abc" is 3 bytes, the length checked later.
        File text = Files.writeString(dir.resolve("notes.txt"), "abc").toFile();
        // Five zero bytes with an upper-case PNG extension; the entry still reports the format as
        // png in lower case.
        File image = Files.write(dir.resolve("Shot.PNG"), new byte[5]).toFile();
        // This transferable offers both a file list and an image, so the server has to choose
        // which one to report.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.javaFileListFlavor, DataFlavor.imageFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return List.of(getTransferDataFlavors()).contains(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                // an image of a kind that is not read leaves the file entries as they are
                return DataFlavor.imageFlavor.equals(flavor)
                        ? new BaseMultiResolutionImage(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB)) : List.of(text, image);
            }
        }, null);

        // The two files come back in list order: type 1 for the text file with its path and
        // length, type 2 for the image file with its format.
        JSONArray data = TestServer.command("{\"command\":\"clipboard\"}").json().getJSONArray("data");
        assertEquals(2, data.size());
        assertEquals(1, data.getJSONObject(0).getIntValue("type"));
        assertEquals(text.getPath(), data.getJSONObject(0).getString("path"));
        assertEquals(3, data.getJSONObject(0).getLongValue("length"));
        assertEquals(2, data.getJSONObject(1).getIntValue("type"));
        assertEquals("png", data.getJSONObject(1).getString("format"));
    }

    @Test
    void clickPicksOnlyAWindowUnderThePointer() throws Exception {
        // Started directly, with no server reply awaited; the finally block clears the screen
        // itself.
        ScreenShot.getInstance().start();
        awaitCaptureScreen();
        // a window as Windows or macOS would list it
        ScreenShot.winLayer.put(0, new Rectangle(100, 100, 200, 150));
        try {
            // A click outside the one registered window selects nothing.
            clickAt(700, 600);
            assertFalse(frame().getContext().isSelectArea());
            // A click inside picks that window: its corner at x + width, y + height, 100 + 200 and
            // 100 + 150, becomes the end of the first action, (300, 250).
            clickAt(150, 150);
            assertTrue(frame().getContext().isSelectArea());
            assertEquals(new Point(300, 250), frame().getContext().getFirstAction().getDrawEnd());
        } finally {
            // Clearing on the event thread closes the capture screen so that the next test starts
            // without one.
            SwingUtilities.invokeAndWait(ScreenShot::clear);
        }
    }

    @Test
    void saveThatCannotWriteTellsTheUser(@TempDir Path dir) throws Exception {
        ScreenShot.getInstance().start();
        awaitCaptureScreen();
        drag(200, 200, 600, 500);
        click(IdentifierConstance.SAVE);

        JFileChooser chooser = showing(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            // The file sits in a folder that does not exist, so writing fails; approveSelection
            // acts as if the user confirmed.
            chooser.setSelectedFile(dir.resolve("missing").resolve("shot.png").toFile());
            chooser.approveSelection();
        });
        JOptionPane message = showing(JOptionPane.class);
        // The failure must be reported in an error dialog, which is then closed by setting its
        // value to OK.
        assertEquals(JOptionPane.ERROR_MESSAGE, message.getMessageType());
        SwingUtilities.invokeAndWait(() -> message.setValue(JOptionPane.OK_OPTION));
    }

    @Test
    void screenShotMainClosesOnCancel(@TempDir Path home) throws Exception {
        // A separate JVM runs ScreenShot's main through TestServer.java with the temporary folder,
        // and its output goes to out.txt.
        Process process = TestServer.java(home, ScreenShot.class).redirectOutput(home.resolve("out.txt").toFile()).start();
        try {
            // the magnifier's white text follows the mouse once the capture screen is up
            int[] step = {0};
            waitUntil(() -> {
                // The step alternates the pointer between x 300 and 301, so every poll moves the
                // mouse and the magnifier repaints.
                robot.mouseMove(300 + step[0]++ % 2, 300);
                BufferedImage text = robot.createScreenCapture(new Rectangle(310, 430, 120, 40));
                for (int x = 0; x < text.getWidth(); x++) {
                    for (int y = 0; y < text.getHeight(); y++) {
                        Color c = new Color(text.getRGB(x, y));
                        // A pixel with red, green and blue all above 200 in the box (310, 430,
                        // 120, 40) counts as the magnifier's white text.
                        if (c.getRed() > 200 && c.getGreen() > 200 && c.getBlue() > 200) {
                            return true;
                        }
                    }
                }
                return false;
            });
            drag(200, 200, 600, 500);
            // Clicks a fixed offset from the toolbar's origin at (179, 505), as given in the class
            // comment.
            clickAt(179 + 347 + 7, 505 + 13 + 7);
            // The process must exit by itself within 30 seconds; destroyForcibly in finally keeps
            // it from outliving the test.
            assertTrue(process.waitFor(30, TimeUnit.SECONDS), "the capture screen stayed open");
        } finally {
            process.destroyForcibly();
        }
    }

    private static CompletableFuture<TestServer.Reply> shot() {
        // Run off the test thread, because the shot reply only arrives after the capture ends, and
        // the test has to drive the screen meanwhile.
        CompletableFuture<TestServer.Reply> reply = CompletableFuture.supplyAsync(() -> TestServer.command("{\"command\":\"shot\"}"));
        awaitCaptureScreen();
        return reply;
    }

    private static void awaitCaptureScreen() {
        // frame() is null until ScreenShot.frames has an entry, so the null check comes before
        // isShowing.
        waitUntil(() -> frame() != null && frame().isShowing());
        robot.waitForIdle();
    }

    private static ScreenshotFrame frame() {
        // Copies the open frames into a list and takes the first; null when no capture screen is
        // open.
        List<ScreenshotFrame> frames = new ArrayList<>(ScreenShot.frames.values());
        return frames.isEmpty() ? null : frames.get(0);
    }

    private static BufferedImage clipboardImage() throws Exception {
        JSONObject entry = TestServer.command("{\"command\":\"clipboard\"}").json().getJSONArray("data").getJSONObject(0);
        // The first clipboard entry must be an image (type 3) of 400 by 300, that is 600 - 200 by
        // 500 - 200 from the dragged area.
        assertEquals(3, entry.getIntValue("type"));
        assertEquals(400, entry.getIntValue("width"));
        assertEquals(300, entry.getIntValue("height"));
        // The MIME decoder also accepts base64 text that is broken into lines.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(entry.getString("base64"))));
        assertEquals(400, image.getWidth());
        assertEquals(300, image.getHeight());
        return image;
    }

    private static IdentifierButton button(int identifier) {
        for (Component component : frame().getContext().getToolsPanel().getComponents()) {
            if (component instanceof IdentifierButton && ((IdentifierButton) component).getIdentifier() == identifier) {
                return (IdentifierButton) component;
            }
        }
        // fail always throws; its generic return type lets it stand where a button is expected.
        return fail("no button " + identifier);
    }

    private static void click(int identifier) {
        IdentifierButton button = button(identifier);
        Point p = button.getLocationOnScreen();
        // Clicks the button's center in screen coordinates, so the click lands wherever the
        // toolbar was placed.
        clickAt(p.x + button.getWidth() / 2, p.y + button.getHeight() / 2);
    }

    private static void clickAt(int x, int y) {
        robot.mouseMove(x, y);
        robot.waitForIdle();
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(150);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    private static void drag(int x1, int y1, int x2, int y2) {
        robot.mouseMove(x1, y1);
        robot.waitForIdle();
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Ten moves, each a tenth further along; 200 to 600 visits 240, 280 and so on up to 600,
        // and multiplying before dividing makes the last point land exactly on x2.
        for (int i = 1; i <= 10; i++) {
            robot.mouseMove(x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
            robot.delay(30);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    private static void waitUntil(BooleanSupplier condition) {
        // 300 polls 100 ms apart, about 30 seconds, before the test fails.
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            robot.delay(100);
        }
        fail("the screen did not come up as awaited");
    }

    /** The first component of this type in a showing window, once there is one. */
    private static <T extends Component> T showing(Class<T> type) {
        List<T> found = new ArrayList<>();
        // Every showing window is searched on each poll, and the wait ends at the first poll that
        // finds a match.
        waitUntil(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    find(window, type, found);
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static <T extends Component> void find(Component component, Class<T> type, List<T> found) {
        // A matching component is taken and not searched further; any other container is searched
        // depth-first through its children.
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        } else if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                find(child, type, found);
            }
        }
    }
}
