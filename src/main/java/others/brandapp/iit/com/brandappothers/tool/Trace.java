/*
 * Each of the three methods has an empty body, so calls do nothing.
 */
package others.brandapp.iit.com.brandappothers.tool;

public class Trace {
    public static void info(String tag, String message){
    }

    public static void debug(String tag, String message){
    }

    public static void error(String tag, String message){
    }
}
