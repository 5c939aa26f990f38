/*
 * Pairs each error code with a Chinese description, grouped by range: 0 for success, 100x general,
 * 101x database, 102x request parameters, 110x files, plus 404 and 2001. getDesc maps a bare
 * numeric code back to its description.
 */
package com.soldalor.core.enums;

public enum LocalErrorCodeEnum {

    /**
     * 系统内部异常
     */
    SUCCESS(0, "成功"),
    DEFAULT_ERROR(1000, "未知异常"),
    SERVER_ERROR(1001, "系统内部异常"),
    JSON_PARSE_ERROR(1003, "JSON解析异常"),
    /**
     * 数据库异常
     */
    DB_ERROR(1010, "数据库异常"),
    DB_NOT_FOUND_ERROR(1011, "数据库不存在"),
    DB_CREATE_TABLE_ERROR(1012, "数据表创建失败"),
    DB_TABLE_NULL_ERROR(1013, "表不存在"),
    DB_COLUMN_NULL_ERROR(1014, "表中不存在该字段"),
    DB_CONNECTION_NULL_ERROR(1015, "数据库连接为空"),
    DB_EXIST_ERROR(1016, "数据库已存在"),
    /**
     * 服务请求参数异常
     */
    PARAMETER_ERROR(1020, "请求参数不能为空"),
    PARAMETER_DBNAME_NULL_ERROR(1021, "数据库名称不能为空"),
    PARAMETER_TABLENAME_NULL_ERROR(1022, "表名不能为空"),
    PARAMETER_COLUMN_NULL_ERROR(1023, "表字段不能为空"),
    PARAMETER_DATA_NULL_ERROR(1024, "数据不能为空"),
    PARAMETER_CONDITION_NULL_ERROR(1025, "查询条件不能为空"),
    PARAMETER_SQL_NULL_ERROR(1026, "SQL不能为空"),
    PARAMETER_LOGIC_NULL_ERROR(1027, "逻辑运算符不能为空"),
    PARAMETER_LOGIC_ILLEGAL_ERROR(1028, "逻辑运算符非法"),
    PARAMETER_SQL_ERROR(1029, "查询条件非法"),
    /**
     * 文件异常
     */
    FILE_DEL_ERROR(1100, "文件删除失败"),
    FILE_USED_ERROR(1101, "文件被占用"),
    FILE_NOT_FOUND_ERROR(1102, "文件不存在"),
    FILE_DIRECTORY_NOT_FOUND_ERROR(1103, "文件目录不存在"),
    /**
     * 404请求错误
     */
    HTTP_NOT_FOUND_ERROR(404, "请求路径不存在"),
    SHOT_BUSY(2001,"正在截图中"),;

    /**
     * Both fields are set once by the constructor and only read afterwards through the getters.
     */
    private int errorCode;
    private String errorDesc;


    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }


    /**
     * Runs once per constant when the enum class initializes, binding its code and description.
     */
    LocalErrorCodeEnum(int errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    /**
     * Scans values() linearly; every code is distinct, so at most one constant can match. For
     * example getDesc(1011) returns DB_NOT_FOUND_ERROR's description, while an unlisted code such
     * as 9999 falls back to DEFAULT_ERROR's text instead of returning null.
     */
    public static String getDesc (int errorCode){
        LocalErrorCodeEnum[] errorCodeEnums = LocalErrorCodeEnum.values();
        for(LocalErrorCodeEnum errorCodeEnum : errorCodeEnums){
            if(errorCodeEnum.getErrorCode() == errorCode ){
                return errorCodeEnum.getErrorDesc();
            }
        }
        return LocalErrorCodeEnum.DEFAULT_ERROR.getErrorDesc();
    }

}
