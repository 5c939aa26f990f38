/*
 * Reads the system clipboard into a JSON array of entries, and writes image data from such entries
 * back to PNG files. getClipboardContent lists each copied file as type 1, or as type 2 with a
 * format when its extension is a known image type. It then adds one type 3 entry holding the
 * clipboard image as MIME base64 PNG. test and base64String2Image decode that base64 and write it
 * to a new file, named by a random UUID, in a fixed directory. main has an empty body.
 */
package com.soldalor.screenshot;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import sun.awt.image.MultiResolutionCachedImage;
import sun.awt.image.ToolkitImage;

/**
 *      a application copy, this application paste.
 */
public class ClipboardUtil {

    public static void main(String[] args) throws Exception {
    }

    /**
     * Only entries whose type is 3 are written. The single try wraps the whole loop, so the first
     * entry that fails stops the rest.
     */
    public static void test() {
        JSONArray array = getClipboardContent();
        try {
            if (array == null || array.isEmpty()) return;

            int length = array.size();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                int type = object.getIntValue("type");
                if (type == 3) {
                    String base64String = object.getString("base64");
                    Base64.Decoder decoder = Base64.getMimeDecoder();
                    byte[] bytes = decoder.decode(base64String);
                    String filePath = "D:\\sdk\\" + UUID.randomUUID().toString() + ".png";
                    FileOutputStream out = new FileOutputStream(filePath);
                    out.write(bytes);
                    out.flush();
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the file-list flavor and the image flavor separately, so one result can hold file
     * entries followed by an image entry. Every exit returns the same array, so the result is
     * empty rather than null when nothing can be read.
     */
    public static JSONArray getClipboardContent() {
        JSONArray arr = new JSONArray();
        //获取系统剪贴板
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable transferable = clipboard.getContents(null);
        if (transferable != null) {
            if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                try {
                    List<File> list = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
                    if (list != null && !list.isEmpty()) {
                        for (File file : list) {
                            JSONObject element = new JSONObject();
                            String fileName = file.getName();
                            // The extension is the text after the last dot, lowercased: "Shot.JPG"
                            // gives "jpg" and type 2, while "notes" (no dot) and "data.txt" give
                            // type 1.
                            int index = fileName.lastIndexOf(".");
                            if (index != -1) {
                                String suffixName = fileName.substring(index + 1).toLowerCase();
                                if ("bmp".equals(suffixName) || "png".equals(suffixName) || "jpg".equals(suffixName)
                                        || "jpe".equals(suffixName) || "jpeg".equals(suffixName) || "dib".equals(suffixName)
                                        || "jfif".equals(suffixName) || "tif".equals(suffixName)
                                        || "tiff".equals(suffixName) || "ico".equals(suffixName)) {
                                    element.put("type", 2);
                                    element.put("format", suffixName);
                                } else {
                                    element.put("type", 1);
                                }
                            } else {
                                element.put("type", 1);
                            }
                            // Path and size are added for both file types; File.length reports 0
                            // for a file that no longer exists.
                            element.put("path", file.getPath());
                            element.put("length", file.length());
                            arr.add(element);
                        }
                    }
                } catch (UnsupportedFlavorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
                BufferedImage image = null;
                try {
                    Object obj = transferable.getTransferData(DataFlavor.imageFlavor);
                    if (obj == null) {
                        return arr;
                    }
                    if (obj instanceof BufferedImage) {
                        image = (BufferedImage) obj;
                    } else if (obj instanceof MultiResolutionCachedImage) {
                        // A multi-resolution image is rescaled to its own width and height to get
                        // a toolkit image whose buffered form can be read. When that yields null,
                        // no image entry is added.
                        MultiResolutionCachedImage cachedImage = (MultiResolutionCachedImage) obj;
                        ToolkitImage toolkitImage = (ToolkitImage) cachedImage.getScaledInstance(cachedImage.getWidth(null), cachedImage.getHeight(null), Image.SCALE_SMOOTH);
                        image = toolkitImage.getBufferedImage();
                        if (image == null) {
                            return arr;
                        }
                    } else {
                        // Other image types are not read; the file entries already added are kept.
                        return arr;
                    }
                    // Type 3 entries have an empty path and always give png as the format, because
                    // image2Base64 encodes PNG whatever the source image was.
                    JSONObject element = new JSONObject();
                    element.put("path", "");
                    element.put("type", 3);
                    element.put("format", "png");
                    element.put("width", image.getWidth());
                    element.put("height", image.getHeight());
                    element.put("base64", image2Base64(image));
                    arr.add(element);
                } catch (UnsupportedFlavorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return arr;
    }

    /**
     * Image to base64 String
     *
     * @param image
     * @return
     * @throws IOException
     */
    private static String image2Base64(BufferedImage image) throws IOException {
        // Encodes the image as PNG into memory, then returns those bytes as MIME base64.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(image, "png", baos);
        baos.flush();
        byte[] imageInByte = baos.toByteArray();
        baos.close();
        Base64.Encoder encoder = Base64.getMimeEncoder();
        // The MIME encoder breaks long output into lines; the MIME decoder reads that form back.
        String result = encoder.encodeToString(imageInByte);
        return result;
    }


    /**
     * 字符串图片数据重写保存图片
     *
     * @param base64String
     * @throws Exception
     */
    public static void base64String2Image(String base64String) throws Exception {
        // Decodes the same way as test, but for one string, and names the file with a random UUID
        // plus "v.png". Decoding and file errors propagate to the caller.
        Base64.Decoder decoder = Base64.getMimeDecoder();
        byte[] bytes = decoder.decode(base64String);
        String filePath = "D:\\sdk\\" + UUID.randomUUID().toString() + "v.png";
        FileOutputStream out = new FileOutputStream(filePath);
        out.write(bytes);
        out.flush();
        out.close();
    }
}
