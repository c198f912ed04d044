/*
 * Takes a tenth of the given number as a width and always returns null.
 */
package de.Ixvovo.SystemManager.Utils;

public class ProgressBarGenerator {
    public static String makeProgressBar(Integer number) {
        Integer maxWidth = number / 10;
        return null;
    }
}
