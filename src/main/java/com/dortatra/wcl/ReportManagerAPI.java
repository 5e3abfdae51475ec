/*
 * Funnels log messages at seven levels into one native log call. Each level has at least a pair of
 * static wrappers: the shorter one supplies DefaultAppName as the file and delegates to the longer
 * one. The longer one calls log inside a try that swallows UnsatisfiedLinkError, so messages sent
 * before the native library is linked are dropped. The warn and error variants that take a
 * throwable render its stack trace into the message text, and configure is left entirely to native
 * code.
 */
package com.dortatra.wcl;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ReportManagerAPI {
    /**
     * Fills the file argument of every wrapper that takes no file; for example info("start", "ok")
     * logs with file "APIAndroid".
     */
    private final static String DefaultAppName = "APIAndroid";

    /**
     * Each constant has a matching wrapper below, from trace through analytic, and the value
     * itself goes to native log unchanged.
     */
    public enum LogLevel {
        LL_TRACE,
        LL_DEBUG,
        LL_INFO,
        LL_WARN,
        LL_ERROR,
        LL_FATAL,
        LL_ANALYTIC;
    }

    /**
     * This is the only wrapper with no catch. An UnsatisfiedLinkError from native log propagates
     * to anyone who calls it directly, while the level wrappers call it inside their own try.
     */
    public static void log(LogLevel level, String file, String function, String message) {
        log(level, file, function, message, null);
    }

    public static void log(LogLevel level, String function, String message) {
        try
        {
            log(level, DefaultAppName, function, message);
        } catch(UnsatisfiedLinkError e) {
            // Report Manager not initialized yet
        }

    }

    /**
     * Unlike warn and error with a throwable, this passes the throwable itself to native log
     * instead of flattening it into text.
     */
    public static void log(LogLevel level, String function, String message, Throwable throwable) {
        try
        {
            log(level, DefaultAppName, function, message, throwable);
        } catch(UnsatisfiedLinkError e) {
            // Report Manager not initialized yet
        }
    }

    /**
     * Has no try of its own; the three-argument trace it calls does the catching.
     */
    public static void trace(String function, String message) {
        trace(DefaultAppName, function, message);
    }

    public static void trace(String file, String function, String message) {
        try
        {
            log(LogLevel.LL_TRACE, file, function, message);
        } catch(UnsatisfiedLinkError e) {
            // Report Manager not initialized yet
        }
    }

    public static void debug(String function, String message) {
        debug(DefaultAppName, function, message);
    }

    public static void debug(String file, String function, String message) {
        try
        {
            log(LogLevel.LL_DEBUG, file, function, message);
        } catch(UnsatisfiedLinkError e) {
            // Report Manager not initialized yet
        }
    }

    public static void info(String function, String message) {
        info(DefaultAppName, function, message);
    }

    public static void info(String file, String function, String message) {
        try
        {
            log(LogLevel.LL_INFO, file, function, message);
        } catch(UnsatisfiedLinkError e) {
            // Report Manager not initialized yet
        }
    }

    public static void warn(String function, String message) {
        warn(DefaultAppName, function, message);
    }

    public static void warn(String function, String message, Throwable throwable) {
        warn(DefaultAppName, function, message, throwable);
    }

    public static void warn(String file, String function, String message) {
        try
        {
            log(LogLevel.LL_WARN, file, function, message);
        } catch(UnsatisfiedLinkError e) {
            // Report Manager not initialized yet
        }
    }

    public static void warn(String file, String function, String message, Throwable throwable) {
        // The stack trace is rendered here, outside the try, so throwable must be non-null. The
        // text is appended after " | " because only the string-only log is called.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.close();

        try
        {
            log(LogLevel.LL_WARN, file, function, message + " | " + sw);
        } catch(UnsatisfiedLinkError e) {
            // Report Manager not initialized yet
        }
    }

    public static void error(String function, String message) {
        error(DefaultAppName, function, message);
    }

    public static void error(String file, String function, String message) {
        try
        {
            log(LogLevel.LL_ERROR, file, function, message);
        } catch(UnsatisfiedLinkError e) {
            // Report Manager not initialized yet
        }
    }

    public static void error(String function, String message, Throwable throwable) {
        error(DefaultAppName, function, message, throwable);
    }

    public static void error(String file, String function, String message, Throwable throwable) {
        // Same flattening of the stack trace as warn with a throwable, but logged at LL_ERROR.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.close();

        try
        {
            log(LogLevel.LL_ERROR, file, function, message + " | " + sw);
        } catch(UnsatisfiedLinkError e) {
            // Report Manager not initialized yet
        }
    }

    public static void fatal(String function, String message) {
        fatal(DefaultAppName, function, message);
    }

    public static void fatal(String file, String function, String message) {
        try
        {
            // Behaves like the other level wrappers: a missing native link is ignored.
            log(LogLevel.LL_FATAL, file, function, message);
        } catch(UnsatisfiedLinkError e) {
        }
    }

    public static void analytic(String function, String message) {
        analytic(DefaultAppName, function, message);
    }

    public static void analytic(String file, String function, String message) {
        try
        {
            log(LogLevel.LL_ANALYTIC, file, function, message);
        } catch(UnsatisfiedLinkError e) {
            // Report Manager not initialized yet
        }
    }

	/**
	 * Native only, with no Java-side checks or catching, so calling it before the library is
	 * loaded throws UnsatisfiedLinkError.
	 */
	public static native boolean configure(String appName, String alternateDirectory, int currentCacheSize);

	/**
	 * Every wrapper ends here. Calling it while the native method is unlinked throws
	 * UnsatisfiedLinkError, which is the error the wrappers catch.
	 */
	public static native void log(LogLevel level, String file, String function, String message, Throwable throwable);
}
