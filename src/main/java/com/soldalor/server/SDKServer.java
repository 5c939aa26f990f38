/*
 * Starts an embedded Jetty HTTP server on the port given as the first argument, routing
 * /sdk/screenshot requests to a command handler and /sdk/database requests to a database handler.
 * A static block runs first, setting the data directory property and, on macOS, loading a native
 * library and switching Swing to the Metal look and feel. The start-up outcome is printed to
 * stdout as a marker string, and any failure halts the JVM with status 1.
 */
package com.soldalor.server;

import com.sun.jna.Platform;
import com.soldalor.core.util.PathUtil;
import com.soldalor.handler.CommandHandler;
import com.soldalor.handler.DataBaseErrorHandler;
import com.soldalor.handler.DataBaseHandler;
import com.soldalor.screenshot.IconResource;

import java.net.BindException;

import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;

/**
 * <p>
 * SDK启动服务
 * </p>
 *
 */
public class SDKServer {

	static {
		// Runs when the class loads, before main, so code that reads this property during start-up
		// finds it already set.
		System.setProperty("database.sdk.dir", PathUtil.getDataPath());
		if (Platform.isMac()) {
			System.setProperty("apple.awt.UIElement", "true");
			try {
				PathUtil.loadJarDll("libcocoa4java.dylib");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Keep the text area key bindings across the look-and-feel switch
				Object obj = UIManager.getDefaults().get("TextArea.focusInputMap");
				UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
				UIManager.getDefaults().put("TextArea.focusInputMap", obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static Logger logger = LogManager.getLogger(SDKServer.class);

	public static void main(String[] args) {
		try {
			// A missing or non-numeric argument throws here, and the catch block then reports it
			// as a general start error.
			Server server = new Server(Integer.parseInt(args[0]));

			ContextHandler context = new ContextHandler();
			context.setContextPath( "/sdk/screenshot" );
	        context.setResourceBase(".");
	        context.setClassLoader(Thread.currentThread().getContextClassLoader());
	        context.setHandler( new CommandHandler(server) );

			ContextHandler contextDataBase = new ContextHandler();
	        contextDataBase.setContextPath( "/sdk/database" );
	        contextDataBase.setResourceBase(".");
	        contextDataBase.setErrorHandler(new DataBaseErrorHandler());
	        contextDataBase.setHandler(new DataBaseHandler());

	        ContextHandlerCollection contexts = new ContextHandlerCollection();
	        // The collection passes each request to the context whose path matches it.
	        contexts.setHandlers(new Handler[] { context,  contextDataBase});
	        server.setHandler( contexts);
			server.start();
			// This is reached only after the server has started, so a failed start skips icon
			// loading.
			IconResource.init();
			logger.info("SDK服务启动成功...");
			System.out.println("@STARTSUCC@");
		} catch (Exception e) {
			logger.error("SDK服务启动失败,error:{}", e.getMessage());
			// A port that cannot be bound yields a distinct marker from other failures.
			if (e instanceof BindException) {
				System.out.println("@ERRORPORT@");
			} else {
				System.out.println("@STARTERROR@");
			}
			try {
				Thread.sleep(100);
			} catch (Exception e1) {

			}
			// Halt skips shutdown hooks, so the process ends even if threads started so far are
			// still running.
			Runtime.getRuntime().halt(1);
		}
	}

}
