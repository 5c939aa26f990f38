package com.soldalor.core.constant;

/**
 * 本地服务常量
 *
 */
public class LocalConstants {

    /**
     * 记录单个数据
     */
    public final static int DB_DATA_SINGLE = 0;
    /**
     * 记录多条数据
     */
    public final static int DB_DATA_MULTIPLE = 1;
    /**
     * 源数据存放文件夹
     */
    public final static String DATA_FOLDER_NAME = "meishisdk";


}
