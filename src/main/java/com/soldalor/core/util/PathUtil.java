/*
 * Resolves locations the program uses: a data folder under the user's home, the directory the code
 * was loaded from, and images bundled on the classpath. loadJarDll extracts a named native library
 * from the classpath root into a temporary file and loads it from there, because System.load needs
 * a real file path and cannot read an entry inside a jar. The temporary copy is marked for
 * deletion when the JVM exits.
 */
package com.soldalor.core.util;

import com.soldalor.core.constant.LocalConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 路径工具类
 */
public class PathUtil {

    /**
     * 数据存放目录：用户目录下的数据文件夹
     */
    public static String getDataPath() {
        return System.getProperty("user.home") + File.separator + LocalConstants.DATA_FOLDER_NAME;
    }

    /**
     * 把jar包里的本地库复制到临时文件后加载
     *
     * @param name 本地库文件名
     */
    public static void loadJarDll(String name) throws IOException {
        // The leading slash makes the name absolute from the classpath root rather than relative
        // to this class's package.
        try (InputStream in = PathUtil.class.getResourceAsStream("/" + name)) {
            if (in == null) {
                throw new FileNotFoundException(name);
            }
            // The temp name is "lib", then random digits, then an underscore and the library name,
            // so the original file name stays at the end.
            File dll = File.createTempFile("lib", "_" + name);
            dll.deleteOnExit();
            // REPLACE_EXISTING is needed because createTempFile has already created the empty
            // file; without it Files.copy would throw FileAlreadyExistsException.
            Files.copy(in, dll.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.load(dll.getAbsolutePath());
        }
    }

    /**
     * 程序运行所在目录（jar包所在目录，或类文件目录）
     */
    public static String baseDirectory() {
        try {
            File file = new File(PathUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            // Run from a jar, the code location is the jar file, so its parent folder is returned;
            // run from a classes folder, the location is already that folder.
            return file.isFile() ? file.getParent() : file.getPath();
        } catch (URISyntaxException e) {
            // A location that cannot be turned into a URI falls back to the JVM's working
            // directory.
            return System.getProperty("user.dir");
        }
    }

    /**
     * 随程序发布的图片地址
     *
     * @param name 图片文件名
     */
    public static URL getFileUrl(String name) {
        // getResource answers null when no such image is bundled.
        return PathUtil.class.getResource("/images/" + name);
    }
}
