/*
 * Loads the screenshot tool's toolbar and secondary-menu images once, as public static final
 * ImageIcon fields built from file URLs that PathUtil.getFileUrl resolves by file name. Java runs
 * these initializers in declaration order the first time the class is initialized, and an
 * exception thrown by any of them fails that initialization. Tool icons come in plain, "over" and
 * "select" variants, with an extra disabled image for revoke. Size and colour icons have only
 * plain and select variants.
 */
package com.soldalor.screenshot;

import com.soldalor.core.util.PathUtil;

import javax.swing.ImageIcon;

/**
 * 图标资源
 *
 */
public class IconResource
{
    private static String basePath = PathUtil.baseDirectory();

    /**
     * Has an empty body: calling it triggers class initialization, so every icon field below is
     * loaded then instead of on the first field access.
     */
    public static void init(){

    }
    /**
     * Each tool's images follow the pattern name.png, name_over.png and name_select.png, one icon
     * for each button state.
     */
    public static final ImageIcon rectIcon = new ImageIcon(PathUtil.getFileUrl("rect.png"));

    public static final ImageIcon rectOverIcon = new ImageIcon(PathUtil.getFileUrl("rect_over.png"));

    public static final ImageIcon rectSelectIcon = new ImageIcon(PathUtil.getFileUrl("rect_select.png"));

    public static final ImageIcon ovalIcon = new ImageIcon(PathUtil.getFileUrl("oval.png"));

    public static final ImageIcon ovalOverIcon = new ImageIcon(PathUtil.getFileUrl("oval_over.png"));

    public static final ImageIcon ovalSelectIcon = new ImageIcon(PathUtil.getFileUrl("oval_select.png"));

    public static final ImageIcon arrowIcon = new ImageIcon(PathUtil.getFileUrl("arrow.png"));

    public static final ImageIcon arrowOverIcon = new ImageIcon(PathUtil.getFileUrl("arrow_over.png"));

    public static final ImageIcon arrowSelectIcon = new ImageIcon(PathUtil.getFileUrl("arrow_select.png"));

    public static final ImageIcon brushIcon = new ImageIcon(PathUtil.getFileUrl("brush.png"));

    public static final ImageIcon brushOverIcon = new ImageIcon(PathUtil.getFileUrl("brush_over.png"));

    public static final ImageIcon brushSelectIcon = new ImageIcon(PathUtil.getFileUrl("brush_select.png"));

    public static final ImageIcon mosaicIcon = new ImageIcon(PathUtil.getFileUrl("mosaic.png"));

    public static final ImageIcon mosaicOverIcon = new ImageIcon(PathUtil.getFileUrl("mosaic_over.png"));

    public static final ImageIcon mosaicSelectIcon = new ImageIcon(PathUtil.getFileUrl("mosaic_select.png"));

    public static final ImageIcon wordsIcon = new ImageIcon(PathUtil.getFileUrl("words.png"));

    public static final ImageIcon wordsOverIcon = new ImageIcon(PathUtil.getFileUrl("words_over.png"));

    public static final ImageIcon wordsSelectIcon = new ImageIcon(PathUtil.getFileUrl("words_select.png"));

    public static final ImageIcon revokeIcon = new ImageIcon(PathUtil.getFileUrl("revoke.png"));

    public static final ImageIcon revokeOverIcon = new ImageIcon(PathUtil.getFileUrl("revoke_over.png"));

    public static final ImageIcon revokeSelectIcon = new ImageIcon(PathUtil.getFileUrl("revoke_select.png"));

    /**
     * Revoke is the only tool with a fourth, disabled image.
     */
    public static final ImageIcon revokeDisableIcon = new ImageIcon(PathUtil.getFileUrl("revoke_disable.png"));

    public static final ImageIcon saveIcon = new ImageIcon(PathUtil.getFileUrl("save.png"));

    public static final ImageIcon saveOverIcon = new ImageIcon(PathUtil.getFileUrl("save_over.png"));

    public static final ImageIcon saveSelectIcon = new ImageIcon(PathUtil.getFileUrl("save_select.png"));

    public static final ImageIcon cancelIcon = new ImageIcon(PathUtil.getFileUrl("cancel.png"));

    public static final ImageIcon cancelOverIcon = new ImageIcon(PathUtil.getFileUrl("cancel_over.png"));

    public static final ImageIcon cancelSelectIcon = new ImageIcon(PathUtil.getFileUrl("cancel_select.png"));

    public static final ImageIcon okIcon = new ImageIcon(PathUtil.getFileUrl("ok.png"));

    public static final ImageIcon okOverIcon = new ImageIcon(PathUtil.getFileUrl("ok_over.png"));

    public static final ImageIcon okSelectIcon = new ImageIcon(PathUtil.getFileUrl("ok_select.png"));

    /**
     * The thickness choices (small, medium, large) have no hover image, only plain and selected.
     */
    public static final ImageIcon smallIcon = new ImageIcon(PathUtil.getFileUrl("small.png"));

    public static final ImageIcon smallSelectIcon = new ImageIcon(PathUtil.getFileUrl("small_select.png"));

    public static final ImageIcon mediumIcon = new ImageIcon(PathUtil.getFileUrl("medium.png"));

    public static final ImageIcon mediumSelectIcon = new ImageIcon(PathUtil.getFileUrl("medium_select.png"));

    public static final ImageIcon largeIcon = new ImageIcon(PathUtil.getFileUrl("large.png"));

    public static final ImageIcon largeSelectIcon = new ImageIcon(PathUtil.getFileUrl("large_select.png"));

    /**
     * Each colour choice likewise has only a plain and a selected image.
     */
    public static final ImageIcon redIcon = new ImageIcon(PathUtil.getFileUrl("red.png"));

    public static final ImageIcon redSelectIcon = new ImageIcon(PathUtil.getFileUrl("red_select.png"));

    public static final ImageIcon yellowIcon = new ImageIcon(PathUtil.getFileUrl("yellow.png"));

    public static final ImageIcon yellowSelectIcon = new ImageIcon(PathUtil.getFileUrl("yellow_select.png"));

    public static final ImageIcon blueIcon = new ImageIcon(PathUtil.getFileUrl("blue.png"));

    public static final ImageIcon blueSelectIcon = new ImageIcon(PathUtil.getFileUrl("blue_select.png"));

    public static final ImageIcon greenIcon = new ImageIcon(PathUtil.getFileUrl("green.png"));

    public static final ImageIcon greenSelectIcon = new ImageIcon(PathUtil.getFileUrl("green_select.png"));

    public static final ImageIcon greyIcon = new ImageIcon(PathUtil.getFileUrl("grey.png"));

    public static final ImageIcon greySelectIcon = new ImageIcon(PathUtil.getFileUrl("grey_select.png"));

    public static final ImageIcon whiteIcon = new ImageIcon(PathUtil.getFileUrl("white.png"));

    public static final ImageIcon whiteSelectIcon = new ImageIcon(PathUtil.getFileUrl("white_select.png"));

    /**
     * These two are single images with no state variants, unlike the button icons above.
     */
    public static final ImageIcon arrowCbbIcon = new ImageIcon(PathUtil.getFileUrl("arrow_combobox.png"));

    public static final ImageIcon separatorIcon = new ImageIcon(PathUtil.getFileUrl("separator.png"));
}
