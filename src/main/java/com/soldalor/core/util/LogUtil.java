package com.soldalor.core.util;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * 日志工具类
 */
public class LogUtil {

    /**
     * 运行时修改日志级别
     *
     * @param level Log4j 2的级别数值：100 FATAL、200 ERROR、300 WARN、400 INFO、500 DEBUG、600 TRACE
     */
    public static void modifyLogLevel(int level) {
        for (Level value : Level.values()) {
            if (value.intLevel() == level) {
                Configurator.setRootLevel(value);
                return;
            }
        }
    }
}
